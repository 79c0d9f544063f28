/*
 * Drives the sign-in screen: the user must accept the service agreement and privacy policy before
 * password login or WeChat authorization can start. Consent comes from the checkbox, the clickable
 * policy text, or the blocking dialogs shown on creation. Password login trims both fields and
 * posts a SysUserEntity through RetrofitUtil. A reply with a usable token stores the token and
 * user JSON in SPUtils and posts an empty string on the RxBus tag "loginHttp". The subscriber on
 * that tag, registered in onCreate and again in onResume, opens MainActivity, posts four refresh
 * events and finishes the welcome and login screens. WeChat identifiers held in SPUtils are sent
 * with a login only when all three are present, and are cleared on success and on destroy.
 */
package com.nornelin.safety.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.nornelin.baselib.bean.SysUserEntity;
import com.nornelin.baselib.common.okhttp.https.CallBack;
import com.nornelin.baselib.common.okhttp.https.RetrofitUtil;
import com.nornelin.baselib.common.rxbus.RxBus;
import com.nornelin.baselib.utils.PropertiesUtil;
import com.nornelin.baselib.widget.TitleTextConfirmDialog;
import com.nornelin.module.activity.video.ezviz.widget.WaitDialog;
import com.nornelin.safety.MainActivity;
import com.nornelin.safety.R;
import com.nornelin.safety.service.CommonService;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Map;

import rx.functions.Action1;

/**
 * Back is swallowed and the font scale is pinned, so this screen is left only by logging in or by
 * refusing both consent dialogs.
 */
public class LoginActivity extends AppCompatActivity {
  @BindView(R.id.btn_login)
  Button buttonLogin;
  @BindView(R.id.user_name)
  EditText userName;
  @BindView(R.id.password)
  EditText password;
  @BindView(R.id.login_wx)
  ImageView loginWx;
  @BindView(R.id.cb_policy)
  CheckBox cbPolicy;
  @BindView(R.id.tv_policy)
  TextView tvPolicy;

  /**
   * Modal dialog shown while a login request is pending; both request callbacks dismiss it as
   * their first step.
   */
  WaitDialog mWaitDlg;

  /**
   * Created in onCreate from the WX_APP_ID property; used only to check whether the client is
   * installed and to send the auth request.
   */
  private IWXAPI api;
  /**
   * Same object as this, kept so the anonymous listeners can reach resources and drawables
   * directly.
   */
  private Context context;

  /**
   * Filled by the login button handler just before it calls login(), which reads them; login()
   * relies on that handler having run first.
   */
  private String userNameText;
  private String passwordText;

