/*
 * Runs the risk ledger screen: a tabbed pager of risk lists and, for users who are not project
 * users, a toolbar picker that filters by project. onCreate reads the intent, builds two or three
 * tabs depending on the user kind, and, unless opened from a project detail screen, requests the
 * project list to enable the picker. Choosing an entry stores the project id, or null for all, in
 * projectId and posts three RxBus events. The static pInstance and getProjectId() expose that
 * filter to other code while the activity is alive.
 */
package com.nornelin.module.activity.risk.list;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSONObject;
import com.nornelin.baselib.bean.TProjectInfoEntity;
import com.nornelin.baselib.common.okhttp.https.CallBack;
import com.nornelin.baselib.common.okhttp.https.RetrofitUtil;
import com.nornelin.baselib.common.rxbus.RxBus;
import com.nornelin.baselib.utils.AndroidUtil;
import com.nornelin.baselib.widget.IconView;
import com.nornelin.module.R;
import com.nornelin.module.base.BaseActivity;
import com.nornelin.module.service.ProjectService;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * xx安全风险 - 进度 - 引入ViewPager切换
 */
public class RiskListActivity extends BaseActivity {

    /**
     * Set in onCreate and cleared in onDestroy, so it points at the most recently created live instance.
     * getProjectId() reads the filter through it.
     */
    public static RiskListActivity pInstance;

    @BindView(R.id.risk_tab)
    SmartTabLayout riskTab;
    @BindView(R.id.risk_pager)
    ViewPager riskPager;
    @BindView(R.id.toolbar_project)
    IconView toolbarProject;

