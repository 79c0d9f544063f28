/*
 * Hosts a two-tab pager with a risk's detail page and its log page, and decides which floating
 * action buttons the user gets. onCreate binds views, records the activity in the app stack and in
 * the static pInstance, reads the riskId extra, hides both button groups, subscribes to an RxBus
 * channel and builds the pager, in that order. A later status string posted on that channel drives
 * initButton, which shows either one add-log button or a two-item menu whose top item publishes or
 * recalls the risk, depending on the status and the user's permissions. Publish and recall go
 * through a confirm dialog and a server call whose success posts refresh events; onDestroy
 * unregisters the channel and clears pInstance.
 */
package com.nornelin.module.activity.risk.detail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.nornelin.baselib.common.base.AppManager;
import com.nornelin.baselib.common.okhttp.https.CallBack;
import com.nornelin.baselib.common.okhttp.https.RetrofitUtil;
import com.nornelin.baselib.common.rxbus.RxBus;
import com.nornelin.baselib.utils.AndroidUtil;
import com.nornelin.baselib.widget.fab.FloatingActionButton;
import com.nornelin.baselib.widget.fab.FloatingActionMenu;
import com.nornelin.module.R;
import com.nornelin.module.R2;
import com.nornelin.module.activity.risk.logAdd.RiskLogAddActivity;
import com.nornelin.module.service.RiskService;
import com.nornelin.module.utils.UserPermissionUtils;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

import java.util.Map;

import rx.functions.Action1;

public class RiskDetailLogActivity extends AppCompatActivity {
    /**
     * Set to this activity in initToolBar. It serves as the Context for the pager items and the
     * dialog, and it is cast back to Activity in the toolbar listener, so it must be assigned
     * before initPager runs.
     */
    private Context context;

    @BindView(R2.id.toolbar)
    Toolbar toolbar;

    @BindView(R2.id.page_tab)
    SmartTabLayout pageTab;
    @BindView(R2.id.pager)
    ViewPager pager;

    @BindView(R2.id.layout_pager)
    LinearLayout layoutPager;

    @BindView(R2.id.single_float_button)
    FloatingActionButton singleFloatButton;
    @BindView(R2.id.multiple_float_menu)
    FloatingActionMenu multipleFloatMenu;
    @BindView(R2.id.multiple_float_button_top)
    FloatingActionButton multipleFloatButtonTop;
    @BindView(R2.id.multiple_float_button_bottom)
    FloatingActionButton multipleFloatButtonBottom;

    /**
     * Tab titles in pager order: the detail page first, the log page second.
     */
    private final String TO_DETAIL_TEXT = "详情";
    private final String TO_LOG_TEXT = "动态";

    /**
     * Filled from the riskId intent extra in initRisk. It is passed to the add-log screen and, as
     * a string, to the publish and recall requests, and other classes read it through getRiskId.
     */
    private Long riskId = null;

