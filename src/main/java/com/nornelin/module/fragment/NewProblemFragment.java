/*
 * A tabbed list of quality and safety problems that turns tab changes into RxBus refresh events
 * for the child pages. onCreateView inflates and binds the views, then onViewCreated runs initView
 * to build the pager and initClick to attach listeners and RxBus subscriptions. The stored user's
 * type picks one of two tab sets, and the shared isProject flag tells the listeners which topic
 * names belong to each position. Other screens can post to RxBus topics that rebuild the tabs,
 * forward search text or a clear signal, or recheck the add button. onDestroyView unregisters
 * those topics and unbinds the views.
 */
package com.nornelin.module.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.StringUtils;
import com.nornelin.baselib.bean.SysUserEntity;
import com.nornelin.baselib.common.rxbus.RxBus;
import com.nornelin.module.R;
import com.nornelin.module.R2;
import com.nornelin.module.activity.problem.ProblemNewActivity;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

import rx.functions.Action1;

/**
 * 质量安全问题 fragment
 */
public class NewProblemFragment extends Fragment   {

    /**
     * Set in onCreateView and used in onDestroyView to null the bound fields.
     */
    private Unbinder unbinder;
    private Context context;
    /**
     * The annotations use R2 ids, while the matching binding class looks the views up by R ids
     * with the same names.
     */
    @BindView(R2.id.tl_problem_tab)
    SmartTabLayout tlProblemWrap;
    @BindView(R2.id.vp_problem_pager)
    ViewPager vpProblemPager;
    @BindView(R2.id.fab_add_problem)
    FloatingActionButton floatingActionButton;
    /**
     * Reread from storage on every initView, so a refresh event picks up a changed login.
     */
    private SysUserEntity currentUser;
    //待整改 待复核 全部
    private final String TO_SOLVE_TEXT = "待整改";
    private final String TO_CHECK_TEXT = "待复核";
    private final String TO_ALL_TEXT = "全部";