  /**
   * policyDialog is built and shown on every onCreate; policyDialogSecond is built only when the
   * first dialog is refused.
   */
  TitleTextConfirmDialog policyDialog;
  TitleTextConfirmDialog policyDialogSecond;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Must come before setContentView, otherwise requesting the window feature throws.
    this.requestWindowFeature(Window.FEATURE_NO_TITLE);
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
        WindowManager.LayoutParams.FLAG_FULLSCREEN);
    setContentView(R.layout.activity_login);
    // Has to follow setContentView so the @BindView ids can be found; every listener below relies
    // on these fields being set.
    ButterKnife.bind(this);
    this.context = this;

    // 初始化等待框
    mWaitDlg = new WaitDialog(this, android.R.style.Theme_Translucent_NoTitleBar);

    // An empty payload means success, since login() posts "" after storing the token; any other
    // text is only shown as a toast.
    RxBus.getInstance().register("loginHttp", String.class).subscribe(new Action1<String>() {
      @Override
      public void call(String s) {
        if (!StringUtils.isEmpty(s)) {
          ToastUtils.showLong(s);
        } else {
          mWaitDlg.show();
          Intent intent = new Intent(LoginActivity.this, MainActivity.class);
          // If MainActivity is already in the task, the activities above it are cleared instead of
          // a second copy being stacked.
          intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
          ActivityUtils.startActivity(intent);
          // Asks the main screen's parts to reload for the newly signed-in user; the payload is
          // always empty.
          RxBus.getInstance().post("projectRefreshHeader", "");
          RxBus.getInstance().post("projectRefreshProblem", "");
          RxBus.getInstance().post("projectRefreshMy", "");
          RxBus.getInstance().post("projectRefreshVedio", "");

          // 销毁等待对话框
          mWaitDlg.dismiss();

          // 销毁欢迎页面和登陆界面
          ActivityUtils.finishActivity(CustomWelcomeActivity.class);
          ActivityUtils.finishActivity(LoginActivity.class);
        }
      }
    });

    // 初始化隐私政策说明
    initPolicyText();
    // Runs on every creation. Accepting ticks cbPolicy; refusing twice finishes all tracked
    // activities.
    initPolicyDialog();

    // Only recolours the button; the click handler re-checks cbPolicy itself, so an unticked box
    // still blocks login.
    cbPolicy.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
          buttonLogin.setBackground(context.getDrawable(R.drawable.circle_light_blue));
        } else {
          buttonLogin.setBackground(context.getDrawable(R.drawable.circle_light_grey));
        }
      }
    });

    // Checks run in order: consent, then a non-empty user name, then a non-empty password. Input
    // of spaces only counts as empty because of trim().
    buttonLogin.setOnClickListener(view -> {
      if (cbPolicy.isChecked()) {
        userNameText = userName.getText().toString().trim();
        passwordText = password.getText().toString().trim();
        if (StringUtils.isEmpty(userNameText)) {
          ToastUtils.showLong("用户名不能为空");
        } else if (StringUtils.isEmpty(passwordText)) {
          ToastUtils.showLong("密码不能为空");
        } else {
          // The dialog is shown before the request starts and is dismissed by login()'s callbacks.
          mWaitDlg.show();
          login();
        }
      } else {
        ToastUtils.showLong("请先阅读并同意服务协议和隐私政策");
      }
    });

    // The app id comes from the properties file; passing false to createWXAPI turns off the SDK's
    // signature check.
    String appId = PropertiesUtil.getProperties(this, "WX_APP_ID");
    api = WXAPIFactory.createWXAPI(this, appId, false);
    loginWx.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (cbPolicy.isChecked()) {
          // Without the client installed the auth request cannot be handled, so the user is told
          // instead.
          if (!api.isWXAppInstalled()) {
            Toast.makeText(context, "您的设备未安装微信客户端", Toast.LENGTH_LONG).show();
          } else {
            // Requests the snsapi_userinfo scope; sendReq only hands the request to the client,
            // and no login result comes back through this method.
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "";
            api.sendReq(req);
          }
        } else {
          ToastUtils.showLong("请先阅读并同意服务协议和隐私政策");
        }
      }
    });
  }

  @Override
  protected void onDestroy() {
    // Drops the bus subscription so no event reaches this activity after it is destroyed.
    RxBus.getInstance().unregister("loginHttp");
    // WeChat identity data still stored when the screen closes is discarded, so a later login does
    // not send it.
    SPUtils.getInstance().remove("openId");
    SPUtils.getInstance().remove("unionId");
    SPUtils.getInstance().remove("headerImage");
    super.onDestroy();
  }

    @Override
    protected void onResume() {
        super.onResume();
        // Unregistering first replaces the earlier subscription under this tag on each resume.
        // Unlike the onCreate subscriber, this one shows no wait dialog.
        RxBus.getInstance().unregister("loginHttp");
        RxBus.getInstance().register("loginHttp", String.class).subscribe(new Action1<String>() {
            @Override
            public void call(String s) {
                if (!StringUtils.isEmpty(s)) {
                    ToastUtils.showLong(s);
                } else {
                    Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    ActivityUtils.startActivity(intent);
                    RxBus.getInstance().post("projectRefreshHeader", "");
                    RxBus.getInstance().post("projectRefreshProblem", "");
                    RxBus.getInstance().post("projectRefreshMy", "");
                    RxBus.getInstance().post("projectRefreshVedio", "");

                    // 销毁欢迎页面和登陆界面
                    ActivityUtils.finishActivity(CustomWelcomeActivity.class);
                    ActivityUtils.finishActivity(LoginActivity.class);
                }
            }
        });
    }

    /**
     * Called only after validation, with mWaitDlg showing. The result arrives asynchronously
     * through the CallBack, not as a return value.
     */
    private void login() {
    // 抹掉之前的登陆记录
    SPUtils.getInstance().remove("userToken");
    SPUtils.getInstance().remove("userJson");
    SPUtils.getInstance().remove("userName");

    // 提交用户登陆信息
    SysUserEntity loginInfo = new SysUserEntity();
    loginInfo.setUsername(userNameText);
    loginInfo.setPassword(passwordText);

    String openId = SPUtils.getInstance().getString("openId");
    String unionId = SPUtils.getInstance().getString("unionId");
    String headerImage = SPUtils.getInstance().getString("headerImage");
    // WeChat ids are sent only when all three values are non-empty; if any one is missing, the
    // request is a plain password login.
    if (!StringUtils.isEmpty(openId) && !StringUtils.isEmpty(unionId) && !StringUtils.isEmpty(headerImage)) {
      loginInfo.setWxCode(openId);
      loginInfo.setWxUnionId(unionId);
      loginInfo.setHeaderImage(headerImage);
    }

    // 根据后台数据返回结果登陆
    RetrofitUtil.commonRequest(this, CommonService.class,
        "login", new CallBack() {
          // Success needs code "0" and a usable token. String.valueOf turns a missing token into
          // the text "null", which is rejected too. For example, code 0 with a null token shows
          // msg and blanks the stored token.
          @Override
          public void onSuccess(Object obj) {
            mWaitDlg.dismiss();
            Map map = (Map) obj;
            // String.valueOf makes a numeric 0 and the string "0" compare equal.
            if (String.valueOf(map.get("code")).equals("0")) {
              String token = String.valueOf(map.get("token"));
              if (!StringUtils.isEmpty(token) && !token.equalsIgnoreCase("null")) {
                String userJson = String.valueOf(map.get("user"));
                // sysUser is parsed only for the user id used as the push alias; getUserId() must
                // be non-null for intValue() to succeed.
                SysUserEntity sysUser = JSONObject.parseObject(userJson, SysUserEntity.class);
                SPUtils.getInstance().put("userJson", userJson);
                SPUtils.getInstance().put("userToken", token);
                SPUtils.getInstance().remove("openId");
                SPUtils.getInstance().remove("unionId");
                SPUtils.getInstance().remove("headerImage");
                // Posted after the token is saved, so MainActivity starts with credentials already
                // stored.
                RxBus.getInstance().post("loginHttp", "");

                // 极光推送别名
                JPushInterface.setAlias(context, sysUser.getUserId().intValue(), String.valueOf(sysUser.getUserId()));
              } else {
                ToastUtils.showLong(String.valueOf(map.get("msg")));
                // The keys are blanked rather than removed, so they exist but hold empty strings.
                SPUtils.getInstance().put("userJson", "");
                SPUtils.getInstance().put("userToken", "");
              }
            } else {
              // Any code other than "0" gets a generic message; the server's msg is not shown in
              // this branch.
              ToastUtils.showLong("获取数据失败，请重新登录");
            }
          }

          // obj is expected to be the error body as a Map. If it is null or not a Map, the get or
          // the cast throws and the catch shows the network message.
          @Override
          public void onFailure(Object obj, Throwable throwable) {
            try {
              mWaitDlg.dismiss();
              Map map = (Map) obj;
              // A missing msg becomes "" rather than "null", so it falls through to the generic
              // message.
              String msg = map.get("msg") == null ? "" : String.valueOf(map.get("msg"));
              if (!StringUtils.isEmpty(msg)) {
                ToastUtils.showLong(msg);
              } else {
                ToastUtils.showLong("获取数据失败，请重新登录");
              }
            } catch (Exception e) {
              ToastUtils.showLong("获取数据失败，请检查网络");
            }

          }
        }, loginInfo);   // 登陆传递后台的参数
  }

  /**
   * Splits the 22-character consent line into five adjacent spans: prefix 0–5, agreement title
   * 5–14, joining text 14–17, privacy title 17–21, closing bracket 21–22. The grey spans tick the
   * checkbox; the blue ones open PrivacyPolicyActivity.
   */
  private void initPolicyText() {
    String policyText = "我已同意《"
        + "智管云用户服务协议" + "》及《"
        + "隐私政策" + "》";
    SpannableString content = new SpannableString(policyText);

    ClickableSpan clickSpan1 = new ClickableSpan() {
      @Override
      public void onClick(@NonNull View widget) {
        cbPolicy.setChecked(true);
      }

      @Override
      public void updateDrawState(@NonNull TextPaint ds) {
        ds.setColor(context.getResources().getColor(R.color.colorBlackAlpha50));
        ds.setUnderlineText(false);
      }
    };
    // 0–5 covers the four leading characters plus the opening bracket.
    content.setSpan(clickSpan1, 0, 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

    ClickableSpan clickSpan2 = new ClickableSpan() {
      @Override
      public void onClick(@NonNull View widget) {
        Intent intent = new Intent(LoginActivity.this, PrivacyPolicyActivity.class);
        intent.putExtra("PrivacyPolicy", "service");
        startActivity(intent);
      }

      @Override
      public void updateDrawState(@NonNull TextPaint ds) {
        ds.setColor(context.getResources().getColor(R.color.colorPrimary));
        ds.setUnderlineText(true);
      }
    };
    // The agreement title has 9 characters, so this span runs 5–14. These offsets are tied to the
    // literal text and must change with it.
    content.setSpan(clickSpan2, 5, "智管云用户服务协议".length() + 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

    ClickableSpan clickSpan3 = new ClickableSpan() {
      @Override
      public void onClick(@NonNull View widget) {
        cbPolicy.setChecked(true);
      }

      @Override
      public void updateDrawState(@NonNull TextPaint ds) {
        ds.setColor(context.getResources().getColor(R.color.colorBlackAlpha50));
        ds.setUnderlineText(false);
      }
    };
    // 14–17 is the three-character text between the two titles.
    content.setSpan(clickSpan3, "智管云用户服务协议".length() + 5,
        "智管云用户服务协议".length() + 8, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

    ClickableSpan clickSpan4 = new ClickableSpan() {
      @Override
      public void onClick(@NonNull View widget) {
        Intent intent = new Intent(LoginActivity.this, PrivacyPolicyActivity.class);
        intent.putExtra("PrivacyPolicy", "privacy");
        startActivity(intent);
      }

      @Override
      public void updateDrawState(@NonNull TextPaint ds) {
        ds.setColor(context.getResources().getColor(R.color.colorPrimary));
        ds.setUnderlineText(true);
      }
    };
    // 17–21 is the four-character privacy title; it opens the "privacy" page.
    content.setSpan(clickSpan4, "智管云用户服务协议".length() + 8,
        "智管云用户服务协议".length() + 12, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

    ClickableSpan clickSpan5 = new ClickableSpan() {
      @Override
      public void onClick(@NonNull View widget) {
        cbPolicy.setChecked(true);
      }

      @Override
      public void updateDrawState(@NonNull TextPaint ds) {
        ds.setColor(context.getResources().getColor(R.color.colorBlackAlpha50));
        ds.setUnderlineText(false);
      }
    };
    // 21–22 is the closing bracket; its end equals the text length.
    content.setSpan(clickSpan5, "智管云用户服务协议".length() + 12, "智管云用户服务协议".length() + 13, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

    content.setSpan(new BackgroundColorSpan(context.getResources().getColor(R.color.white)), 0, content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    // Without LinkMovementMethod the ClickableSpans are drawn but never receive taps.
    tvPolicy.setMovementMethod(LinkMovementMethod.getInstance());
    tvPolicy.setText(content);
  }

  /**
   * Back and outside taps are ignored, so the user must choose one of the two buttons.
   */
  private void initPolicyDialog() {
    policyDialog = new TitleTextConfirmDialog(context);
    policyDialog.setCancelable(false);
    policyDialog.setCanceledOnTouchOutside(false);
    policyDialog.setDialogTitle("用户协议与隐私政策");
    SpannableString message = buildPolicyDialogMessage(1);
    policyDialog.setDialogMessageSpan(message);
    policyDialog.setDialogConfirm("同意并继续");
    policyDialog.setDialogCancel("不同意");
    policyDialog.setConfirmClickListener(new TitleTextConfirmDialog.OnConfirmClickClickListener() {
      @Override
      public void onClick(TitleTextConfirmDialog dialog) {
        ToastUtils.showLong("已同意以上协议");
        cbPolicy.setChecked(true);
        policyDialog.dismiss();
      }
    });
    policyDialog.setCancelClickListener(new TitleTextConfirmDialog.OnCancelClickClickListener() {
      @Override
      public void onClick(TitleTextConfirmDialog dialogInterface) {
        // Refusing does not close this dialog here; initPolicyDialogSecond dismisses it before
        // showing its own.
        initPolicyDialogSecond();
      }
    });
    policyDialog.show();
  }

  /**
   * A fresh dialog is created on each refusal of the first, replacing the previous field value.
   */
  private void initPolicyDialogSecond() {
    policyDialogSecond = new TitleTextConfirmDialog(context);
    policyDialogSecond.setCancelable(false);
    policyDialogSecond.setCanceledOnTouchOutside(false);
    policyDialogSecond.setDialogTitle("同意才能继续使用");
    SpannableString message = buildPolicyDialogMessage(2);
    policyDialogSecond.setDialogMessageSpan(message);
    policyDialogSecond.setDialogConfirm("同意并继续");
    policyDialogSecond.setDialogCancel("不同意并退出");
    policyDialogSecond.setConfirmClickListener(new TitleTextConfirmDialog.OnConfirmClickClickListener() {
      @Override
      public void onClick(TitleTextConfirmDialog dialog) {
        ToastUtils.showLong("已同意以上协议");
        cbPolicy.setChecked(true);
        // Both dialogs are dismissed so no consent dialog remains on screen.
        policyDialog.dismiss();
        policyDialogSecond.dismiss();
      }
    });
    policyDialogSecond.setCancelClickListener(new TitleTextConfirmDialog.OnCancelClickClickListener() {
      @Override
      public void onClick(TitleTextConfirmDialog dialogInterface) {
        ((Activity) context).finish();
        // Finishes every activity ActivityUtils tracks, so refusing closes the app's screens
        // instead of returning to the welcome page.
        ActivityUtils.finishAllActivities();
      }
    });
    policyDialog.dismiss();
    policyDialogSecond.show();
  }

  /**
   * dialogNum 1 gives the full first-dialog text; any other value gives the short refusal text.
   * front ends with an opening bracket and tail starts with a closing one, so the blue spans cover
   * only the two titles.
   */
  private SpannableString buildPolicyDialogMessage(int dialogNum) {
    String front;
    if (dialogNum == 1) {
      front = "请您阅读并充分理解智管云相关协议及政策：\n\n（1）《隐私政策》中关于个人设备用户信息的收集和使用的说明。\n（2）《隐私政策》中与第三方SDK类服务商数据共享、相关信息收集和使用说明。\n\n阅读完整的《";
    } else {
      front = "若您未阅读并同意《";
    }
    String tail;
    if (dialogNum == 1) {
      tail = "》了解详细内容";
    } else {
      tail = "》智管云无法为您提供下一步的服务";
    }
    String message = front + "智管云用户服务协议" + "》和《" + "隐私政策" + tail;
    SpannableString content = new SpannableString(message);
    int length1 = front.length();
    // The offsets assume a 9-character agreement title, a 3-character joining text and a
    // 4-character privacy title, as in message. For dialogNum 2, front has 9 characters, so the
    // spans run 0–9, 9–18, 18–21, 21–25 and 25–41, and length5 equals content.length().
    int length2 = length1 + 9;
    int length3 = length2 + 3;
    int length4 = length3 + 4;
    int length5 = length4 + tail.length();

    // 前置灰色不可点击文字
    ClickableSpan clickSpan1 = new ClickableSpan() {
      // The grey parts are ClickableSpans only so they control colour and underline; their onClick
      // does nothing.
      @Override
      public void onClick(@NonNull View widget) {
      }

      @Override
      public void updateDrawState(@NonNull TextPaint ds) {
        ds.setColor(context.getResources().getColor(R.color.colorBlackAlpha50));
        ds.setUnderlineText(false);
      }
    };
    content.setSpan(clickSpan1, 0, length1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

    // 智管云用户服务协议 9 (不包括《》) 可点击文字
    ClickableSpan clickSpan2 = new ClickableSpan() {
      @Override
      public void onClick(@NonNull View widget) {
        Intent intentService = new Intent(LoginActivity.this, PrivacyPolicyActivity.class);
        intentService.putExtra("PrivacyPolicy", "service");
        startActivity(intentService);
      }

      @Override
      public void updateDrawState(@NonNull TextPaint ds) {
        ds.setColor(context.getResources().getColor(R.color.colorPrimary));
        ds.setUnderlineText(true);
      }
    };
    content.setSpan(clickSpan2, length1, length2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

    // 中间灰色不可点击文字 "》和《"
    ClickableSpan clickSpan3 = new ClickableSpan() {
      @Override
      public void updateDrawState(@NonNull TextPaint ds) {
        ds.setColor(context.getResources().getColor(R.color.colorBlackAlpha50));
        ds.setUnderlineText(false);
      }

      @Override
      public void onClick(@NonNull View widget) {

      }
    };
    content.setSpan(clickSpan3, length2, length3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

    // 隐私政策 4 (不包括《》)
    ClickableSpan clickSpan4 = new ClickableSpan() {
      @Override
      public void onClick(@NonNull View widget) {
        Intent intent = new Intent(LoginActivity.this, PrivacyPolicyActivity.class);
        intent.putExtra("PrivacyPolicy", "privacy");
        startActivity(intent);
      }

      @Override
      public void updateDrawState(@NonNull TextPaint ds) {
        ds.setColor(context.getResources().getColor(R.color.colorPrimary));
        ds.setUnderlineText(true);
      }
    };
    content.setSpan(clickSpan4, length3, length4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

    // 后置灰色不可点击文字
    ClickableSpan clickSpan5 = new ClickableSpan() {
      @Override
      public void updateDrawState(@NonNull TextPaint ds) {
        ds.setColor(context.getResources().getColor(R.color.colorBlackAlpha50));
        ds.setUnderlineText(false);
      }

      @Override
      public void onClick(@NonNull View widget) {

      }
    };
    content.setSpan(clickSpan5, length4, length5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

    content.setSpan(new BackgroundColorSpan(context.getResources().getColor(R.color.white)), 0, content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

    return content;
  }

  @Override
  public boolean dispatchKeyEvent(KeyEvent event) {
    // Both the key-down and key-up of Back are consumed, so Back never reaches the default
    // handling.
    if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
      // 屏蔽返回键
      return true;
    } else {
      return super.dispatchKeyEvent(event);
    }
  }

  @Override
  public Resources getResources() {
    // Pins fontScale to 1.0 so the system font-size setting cannot enlarge the layout. Because
    // this is called often, the configuration is written only when the scale differs.
    Resources resources = super.getResources();
    if (resources != null) {
      Configuration configuration = resources.getConfiguration();
      if (configuration != null && configuration.fontScale != 1.0f) {
        configuration.fontScale = 1.0f;
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
      }
    }
    return resources;
  }
}
