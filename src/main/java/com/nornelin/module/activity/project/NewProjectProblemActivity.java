/*
 * Shows a project's hidden-danger list as three tabs (all, safety, quality), each backed by its
 * own fragment class in a ViewPager. onCreate copies the filter values from the launching intent
 * into static fields, and other classes read them through the static getters at the bottom, so the
 * values always reflect the most recent onCreate. The toolbar title comes from those same values
 * in a fixed order of precedence. Selecting or tapping a tab posts a refresh tag for that tab on
 * RxBus. onDestroy resets part of the shared state.
 */
package com.nornelin.module.activity.project;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.StringUtils;
import com.nornelin.baselib.bean.SysUserEntity;
import com.nornelin.baselib.bean.TProjectInfoEntity;
import com.nornelin.baselib.common.rxbus.RxBus;
import com.nornelin.module.R;
import com.nornelin.module.base.BaseActivity;
import com.nornelin.module.fragment.ProblemsPagerAllCompanyFragment;
import com.nornelin.module.fragment.ProblemsPagerQualityFragment;
import com.nornelin.module.fragment.ProblemsPagerSafetyFragment;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

/**
 * 项目隐患
 */
public class NewProjectProblemActivity extends BaseActivity {
    /**
     * Filled by ButterKnife.bind in onCreate, so neither view may be touched before that call.
     */
    @BindView(R.id.tl_problem_tab) SmartTabLayout tlProblemWrap;
    @BindView(R.id.vp_problem_pager) ViewPager vpProblemPager;

    /**
     * Tab titles in page order; positions 0, 1 and 2 in initClick rely on this same order for
     * their event tags.
     */
    private final String TO_ALL_TEXT = "全部";
    private final String TO_SAFETY_TEXT = "安全";
    private final String TO_QUALITY_TEXT = "质量";


    /**
     * Points at the most recently created instance and is set in onCreate. onDestroy clears it
     * when it still points at the instance being destroyed.
     */
    private static NewProjectProblemActivity instance;

    /**项目*/
    private static Long projectId = 0l;
    /**劳务班组 情况下 的工队隐患，劳务班组id*/
    private static Long teamId = 0l;

    /** 按不同类型查询条件 */
    private static String selectType = "";

    /** 预警规则触发 ：触发规则名称 */
    private static String ruleName = "";
    /** 预警规则触发 ：滞留时间 */
    private static Long lastDay = 0l;

    /**传入的项目信息，存在时使用其项目id*/
    private TProjectInfoEntity currentProject;

    /**
     * Set to this in onCreate and handed to FragmentPagerItems.with when the pages are built.
     */
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before ButterKnife.bind, which looks the bound views up in it.
        setContentView(R.layout.activity_project_problem_new);
        context = this;
        instance = this;
        ButterKnife.bind(this);

        // Null when the caller sent no "projectInfo" extra; when present, its id replaces the
        // "projectId" extra below.
        currentProject = (TProjectInfoEntity) getIntent().getSerializableExtra("projectInfo");


        // getLongExtra yields 0 when the extra is absent, so 0 stands for "no project" or "no
        // team" throughout.
        projectId = this.getIntent().getLongExtra("projectId", 0l);
        teamId = this.getIntent().getLongExtra("teamId", 0l);

        //按预警规则查询
        ruleName = this.getIntent().getStringExtra("ruleName");
        // ruleName and selectType come from getStringExtra and are null when absent, which is why
        // the title logic tests them with StringUtils.isEmpty.
        lastDay = this.getIntent().getLongExtra("lastDay", 0l);

        //按不同类型查询条件
        selectType = this.getIntent().getStringExtra("selectType");

        // Each branch runs initClick before initView, so the listeners are in place before the
        // adapter and tab strip are wired.
        if (null != currentProject) {
            projectId = currentProject.getProjectId();
            initClick();
            initView();
        }else {

            if (0l != projectId){
                initClick();
                initView();
            } else {
                initClick();
                initView();
            }
        }