    /**
     * Set in initToolBar to the most recently created instance and cleared in that instance's
     * onDestroy. getPInstance and getRiskId read it statically, so while no instance is alive
     * getRiskId throws NullPointerException.
     */
    public static RiskDetailLogActivity pInstance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android throws if a window feature is requested after setContentView, so this call has
        // to stay ahead of the layout call.
        getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
        setContentView(R.layout.activity_risk_detail_log);
        // Binding has to come before the init steps, since each of them touches the bound views.
        ButterKnife.bind(this);
        initToolBar();
        initRisk();
        initRxBus();
        initPager();
    }

    @Override
    protected void onDestroy() {
        // Drops the registration made under this key in initRxBus, so later posts do not reach
        // initButton on a destroyed activity's views.
        RxBus.getInstance().unregister("RXBUS_RISK_DETAIL_LOG_BUTTON_REFRESH");
        super.onDestroy();
        // Clears the static reference only while it still points at this instance, so destroying
        // an older copy does not wipe out a newer one that already replaced it.
        if (pInstance == this) {
            pInstance = null;
        }
    }

    private void initToolBar() {
        //添加到Activity栈
        AppManager.getAppManager().addActivity(this);
        context = this;
        pInstance = this;

        //添加toolbar的返回按钮
        toolbar.setNavigationIcon(R.drawable.ic_left_black);
        //设置toolbar的title
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        //添加toolbar的返回监听
        toolbar.setNavigationOnClickListener(view -> ((Activity) this.context).finish());
    }

    private void initRisk() {
        // getLong reads the extra as a primitive long, giving 0 when the key is absent, and the
        // result is boxed into the Long field.
        riskId = this.getIntent().getExtras().getLong("riskId");
        if (riskId == null) {
            ToastUtils.showLong("参数错误，请重新进入");
            finish();
        }
        //隐藏两个按钮
        singleFloatButton.setVisibility(View.GONE);
        multipleFloatMenu.setVisibility(View.GONE);
    }

    private void initRxBus() {
        // Subscribes to status strings posted under this key; empty or null strings are ignored,
        // and any other value goes to initButton as the risk status.
        RxBus.getInstance().register("RXBUS_RISK_DETAIL_LOG_BUTTON_REFRESH", String.class)
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String s) {
                        if (!StringUtils.isEmpty(s)) {
                            initButton(s);
                        }
                    }
                });
    }

    private void initPager() {
        FragmentPagerItemAdapter adapter = new FragmentPagerItemAdapter(
                getSupportFragmentManager(),
                FragmentPagerItems.with(context)
                        .add(TO_DETAIL_TEXT, RiskDetailFragment.class)
                        .add(TO_LOG_TEXT, RiskLogFragment.class)
                        .create());

        pager.setAdapter(adapter);
        pageTab.setViewPager(pager);
        // With only two pages, a limit of 2 keeps both fragments alive whichever tab is selected,
        // so neither is recreated when switching tabs.
        pager.setOffscreenPageLimit(2);
        pager.setCurrentItem(0);
    }

    /**
     * The status is compared as a string. For example, a project user holding add and publish
     * permissions who receives "1" gets the menu with Publish on top and the add-log item below;
     * with add permission alone, the same value shows only the single add button. "2" swaps
     * Publish for Recall under the same rules. Non-project users, and values other than "1", "2"
     * and "99", leave visibility as it was.
     */
    private void initButton(String riskLevel) {
        //如果当前状态是关闭
        if (riskLevel.equals("99")) {
            multipleFloatMenu.setVisibility(View.GONE);
            singleFloatButton.setVisibility(View.GONE);
            return;
        }

        boolean addFlag = UserPermissionUtils.hasPermissionRiskLogAdd();
        boolean publishFlag = UserPermissionUtils.hasPermissionRiskPublish();
        boolean recallFlag = UserPermissionUtils.hasPermissionRiskRecall();
        //如果是项目人员
        if (AndroidUtil.isLoginUserProject()) {
            if (riskLevel.equals("1")) {
                //如果有新增和发布权限
                if (publishFlag && addFlag) {
                    // The top item is configured first; only initMultipleButtonBottom makes the
                    // menu visible.
                    initMultipleButtonTopPublish();
                    initMultipleButtonBottom();
                } else if (addFlag) {
                    //如果只有新增权限
                    initSingleButton();
                }
            } else if (riskLevel.equals("2")) {
                //如果有新增和撤回权限
                if (recallFlag && addFlag) {
                    initMultipleButtonTopRecall();
                    initMultipleButtonBottom();
                } else if (addFlag) {
                    //如果只有新增权限
                    initSingleButton();
                }
            }
        }
    }

    /**
     * Used when the user may add logs but lacks publish or recall permission for the current
     * status.
     */
    private void initSingleButton() {
        singleFloatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toAddLogActivity();
            }
        });
        singleFloatButton.setVisibility(View.VISIBLE);
    }

    /**
     * Sets up the menu's top item without showing the menu; the bottom-item setup that follows
     * reveals it.
     */
    private void initMultipleButtonTopPublish() {
        multipleFloatButtonTop.setImageDrawable(getResources()
                .getDrawable(R.drawable.ic_white_up_16));
        multipleFloatButtonTop.setLabelText("发布");
        multipleFloatButtonTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPublishRecallDialog(true);
            }
        });
    }

    private void initMultipleButtonTopRecall() {
        multipleFloatButtonTop.setImageDrawable(getResources()
                .getDrawable(R.drawable.ic_white_refuse_16));
        multipleFloatButtonTop.setLabelText("撤回");
        multipleFloatButtonTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPublishRecallDialog(false);
            }
        });
    }

    /**
     * Configures the add-log item, and is the only place that makes the multiple-button menu
     * visible.
     */
    private void initMultipleButtonBottom() {
        multipleFloatButtonBottom.setImageDrawable(getResources()
                .getDrawable(R.drawable.ic_white_add_16));
        multipleFloatButtonBottom.setLabelText("新增动态");
        multipleFloatButtonBottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toAddLogActivity();
            }
        });
        multipleFloatMenu.setVisibility(View.VISIBLE);
    }

    private void toAddLogActivity() {
        //跳转到新增动态页面
        Intent intent = new Intent(RiskDetailLogActivity.this, RiskLogAddActivity.class);
        // Passes the boxed riskId under the same key that initRisk reads.
        intent.putExtra("riskId", riskId);
        startActivity(intent);
        // Folds the menu after launching, so it is closed when the user returns.
        hideMenu();
    }

    /**
     * isPublish selects the title, the confirm label, the service method name and the success
     * toast together, so true always calls riskPublish and false always calls riskRecall.
     */
    private void showPublishRecallDialog(boolean isPublish) {
        final SweetAlertDialog alertDialog = new SweetAlertDialog(
                RiskDetailLogActivity.this.context,
                SweetAlertDialog.WARNING_TYPE);
        alertDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));

        alertDialog.setTitleText(isPublish ? "发布风险（发布后的风险上级单位可见）" : "撤回风险（撤回后的风险对上级单位隐藏）");

        alertDialog.setConfirmText(isPublish ? "发布" : "撤回");
        alertDialog.setCancelText("取消");
        alertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                // The service method is chosen by name and receives the risk id as a string
                // argument; the request starts only after the user confirms.
                RetrofitUtil.commonRequest(RiskDetailLogActivity.this.context,
                        RiskService.class, isPublish ? "riskPublish" : "riskRecall", new CallBack() {
                            @Override
                            public void onSuccess(Object response) {
                                //隐藏菜单
                                hideMenu();
                                //转换成MAP
                                Map responseMap = JSONObject.parseObject(
                                        JSONObject.toJSONString(response), Map.class);

                                // The response is round-tripped through JSON into a Map to read
                                // code and msg. Appending an empty string lets a numeric 0 and a
                                // string "0" both count as success.
                                if ("0".equals(responseMap.get("code") + "")) {
                                    //更新数据
                                    RxBus.getInstance().post("RXBUS_RISK_DETAIL_REFRESH", "");
                                    // Posts an empty-string event under each of five refresh keys
                                    // so their subscribers can reload the changed risk.
                                    RxBus.getInstance().post("RXBUS_RISK_LOG_REFRESH", "");
                                    RxBus.getInstance().post("RXBUS_RISK_PAGER_All", "");
                                    RxBus.getInstance().post("RXBUS_RISK_PAGER_OWN", "");
                                    RxBus.getInstance().post("RXBUS_RISK_PAGER_OTHER", "");
                                    ToastUtils.showLong(isPublish ? "风险发布成功" : "风险撤回成功");
                                } else {
                                    ToastUtils.showLong(responseMap.get("msg") + "");
                                }
                                if (alertDialog != null) {
                                    alertDialog.dismissWithAnimation();
                                }
                            }

                            @Override
                            public void onFailure(Object response, Throwable throwable) {
                                // A failure only shows a toast and dismisses the dialog; the menu
                                // is left as it is and no refresh event is posted.
                                ToastUtils.showLong("操作失败，请退出后重试");
                                if (alertDialog != null) {
                                    alertDialog.dismissWithAnimation();
                                }
                            }
                        }, String.valueOf(RiskDetailLogActivity.this.riskId));
            }
        });
        alertDialog.show();
    }

    private void hideMenu() {
        // close(true) runs only on a visible menu; when the single button is showing instead,
        // nothing happens.
        if (multipleFloatMenu.getVisibility() == View.VISIBLE) {
            multipleFloatMenu.close(true);
        }
    }

    /**
     * Returns the instance set in initToolBar, or null when none is alive.
     */
    public static RiskDetailLogActivity getPInstance() {
        return pInstance;
    }

    public static Long getRiskId() {
        return getPInstance().riskId;
    }

}