    private Context context;
    /**
     * Tab titles: in progress, completed and to be published.
     */
    private final String TO_RISK_PROGRESS_TEXT = "进行中";
    private final String TO_RISK_FINISH_TEXT = "已完工";
    private final String TO_RISK_TO_PUBLISH_TEXT = "待发布";
    /**
     * Current project filter; null means all projects. onCreate overwrites it from the intent,
     * where a missing extra gives 0.
     */
    private Long projectId = null;
    private boolean isProject = false;
    /**
     * When true, the project picker is never set up, and the filter stays at the id passed in the
     * intent.
     */
    private boolean fromProjectDetail = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_risk_list);
        context = this;
        // Published before the pager is built, so getProjectId() already resolves once the pages
        // exist.
        pInstance = this;
        // Must come before initView, which uses the bound pager and tab views.
        ButterKnife.bind(this);
        initToolBar("风险台账");

        isProject = AndroidUtil.isLoginUserProject();
        Intent intent = getIntent();
        fromProjectDetail = intent.getBooleanExtra("fromProjectDetail", false);
        projectId = intent.getLongExtra("projectId",0L);
        initView();
        if (!fromProjectDetail){
            initProjectView();
        }
    }

    private void initView() {
        // Default set of two tabs; it is built in every case and replaced below for project users.
        FragmentPagerItems.Creator creator = FragmentPagerItems.with(context)
                .add(TO_RISK_PROGRESS_TEXT, RiskPagerTabProgressFragment.class)
                .add(TO_RISK_FINISH_TEXT, RiskPagerTabFinishFragment.class);
        FragmentPagerItems pages = creator.create();

        if (isProject) {
            // Project users get a third, to-be-published tab after the two default ones.
            pages = FragmentPagerItems.with(context)
                    .add(TO_RISK_PROGRESS_TEXT, RiskPagerTabProgressFragment.class)
                    .add(TO_RISK_FINISH_TEXT, RiskPagerTabFinishFragment.class)
                    .add(TO_RISK_TO_PUBLISH_TEXT, RiskPagerTabToPublishFragment.class)
                    .create();
        }

        FragmentPagerItemAdapter viewPagerAdapter = new FragmentPagerItemAdapter(getSupportFragmentManager(), pages);
        riskPager.setAdapter(viewPagerAdapter);
        riskTab.setViewPager(riskPager);
        riskPager.setCurrentItem(0);
        // A limit of 5 exceeds the two or three tabs, so every page stays alive while the user
        // switches tabs.
        riskPager.setOffscreenPageLimit(5);
    }

    private void initProjectView() {
        // Project users have no picker, since they do not choose between projects here.
        if (isProject) {
            toolbarProject.setVisibility(View.GONE);
        } else {
            TProjectInfoEntity tProjectInfoEntity = new TProjectInfoEntity(AndroidUtil.getLoginUser().getPcId());
            // The limit is sent as a string; 10000 asks for effectively the whole list in one
            // page.
            tProjectInfoEntity.setLimit("10000");

            //项目列表请求
            RetrofitUtil.commonRequest(context, ProjectService.class, "listProjects", new CallBack() {
                @Override
                public void onSuccess(Object result) {
                    // The callback result is serialised back to JSON and read as a map; a "code"
                    // of "0" means success, and the projects are found under page.list.
                    Map<String, Object> resultmap = JSONObject.parseObject(JSONObject.toJSONString(result), Map.class);
                    if ("0".equals(String.valueOf(resultmap.get("code")))) {
                        Map<String, Object> page = JSONObject.parseObject(String.valueOf(resultmap.get("page")), Map.class);
                        List<TProjectInfoEntity> projects = JSONObject.parseArray(String.valueOf(page.get("list")), TProjectInfoEntity.class);
                        // The picker becomes clickable and visible only when at least one project
                        // comes back; an error code, an empty list or a request failure all leave
                        // it hidden.
                        if (null != projects && projects.size() > 0) {
                            toolbarProject.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    List<String> projectName = new ArrayList<>();
                                    projectName.add("全部");
                                    // Row 0 is "all", so project k in the list sits at row k+1;
                                    // selectIndex marks the row of the current filter and stays 0
                                    // when nothing matches.
                                    int selectIndex = 0;
                                    int i=1;
                                    for (TProjectInfoEntity project : projects) {
                                        projectName.add(project.getAbbreviation());
                                        // Ids are compared as strings, so a Long filter matches
                                        // the project's id whatever its numeric type; a filter of
                                        // 0 from a missing extra matches no real project and
                                        // preselects "all".
                                        if (projectId != null && projectId.toString().equals(String.valueOf(project.getProjectId()))) {
                                            selectIndex = i;
                                        }
                                        i++;
                                    }
                                    final MaterialDialog pDialog = new MaterialDialog.Builder(context)
                                            .items(projectName)
                                            .canceledOnTouchOutside(true)
                                            .itemsCallbackSingleChoice(selectIndex, new MaterialDialog.ListCallbackSingleChoice() {
                                                @Override
                                                public boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                                                    // Row 0 clears the filter; any other row maps back
                                                    // one place, e.g. which = 2 selects projects.get(1).
                                                    if (which == 0){
                                                        //全部
                                                        projectId = null;
                                                    }else {
                                                        TProjectInfoEntity selectProject = projects.get(which - 1);
                                                        projectId = selectProject.getProjectId();
                                                    }
                                                    // The three events are posted only after projectId
                                                    // is updated, so subscribers that read
                                                    // getProjectId() see the new filter.
                                                    RxBus.getInstance().post("RXBUS_RISK_PAGER_All", "");
                                                    RxBus.getInstance().post("RXBUS_RISK_PAGER_OWN", "");
                                                    RxBus.getInstance().post("RXBUS_RISK_PAGER_OTHER", "");
                                                    dialog.dismiss();
                                                    // The dialog is already dismissed explicitly just
                                                    // above; the false return tells the single-choice
                                                    // callback not to keep the choice checked.
                                                    return false;
                                                }
                                            })
                                            .show();
                                    // Window attributes are changed after show(), turning the
                                    // dialog into a full-width sheet anchored to the bottom of the
                                    // screen.
                                    WindowManager.LayoutParams lp = pDialog.getWindow().getAttributes();
                                    lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                                    lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                                    pDialog.getWindow().setAttributes(lp);
                                    pDialog.getWindow().setGravity(Gravity.BOTTOM);
                                }
                            });
                            toolbarProject.setVisibility(View.VISIBLE);
                        } else {
                            toolbarProject.setVisibility(View.GONE);
                        }
                    } else {
                        toolbarProject.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onFailure(Object fmsg, Throwable throwable) {
                    toolbarProject.setVisibility(View.GONE);
                }

            }, tProjectInfoEntity);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the reference only if it still points here, since a newer instance may have
        // replaced it before this one is destroyed.
        if (pInstance == this) {
            pInstance = null;
        }
    }

    /**
     * Returns null when no instance is alive, unlike getProjectId(), which dereferences it.
     */
    public static RiskListActivity getPInstance() {
        return pInstance;
    }

    public static Long getProjectId() {
        // Throws NullPointerException if no live RiskListActivity exists.
        return pInstance.projectId;
    }

}