        // Title precedence: a nonzero teamId wins, then a non-empty ruleName, then selectType, and
        // finally the generic list title.
        if (0 != teamId) {
            initToolBar("劳务队隐患");
        }else {
            if (!StringUtils.isEmpty(ruleName)) {
                String jsTitle = ruleName;
                // Long rule names are cut to their first 7 characters plus "...": a 10-character
                // name shows 7 characters and the dots, while a 7-character name is shown whole.
                if (ruleName.length() > 7) {
                    jsTitle = ruleName.substring(0,7) +"...";
                }
                initToolBar(jsTitle);
            }else {
                // The isEmpty test also keeps a null selectType out of the switch, where switching
                // on a null String would throw.
                if (StringUtils.isEmpty(selectType)) {
                    initToolBar("隐患列表");
                }else {
                    // Seven known keys map to their own titles; any other value falls through to
                    // the generic title.
                    switch (selectType) {
                        case "find":
                            initToolBar("全部隐患");
                            break;
                        case "findToday":
                            initToolBar("今日已发现");
                            break;
                        case "solve":
                            initToolBar("待整改隐患");
                            break;
                        case "solveToday":
                            initToolBar("今日已整改");
                            break;
                        case "check":
                            initToolBar("待复核隐患");
                            break;
                        case "checkToday":
                            initToolBar("今日已复核");
                            break;
                        case "delay":
                            initToolBar("超期隐患");
                            break;
                        default:
                            initToolBar("隐患列表");
                            break;
                    }
                }
            }
        }

    }

    /**
     * Builds one page per fragment class in the order all, safety, quality, each titled by the
     * matching constant.
     */
    private void initView() {
        FragmentPagerItemAdapter adapter = new FragmentPagerItemAdapter(
                getSupportFragmentManager(), FragmentPagerItems.with(context)
                .add(TO_ALL_TEXT, ProblemsPagerAllCompanyFragment.class)
                .add(TO_SAFETY_TEXT, ProblemsPagerSafetyFragment.class)
                .add(TO_QUALITY_TEXT, ProblemsPagerQualityFragment.class)
                .create());

        vpProblemPager.setAdapter(adapter);
        /**自动根据适配器进行分页*/
        tlProblemWrap.setViewPager(vpProblemPager);

        // Opens on the "all" page.
        vpProblemPager.setCurrentItem(0);
        // A limit of 5 is more than the three pages, so once created, every page stays alive while
        // the user switches tabs.
        vpProblemPager.setOffscreenPageLimit(5);
    }

    /**
     * 刷新列表
     */
    private void initClick() {
        // Tab taps post the refresh tag for the tapped position. Any position outside 0 to 2 posts
        // nothing.
        tlProblemWrap.setOnTabClickListener(new SmartTabLayout.OnTabClickListener() {
            @Override
            public void onTabClicked(int position) {
                if (position == 0) {
                    RxBus.getInstance().post("projectRefreshProblem_ALLALL", "");
                }else if (position == 1) {
                    RxBus.getInstance().post("projectRefreshProblem_SAFETY", "");
                }else if (position == 2) {
                    RxBus.getInstance().post("projectRefreshProblem_QUALITY", "");
                }
            }
        });
        vpProblemPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Swipes reach the same three tags through page selection, so each page is
                // refreshed whichever way it is shown.
                if (position == 0) {
                    RxBus.getInstance().post("projectRefreshProblem_ALLALL", "");
                }else if (position == 1) {
                    RxBus.getInstance().post("projectRefreshProblem_SAFETY", "");
                }else if (position == 2) {
                    RxBus.getInstance().post("projectRefreshProblem_QUALITY", "");
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    protected void onDestroy() {
        // Only these three statics and instance are reset here. ruleName and lastDay keep their values until
        // the next onCreate overwrites them.
        if (instance == this) {
            instance = null;
        }
        teamId = 0l;
        projectId = 0l;
        selectType = "";
        super.onDestroy();
    }

    /**
     * Reads the "userJson" string from SharedPreferences and parses it with fastjson, returning
     * null when nothing is stored.
     */
    private SysUserEntity getCurrentUser () {
        String userJson = SPUtils.getInstance().getString("userJson");
        if (!StringUtils.isEmpty(userJson)){
            return JSONObject.parseObject(userJson, SysUserEntity.class);
        }
        return null;
    }


    /**
     * Each getter returns the current static value. ruleName and selectType may be null if the
     * last launch sent no such extra, and after onDestroy selectType is "" rather than null.
     */
    public static Long getProblemTeamId() {
        if (null != teamId) {
            return teamId;
        }else {
            return null;
        }
    }
    public static Long getProblemProjectId() {
        if (null != projectId) {
            return projectId;
        }else {
            return null;
        }
    }
    public static String getProblemRuleName() {
        if (null != ruleName) {
            return ruleName;
        }else {
            return null;
        }
    }
    public static  Long  getLastDay() {
        if (null != lastDay) {
            return lastDay;
        }else {
            return null;
        }
    }
    public static String getProblemSelectType () {
        if (null != selectType) {
            return selectType;
        }else {
            return null;
        }
    }
}