    //全部 安全 质量 我的
    private final String TO_SAFETY_TEXT = "安全";
    /**
     * Titles are added in a fixed order, and the listeners map position numbers to topics by that
     * order. Reordering the add calls in initView means changing both if-chains too.
     */
    private final String TO_QUALITY_TEXT = "质量";
    private final String TO_ALLMINE_TEXT = "我的";



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Holds the inflated root. onViewCreated's parameter of the same name shadows it.
     */
    View view;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_problem_new, container, false);
        ButterKnife.bind(view);
        // The Unbinder returned here is the one kept, so onDestroyView can clear the fields bound
        // to this fragment.
        unbinder = ButterKnife.bind(this, view);
        // Captured after the fragment is attached. It is used both to build the tab items and to
        // start the add activity.
        context = getContext();
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
        initClick();

    }


    /**
     * Chosen by initView and read by the tab click listener, the page listener and the refresh
     * subscriber to decide which topic names a position maps to.
     */
    private boolean isProject = true;

    private void initView() {
        currentUser = getCurrentUser();
        // initView runs again on every "projectRefreshProblem" event, so existing page views are
        // removed before a new adapter is installed.
        vpProblemPager.removeAllViewsInLayout();
        // Only a stored user whose type is "3" gets the three project tabs. No stored user, or any
        // other type, gets the four company tabs.
        if (currentUser != null && currentUser.getType().equals("3")) {
            isProject = true;
            // Project tabs: position 0 is to-rectify, 1 is to-review, 2 is all. These match the
            // SOLVE, CHECK and ALL topics in the listeners.
            FragmentPagerItemAdapter adapter = new FragmentPagerItemAdapter(
                    getChildFragmentManager(), FragmentPagerItems.with(context)
                    .add(TO_SOLVE_TEXT, ProblemsPagerSolveFragment.class)
                    .add(TO_CHECK_TEXT, ProblemsPagerCheckFragment.class)
                    .add(TO_ALL_TEXT, ProblemsPagerAllFragment.class)
                    .create());
            vpProblemPager.setAdapter(adapter);
            tlProblemWrap.setViewPager(vpProblemPager);
            vpProblemPager.setCurrentItem(0);
            // A limit of 5 is higher than either tab count, 3 or 4, so every page stays created
            // while the user swipes.
            vpProblemPager.setOffscreenPageLimit(5);
        } else {
            isProject = false;
            // Company tabs: position 0 is all, 1 is safety, 2 is quality, 3 is mine. These match
            // the ALLALL, SAFETY, QUALITY and ALLMINE topics.
            FragmentPagerItemAdapter adapter = new FragmentPagerItemAdapter(
                    getChildFragmentManager(), FragmentPagerItems.with(context)
                    .add(TO_ALL_TEXT, ProblemsPagerAllCompanyFragment.class)
                    .add(TO_SAFETY_TEXT, ProblemsPagerSafetyFragment.class)
                    .add(TO_QUALITY_TEXT, ProblemsPagerQualityFragment.class)
                    .add(TO_ALLMINE_TEXT, ProblemsPagerAllMineFragment.class)
                    .create()) {
                // Worked example: company positions 0 to 3 get ids 3 to 6, while the project
                // adapter keeps the default id, which equals the position, 0 to 2.
                @Override
                public long getItemId(int position) {
                    // Ids start after the three project tabs, so project pages cached by the
                    // child fragment manager are not reused for company tabs.
                    return position + 3;
                }
            };
            vpProblemPager.setAdapter(adapter);
            tlProblemWrap.setViewPager(vpProblemPager);
            vpProblemPager.setCurrentItem(0);
            vpProblemPager.setOffscreenPageLimit(5);
        }
        // The add button is rechecked after each rebuild, since a refresh can follow a change of
        // user or permissions.
        setAddButtonVisible();
    }

    private void initClick() {
        // Opens the problem creation screen. Visibility, and so access, is controlled separately
        // by setAddButtonVisible.
        floatingActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ProblemNewActivity.class);
                startActivity(intent);
            }
        });
        // Posts the refresh topic for the tapped position with an empty payload. Re-tapping the
        // current tab does not change the ViewPager's page, so this listener posts a refresh in
        // that case as well.
        tlProblemWrap.setOnTabClickListener(new SmartTabLayout.OnTabClickListener() {
            @Override
            public void onTabClicked(int position) {
                if (isProject) {
                    if (position == 0) {
                        RxBus.getInstance().post("projectRefreshProblem_SOLVE", "");
                    } else if (position == 1) {
                        RxBus.getInstance().post("projectRefreshProblem_CHECK", "");
                    } else if (position == 2) {
                        RxBus.getInstance().post("projectRefreshProblem_ALL", "");
                    }
                } else {
                    if (position == 0) {
                        RxBus.getInstance().post("projectRefreshProblem_ALLALL", "");
                    } else if (position == 1) {
                        RxBus.getInstance().post("projectRefreshProblem_SAFETY", "");
                    } else if (position == 2) {
                        RxBus.getInstance().post("projectRefreshProblem_QUALITY", "");
                    } else if (position == 3) {
                        RxBus.getInstance().post("projectRefreshProblem_ALLMINE", "");
                    }
                }
            }
        });
        // Posts the same topic for each position as the tab click listener does. Positions outside
        // the current tab set match no branch and post nothing.
        vpProblemPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (isProject) {
                    if (position == 0) {
                        RxBus.getInstance().post("projectRefreshProblem_SOLVE", "");
                    } else if (position == 1) {
                        RxBus.getInstance().post("projectRefreshProblem_CHECK", "");
                    } else if (position == 2) {
                        RxBus.getInstance().post("projectRefreshProblem_ALL", "");
                    }
                } else {
                    if (position == 0) {
                        RxBus.getInstance().post("projectRefreshProblem_ALLALL", "");
                    } else if (position == 1) {
                        RxBus.getInstance().post("projectRefreshProblem_SAFETY", "");
                    } else if (position == 2) {
                        RxBus.getInstance().post("projectRefreshProblem_QUALITY", "");
                    } else if (position == 3) {
                        RxBus.getInstance().post("projectRefreshProblem_ALLMINE", "");
                    }
                }
            }


            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Rebuilds the pager, which resets it to position 0, then posts the first tab's topic with
        // the payload "top" instead of the empty string used by tab changes.
        RxBus.getInstance().register("projectRefreshProblem", String.class).subscribe(new Action1<String>() {
            @Override
            public void call(String s) {
                initView();
                if (isProject) {
                    RxBus.getInstance().post("projectRefreshProblem_SOLVE", "top");
                } else {
                    RxBus.getInstance().post("projectRefreshProblem_ALLALL", "top");
                }

            }
        });

        // Relays search text unchanged from the outer topic to the topic the child pages use for
        // searches.
        RxBus.getInstance().register("projectRefreshProblemDesc", String.class).subscribe(new Action1<String>() {
            @Override
            public void call(String desc) {
                RxBus.getInstance().post("projectRefreshProblem_GET_SEARCH", desc);
            }
        });

        // Relays the clear signal unchanged to the child pages' clear topic.
        RxBus.getInstance().register("projectRefreshProblemClear", String.class).subscribe(new Action1<String>() {
            @Override
            public void call(String isClear) {
                RxBus.getInstance().post("projectRefreshProblem_CLEAN_SEARCH", isClear);
            }
        });
        // Lets other screens ask for the add button to be rechecked, for example after stored
        // permissions change. The payload is ignored.
        RxBus.getInstance().register("RXBUS_REFRESH_PROBLEM_ADD_BUTTON", String.class).subscribe(new Action1<String>() {
            @Override
            public void call(String from) {
                setAddButtonVisible();
            }
        });
    }


    /**
     * The four topics subscribed in initClick are unregistered here, so a recreated view registers
     * them fresh. The views are unbound afterwards, which sets the bound fields to null.
     */
    @Override
    public void onDestroyView() {
        RxBus.getInstance().unregister("projectRefreshProblem");
        RxBus.getInstance().unregister("projectRefreshProblemClear");
        RxBus.getInstance().unregister("projectRefreshProblemDesc");
        RxBus.getInstance().unregister("RXBUS_REFRESH_PROBLEM_ADD_BUTTON");
        unbinder.unbind();
        super.onDestroyView();
    }

    //再次动态设置添加按钮的显示 隐藏
    @SuppressLint("RestrictedApi")
    private void setAddButtonVisible() {
        // The guard skips the work when the field is null, as it is after unbind, for example if a
        // late RxBus event arrives.
        if (floatingActionButton != null) {
            // Hidden first, so the button only shows when the permission check below passes.
            floatingActionButton.setVisibility(View.GONE);
            // This is a plain substring test on the stored string. For example,
            // "problems:list,problems:save" shows the button, while a missing key reads as empty
            // and hides it.
            String userPermissions = SPUtils.getInstance().getString("userPermissions");
            if (userPermissions.contains("problems:save")) {//是否具有添加权限
                floatingActionButton.setVisibility(View.VISIBLE);
            } else {
                floatingActionButton.setVisibility(View.GONE);
            }
        }
    }



    //从存储区中取出已登陆用户
    private SysUserEntity getCurrentUser() {
        // Parses the logged-in user from the JSON stored under "userJson" with fastjson. An empty
        // or missing value returns null, which initView treats as a non-project user.
        String userJson = SPUtils.getInstance().getString("userJson");
        if (!StringUtils.isEmpty(userJson)) {
            return JSONObject.parseObject(userJson, SysUserEntity.class);
        } else {
            return null;
        }
    }


}
