/*
 * Shows a small popup with one user's avatar, name, project or company with department, and phone
 * number, fetched from the server by user id. onCreate sets up the window, looks up the views,
 * shows the loading layer and starts the request, in that order. The request callback fills the
 * views and then calls requestSuccess to hide both layers, or calls requestError to show the empty
 * layer. The parsed user is kept in a field so the call button can dial the number after loading.
 */
package com.nornelin.module.widget;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatButton;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.allen.library.CircleImageView;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.nornelin.baselib.bean.SysUserEntity;
import com.nornelin.baselib.common.okhttp.https.CallBack;
import com.nornelin.baselib.common.okhttp.https.RetrofitUtil;
import com.nornelin.baselib.utils.GlideUtils;
import com.nornelin.baselib.widget.IconView;
import com.nornelin.module.R;
import com.nornelin.module.service.CommonService;

import java.util.Map;

/**
 * 用户资料框
 */
public class UserInfoDialog extends Dialog {

    /**
     * Context from the constructor, used for the request, the fallback drawable, image loading and
     * starting the dialer.
     */
    private Context context;
    /**
     * Id of the user to show; when null, loadUserInfo returns at once and the loading layer stays
     * visible.
     */
    private Long userId;

    private RelativeLayout empty;
    private LinearLayout loading;
    private IconView close;

    /**
     * Stays null until a successful response parses into a user with an id; the call button checks
     * it before dialing.
     */
    private SysUserEntity userInfo;

    private CircleImageView image;
    private TextView name;
    private TextView project;
    private TextView phone;
    private AppCompatButton call;

    public UserInfoDialog(@NonNull Context context, Long userId) {
        super(context);
        this.context = context;
        this.userId = userId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: initBase must set the content view before initView looks views up,
        // and initClick needs close and call already bound.
        super.onCreate(savedInstanceState);
        initBase();
        initView();
        initClick();
    }

    /**
     * 对话框基本属性设置
     */
    private void initBase() {
        // Must run before setContentView, because Android rejects window features once content has
        // been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_custom_user_info);

        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        // Starting from a copy of the current attributes keeps everything except width and height
        // as the theme set them.
        params.copyFrom(getWindow().getAttributes());
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(params);
        this.setCanceledOnTouchOutside(true);
    }

    /**
     * 初始化组件
     */
    @SuppressLint("WrongViewCast")
    private void initView() {
        empty = findViewById(R.id.empty);
        loading = findViewById(R.id.loading);
        close = findViewById(R.id.close);

        image = findViewById(R.id.image);
        name = findViewById(R.id.name);
        project = findViewById(R.id.project);
        phone = findViewById(R.id.phone);
        call = findViewById(R.id.call);

        // Starts in the loading state; one of requestSuccess or requestError later hides the
        // loading layer.
        loading.setVisibility(View.VISIBLE);
        empty.setVisibility(View.GONE);

        // The request is started only after every view is bound, because its callback writes into
        // them.
        loadUserInfo();
    }


    /**
     * 初始化点击事件
     */
    private void initClick() {
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap during loading, after a failed load, or with an empty mobile number does
                // nothing.
                if (userInfo != null && !StringUtils.isEmpty(userInfo.getMobile())) {
                    // 打电话
                    Intent phoneIntent = new Intent("android.intent.action.DIAL");
                    // The tel: URI pre-fills the number in the dialer that the DIAL action opens;
                    // the user still presses call themselves.
                    phoneIntent.setData(Uri.parse("tel:" + userInfo.getMobile()));
                    context.startActivity(phoneIntent);
                }
            }
        });
    }

    /**
     * 加载用户信息
     */
    private void loadUserInfo() {
        // With no id there is no request, so neither requestSuccess nor requestError runs.
        if (userId == null) return;

        // The service method is named as a string, and userId, the last argument, is passed to it.
        RetrofitUtil.commonRequest(context, CommonService.class, "getOneUserInfo", new CallBack() {
            @Override
            public void onSuccess(Object s) {
                // Round-trips the response through JSON text so that any response object becomes a
                // plain Map.
                Map<String, Object> data = JSONObject.parseObject(JSONObject.toJSONString(s), Map.class);
                // String.valueOf lets both numeric 0 and string "0" count as success; a missing
                // code becomes "null" and takes the error branch.
                if ("0".equals(String.valueOf(data.get("code")))) {
                    // 加载用户信息成功
                    userInfo = JSONObject.parseObject(JSONObject.toJSONString(data.get("user")), SysUserEntity.class);
                    // A body like "user": {} parses to an entity with a null id and is handled as
                    // a failed load.
                    if (userInfo == null || userInfo.getUserId() == null) {
                        // 加载出错
                        ToastUtils.showLong("加载用户信息出错，请稍后再试");
                        requestError();
                        return;
                    }

                    // 头像
                    if (StringUtils.isEmpty(userInfo.getHeaderImage())) {
                        // With no avatar URL, the bundled logo_maps drawable is shown instead.
                        image.setImageDrawable(context.getDrawable(R.drawable.logo_maps));
                    } else {
                        GlideUtils.load(context, userInfo.getHeaderImage(), image);
                    }

                    // 姓名
                    name.setText(userInfo.getFullname());

                    // 项目
                    if (userInfo.getProjectInfo() != null) {
                        // Project info wins over company info; for example, project abbreviation
                        // "AB" and department "Dev" show as "AB - Dev".
                        project.setText(userInfo.getProjectInfo().getAbbreviation()
                                + " - " + userInfo.getDeptName());
                    } else if (userInfo.getCompanyInfo() != null) {
                        project.setText(userInfo.getCompanyInfo().getAbbreviation()
                                + " - " + userInfo.getDeptName());
                    } else {
                        // With neither project nor company, the whole line is hidden rather than
                        // left blank.
                        project.setVisibility(View.GONE);
                    }


                    // 电话
                    phone.setText("电话：" + userInfo.getMobile());

                    // The loading layer is hidden only after all fields are filled, so partly
                    // filled views are never uncovered.
                    requestSuccess();
                } else {
                    // Any non-zero code shows the server's msg text and switches to the empty
                    // state.
                    ToastUtils.showShort(String.valueOf(data.get("msg")));
                    requestError();
                }
            }

            @Override
            public void onFailure(Object e, Throwable throwable) {
                try {
                    // If e is not a Map the cast throws, and the catch below shows the generic
                    // message.
                    Map<String, Object> data = (Map<String, Object>) e;
                    if (data.get("msg") != null && !StringUtils.isEmpty(String.valueOf(data.get("msg")))) {
                        ToastUtils.showLong(String.valueOf(data.get("msg")));
                    } else {
                        ToastUtils.showLong("加载用户信息出错，请检查网络");
                    }
                } catch (Exception exception) {
                    ToastUtils.showLong("加载用户信息出错，请稍后再试");
                }
                // Runs after every failure branch, so the loading layer never stays up after a
                // failed request.
                requestError();
            }
        }, userId);
    }

    /**
     * 请求成功
     */
    private void requestSuccess() {
        // Success hides both the loading and the empty layers.
        loading.setVisibility(View.GONE);
        empty.setVisibility(View.GONE);
    }

    /**
     * 请求失败
     */
    private void requestError() {
        // Failure swaps the loading layer for the empty layer.
        loading.setVisibility(View.GONE);
        empty.setVisibility(View.VISIBLE);
    }


    @Override
    public void dismiss() {
        // Only delegates to Dialog.dismiss.
        super.dismiss();
    }
}
