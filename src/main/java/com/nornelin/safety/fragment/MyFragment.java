package com.nornelin.safety.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.blankj.utilcode.util.CleanUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.SPUtils;
import com.nornelin.baselib.bean.SysUserEntity;
import com.nornelin.baselib.common.okhttp.https.CallBack;
import com.nornelin.baselib.common.okhttp.https.RetrofitUtil;
import com.nornelin.baselib.common.rxbus.RxBus;
import com.nornelin.baselib.utils.AndroidUtil;
import com.nornelin.baselib.widget.IconView;
import com.nornelin.module.activity.bulletin.BulletinNewActivity;
import com.nornelin.module.activity.bulletin.list.BulletinListActivity;
import com.nornelin.module.activity.comment.CommentListActivity;
import com.nornelin.module.activity.countersign.CountersignListActivity;
import com.nornelin.module.activity.rule.RuleActivity;
import com.nornelin.module.service.BulletinService;
import com.nornelin.safety.R;
import com.nornelin.safety.activity.AboutActivity;
import com.nornelin.safety.activity.FeedbackActivity;
import com.nornelin.safety.activity.MessageActivity;
import com.nornelin.safety.common.UpdateTask;
import com.nornelin.safety.service.CommonService;

import java.util.Map;

/**
 * 我的：当前用户信息、未读数量和各功能入口
 */
public class MyFragment extends Fragment {
    TableLayout layoutRoot;
    TextView textFullname;
    TextView textUsername;
    TextView textPhone;
    TextView textDept;
    IconView iconExit;
    LinearLayout layoutMessage;
    RelativeLayout iconMessage;
    TextView textMessage;
    LinearLayout layoutBulletin;
    RelativeLayout iconBulletin;
    TextView textBulletin;
    LinearLayout layoutComment;
    RelativeLayout iconComment;
    TextView textComment;
    LinearLayout layoutCountersign;
    RelativeLayout iconCountersign;
    TextView textCountersign;
    LinearLayout layoutAddBulletin;
    RelativeLayout iconAddBulletin;
    TextView textAddBulletin;
    LinearLayout layoutRule;
    RelativeLayout iconRule;
    TextView textRule;
    LinearLayout layoutServer;
    RelativeLayout iconServer;
    TextView textServer;
    LinearLayout layoutFallback;
    RelativeLayout iconFallback;
    TextView textFallback;
    LinearLayout layoutUpdate;
    ImageView iconUpdate;
    LinearLayout layoutShare;
    LinearLayout layoutQrcode;
    ImageView iconQrcode;
    LinearLayout layoutClean;
    TextView textCacheSize;
    LinearLayout layoutAbout;
    LinearLayout layoutNewMessage;
    TextView textNewMessage;
    LinearLayout layoutNewBulletin;
    TextView textNewBulletin;
    LinearLayout layoutNewCountersign;
    TextView textNewCountersign;

    private Context context;
    private Unbinder unbinder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my, container, false);
        unbinder = ButterKnife.bind(this, view);
        context = getContext();
        SysUserEntity user = AndroidUtil.getLoginUser();
        if (user != null) {
            textFullname.setText(user.getFullname());
            textUsername.setText(user.getUsername());
            textPhone.setText(user.getMobile());
            textDept.setText(user.getDeptName());
        }
        textCacheSize.setText(FileUtils.getSize(context.getCacheDir()));
        initClick(user);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        loadCount(CommonService.class, "messageCnt", layoutNewMessage, textNewMessage);
        loadCount(BulletinService.class, "getUnreadBulletinCount", layoutNewBulletin, textNewBulletin);
        loadCount(CommonService.class, "unSignatureNum", layoutNewCountersign, textNewCountersign);
    }

    private void initClick(SysUserEntity user) {
        layoutMessage.setOnClickListener(v -> startActivity(new Intent(context, MessageActivity.class)));
        layoutBulletin.setOnClickListener(v -> startActivity(new Intent(context, BulletinListActivity.class)));
        layoutComment.setOnClickListener(v -> startActivity(new Intent(context, CommentListActivity.class)));
        layoutCountersign.setOnClickListener(v -> startActivity(new Intent(context, CountersignListActivity.class)));
        layoutAddBulletin.setOnClickListener(v -> startActivity(new Intent(context, BulletinNewActivity.class)));
        layoutRule.setOnClickListener(v -> {
            // 集团用户不限项目
            boolean isJituan = user != null && "0".equals(user.getType());
            Intent intent = new Intent(context, RuleActivity.class);
            intent.putExtra("projectId", isJituan || user == null ? "-1" : String.valueOf(user.getPcId()));
            intent.putExtra("isJituan", isJituan);
            startActivity(intent);
        });
        layoutFallback.setOnClickListener(v -> startActivity(new Intent(context, FeedbackActivity.class)));
        layoutUpdate.setOnClickListener(v -> new UpdateTask(false).execute(context));
        layoutAbout.setOnClickListener(v -> startActivity(new Intent(context, AboutActivity.class)));
        layoutClean.setOnClickListener(v -> {
            CleanUtils.cleanInternalCache();
            textCacheSize.setText(FileUtils.getSize(context.getCacheDir()));
        });
        // 退出登录：清除登录信息，回到登录界面
        iconExit.setOnClickListener(v -> {
            SPUtils.getInstance().remove("userToken");
            SPUtils.getInstance().remove("userJson");
            RxBus.getInstance().post("jumpToLogin", "Y");
        });
    }

    /**
     * 查询未读数量，大于0时显示
     */
    private void loadCount(Class<?> service, String method, View layout, TextView text) {
        RetrofitUtil.commonRequest(context, service, method, new CallBack() {
            @Override
            public void onSuccess(Object response) {
                if (unbinder == null) {
                    return;
                }
                int count = Integer.parseInt(String.valueOf(((Map) response).get("count")));
                text.setText(String.valueOf(count));
                layout.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onFailure(Object data, Throwable t) {
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
        unbinder = null;
    }
}
