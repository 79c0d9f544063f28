/*
 * Home dashboard fragment: it reads the signed-in user from SPUtils, uses the user type to pick a
 * project-level or company-level layout, and fires parallel requests that fill the header counts,
 * the duty grid, the progress text and up to five charts. Each loader clears its own
 * isXxxRequestFinish flag when it starts and sets it again in both callbacks, and the
 * pull-to-refresh indicator stops only once all seven flags are true. The order of calls matters:
 * initView sets currentUser and isProject, then initClick and initChart read them. The four
 * isReLoginToRefresh flags, raised by an RxBus event, make the next chart load redraw or refresh
 * the charts that already exist. Weather warnings, bulletins and the two kinds of comment notice
 * pop up as DialogPlus dialogs, and comma-terminated id lists in SPUtils hide the weather and
 * comment items already dismissed.
 */
package com.nornelin.module.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.github.mikephil.charting.utils.MPPointF;
import com.nornelin.baselib.bean.BulletinInfoVO;
import com.nornelin.baselib.bean.CommentRelatedToMeBO;
import com.nornelin.baselib.bean.CommonForm;
import com.nornelin.baselib.bean.SysUserEntity;
import com.nornelin.baselib.bean.TBulletinReadlogEntity;
import com.nornelin.baselib.bean.TDutyPlanEntity;
import com.nornelin.baselib.bean.TProblemsEntity;
import com.nornelin.baselib.bean.TProjectInfoEntity;
import com.nornelin.baselib.common.okhttp.https.CallBack;
import com.nornelin.baselib.common.okhttp.https.RetrofitUtil;
import com.nornelin.baselib.common.rxbus.RxBus;
import com.nornelin.baselib.utils.AndroidUtil;
import com.nornelin.baselib.utils.DateUtils;
import com.nornelin.baselib.widget.AAChartCoreLib.AAChartCreator.AAChartModel;
import com.nornelin.baselib.widget.AAChartCoreLib.AAChartCreator.AAChartView;
import com.nornelin.baselib.widget.AAChartCoreLib.AAChartCreator.AASeriesElement;
import com.nornelin.baselib.widget.AAChartCoreLib.AAOptionsModel.AAChart;
import com.nornelin.baselib.widget.AAChartCoreLib.AAOptionsModel.AADataLabels;
import com.nornelin.baselib.widget.AAChartCoreLib.AAOptionsModel.AALabels;
import com.nornelin.baselib.widget.AAChartCoreLib.AAOptionsModel.AAOptions;
import com.nornelin.baselib.widget.AAChartCoreLib.AAOptionsModel.AAPie;
import com.nornelin.baselib.widget.AAChartCoreLib.AAOptionsModel.AAStyle;
import com.nornelin.baselib.widget.AAChartCoreLib.AAOptionsModel.AATitle;
import com.nornelin.baselib.widget.AAChartCoreLib.AAOptionsModel.AATooltip;
import com.nornelin.baselib.widget.AAChartCoreLib.AAOptionsModel.AAXAxis;
import com.nornelin.baselib.widget.AAChartCoreLib.AAOptionsModel.AAYAxis;
import com.nornelin.baselib.widget.AAChartCoreLib.AATools.AAColor;
import com.nornelin.module.R;
import com.nornelin.module.R2;
import com.nornelin.module.activity.bulletin.detail.BulletinDetailCommentActivity;
import com.nornelin.module.activity.bulletin.list.BulletinListActivity;
import com.nornelin.module.activity.comment.CommentListActivity;
import com.nornelin.module.activity.common.CommonConstant;
import com.nornelin.module.activity.progress.LastProgressActivity;
import com.nornelin.module.activity.project.MapActivity;
import com.nornelin.module.activity.project.NewProjectProblemActivity;
import com.nornelin.module.activity.project.ProjectListGongsiViewActivity;
import com.nornelin.module.activity.project.ProjectListJituanViewActivity;
import com.nornelin.module.activity.risk.list.RiskListActivity;
import com.nornelin.module.activity.statistic.ProblemTypeListActivity;
import com.nornelin.module.activity.team.TeamListCompanyViewActivity;
import com.nornelin.module.activity.team.TeamListProjectViewActivity;
import com.nornelin.module.activity.user.UserListCompanyViewActivity;
import com.nornelin.module.activity.user.UserListProjectViewActivity;
import com.nornelin.module.activity.weather.WeatherDetailActivity;
import com.nornelin.module.adapter.DutyAdapter;
import com.nornelin.module.service.BulletinService;
import com.nornelin.module.service.CommentService;
import com.nornelin.module.service.HomeService;
import com.nornelin.module.service.ProjectService;
import com.nornelin.module.utils.UserPermissionUtils;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnClickListener;
import com.orhanobut.dialogplus.OnDismissListener;
import com.orhanobut.dialogplus.ViewHolder;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import rx.Subscription;
import rx.functions.Action1;

/**
 * Implementing the BGARefreshLayout delegate is what routes a pull-down gesture to
 * onBGARefreshLayoutBeginRefreshing, which reloads the header and every chart for the current user
 * type.
 */
public class NewHomeFragment extends Fragment implements BGARefreshLayout.BGARefreshLayoutDelegate {

    /**
     * Pull-to-refresh container; its endRefreshing is called from whichever tracked request
     * callback finds all seven finish flags true, and also when the fragment becomes visible.
     */
    @BindView(R2.id.refreshLayout)
    BGARefreshLayout refreshLayout;
    //滚动布局，只有滚动到顶部时才允许下拉刷新
    @BindView(R2.id.scrollView)
    NestedScrollView scrollView;

    /**
     * Today's duty block; hidden for users whose type is not "3" and made visible only after a
     * duty request returns at least one entry.
     */
    @BindView(R2.id.dutyLayout)
    LinearLayout dutyLayout;
    @BindView(R2.id.dutyRecycleView)
    RecyclerView dutyRecycleView;

    /**
     * Project progress block; hidden for users whose type is not "3", shown only when the progress
     * request returns non-blank content, and hidden on request failure.
     */
    @BindView(R2.id.progressLayout)
    LinearLayout progressLayout;
    @BindView(R2.id.progressText)
    TextView progressText;

    /**
     * Tile that counts projects or companies; initView hides it for type "3" and labels it by user
     * type, and initChartCircle's company request writes its number.
     */
    @BindView(R2.id.projectLayout)
    LinearLayout projectLayout;
    @BindView(R2.id.projectLayout_name)
    TextView projectLayoutName;
    @BindView(R2.id.projectNum)
    TextView projectNum;

    /**
     * Team tile; its count comes from the header request, and a click opens a project-scoped or
     * company-scoped team list depending on isProject.
     */
    @BindView(R2.id.teamLayout)
    LinearLayout teamLayout;
    @BindView(R2.id.teamNum)
    TextView teamNum;

    @BindView(R2.id.userLayout)
    LinearLayout userLayout;
    @BindView(R2.id.userNum)
    TextView userNum;

    /**
     * Camera tile; the header request fills its count, and a click posts a bus event instead of
     * starting an activity here.
     */
    @BindView(R2.id.cameraLayout)
    LinearLayout cameraLayout;
    @BindView(R2.id.cameraNum)
    TextView cameraNum;

    /**
     * Risk tile; initView first sets its visibility by user type, then the permission check
     * overrides that choice.
     */
    @BindView(R2.id.riskLayout)
    LinearLayout riskLayout;
    @BindView(R2.id.riskNum)
    TextView riskNum;

    /**
     * Floating button that opens the map; initView shows it only when the user type is not "3".
     */
    @BindView(R2.id.toProject)
    FloatingActionButton toProject;

    /**
     * Each of these seven tiles passes its own selectType key to jumpToProblemList, so the problem
     * list opens already filtered.
     */
    @BindView(R2.id.find_top_layout)
    LinearLayout find_top_layout; //发现问题（累计）
    @BindView(R2.id.find_bottom_layout)
    LinearLayout find_bottom_layout; //发现问题（今日）

    @BindView(R2.id.solve_top_layout)
    LinearLayout solve_top_layout; //问题整改（累计）
    @BindView(R2.id.solve_bottom_layout)
    LinearLayout solve_bottom_layout; //问题整改（今日）

    @BindView(R2.id.check_top_layout)
    LinearLayout check_top_layout; //问题复核（累计）
    @BindView(R2.id.check_bottom_layout)
    LinearLayout check_bottom_layout; //问题复核（今日）

    @BindView(R2.id.delay_layout)
    LinearLayout delay_layout; //问题延期

    @BindView(R2.id.findNum)
    TextView findNum; //问题 发现数量
    @BindView(R2.id.solveNum)
    TextView solveNum; //问题 整改数量
    @BindView(R2.id.checkNum)
    TextView checkNum; //问题 复核数量
    @BindView(R2.id.delayNum)
    TextView delayNum; //问题 延期数量

    @BindView(R2.id.findNumToday)
    TextView findNumToday; //今日问题 发现数量
    @BindView(R2.id.solveNumToday)
    TextView solveNumToday; //今日问题 整改数量
    @BindView(R2.id.checkNumToday)
    TextView checkNumToday; //今日问题 复核数量

    /**
     * Type-share pie, drawn or refreshed from initChartPie and hidden when that request fails or
     * returns no rows.
     */
    @BindView(R2.id.chartProblemTypeCircle)
    AAChartView chartProblemTypeCircle;
    /**
     * Line chart whose series are swapped between aaSeriesElementArrayDay and
     * aaSeriesElementArrayAll by the two buttons below, without rebuilding its options.
     */
    @BindView(R2.id.chartProblemNumLine)
    AAChartView chartProblemNumLine;
    /**
     * Left and right buttons act as a toggle: showing one hides the other, and each shows the view
     * that is not on screen.
     */
    @BindView(R2.id.chartLineButtonLeft)
    LinearLayout chartLineButtonLeft;
    @BindView(R2.id.chartLineButtonRight)
    LinearLayout chartLineButtonRight;
    @BindView(R2.id.chartLineTitle)
    TextView chartLineTitle;
    /**
     * Column chart of this week against last week per problem type; used only for type "3" users.
     */
    @BindView(R2.id.chartProblemWeekCompare)
    AAChartView chartProblemWeekCompare;
    /**
     * Pie of this week's problems by type; used only for type "3" users.
     */
    @BindView(R2.id.chartProblemWeekType)
    AAChartView chartProblemWeekType;

    /**
     * Wraps both MPAndroidChart rings; any guard failure, non-"0" code or request error in
     * initChartCircle hides it, and drawing either ring shows it again.
     */
    @BindView(R2.id.problemCircleLayout)
    LinearLayout problemCircleLayout; //隐患发现, 闭环率、超期率的布局
    @BindView(R2.id.chartProblemClose)
    PieChart chartProblemClose; //隐患发现, 闭环率
    @BindView(R2.id.chartProblemOver)
    PieChart chartProblemOver; //隐患发现, 超期率
    @BindView(R2.id.problemLineLayout)
    LinearLayout problemLineLayout; //隐患总数趋势布局
    @BindView(R2.id.problemWeekCompareLayout)
    LinearLayout problemWeekCompareLayout; //隐患发现，隐患周比布局
    @BindView(R2.id.problemWeekTypeLayout)
    LinearLayout problemWeekTypeLayout; //隐患发现，隐患周报布局
    @BindView(R2.id.problemTypeLayout)
    LinearLayout problemTypeLayout; //隐患类型占比布局

    /**
     * Tapping this opens ProblemTypeListActivity with no extras.
     */
    @BindView(R2.id.problemTypeDetail)
    LinearLayout problemTypeDetail;


    /**
     * Built again on each successful duty response from the partitioned list, then set on
     * dutyRecycleView.
     */
    private DutyAdapter dutyAdapter;
    /**
     * True only when currentUser exists and its type is "3"; initView recomputes it on every
     * reload, and loaders and click handlers branch on it.
     */
    private boolean isProject = false;

    /**
     * Raised by the "projectRefreshHeader" bus event; the next successful pie load then also calls
     * aa_refreshChartWithChartModel on the new model and lowers the flag again.
     */
    private boolean isReLoginToRefreshPie = false;
    /**
     * When raised, the next line load reuses the drawn chart, swapping in only the daily series
     * and resetting the title and buttons to the daily view, then lowers the flag.
     */
    private boolean isReLoginToRefreshLine = false;
    /**
     * When raised, the next week-compare load refreshes only the series of the existing column
     * chart, so the x-axis categories from the first draw stay in place.
     */
    private boolean isReLoginToRefreshWeekCompare = false;
    /**
     * When raised, the next week-type load draws the pie again and then refreshes it with the new
     * model before lowering the flag.
     */
    private boolean isReLoginToRefreshWeekType = false;

    /**
     * Lets the first setUserVisibleHint(true) skip initView, because onCreateView has already
     * loaded everything once.
     */
    private boolean isFirst = true;

    /**
     * All seven completion flags start true, so a loader that is not run for the current user type
     * never blocks endRefreshing. Each started loader clears its flag, and both of its callbacks
     * set it back.
     */
    private boolean isHeaderRequestFinish = true;
    private boolean isDutyRequestFinish = true;
    private boolean isProgressRequestFinish = true;
    private boolean isPieRequestFinish = true;
    private boolean isWeekCompareRequestFinish = true;
    private boolean isWeekTypeRequestFinish = true;
    private boolean isLineRequestFinish = true;

    /**
     * Holds the full trimmed progress text, so the span listeners can expand it or pass it on
     * after the view shows only the first 100 characters.
     */
    private String progressTextShowContent = "";

    /**
     * Number of weather warnings left after filtering out seen ids; onDismiss stops chaining
     * dialogs once weatherCurrent reaches it.
     */
    private int weatherCount = 0;
    /**
     * Index of the warning whose dialog is open; the cancel button advances it before dismissing.
     */
    private int weatherCurrent = 0;
    /**
     * Id of the warning on screen, appended to weatherOldIds when its dialog is closed with the
     * cancel button.
     */
    private String weatherId = null;
    /**
     * Id of the bulletin on screen, used both for the local read list and the read-log request.
     */
    private String bulletinId = null;
    // 天气预警的旧ID
    private String weatherOldIds = "";
    /**
     * Grows in memory as each bulletin dialog is closed and is written to the "bulletinOldIds"
     * key; initBulletin does not read it, and shows whatever getUnreadBulletins returns.
     */
    private String bulletinOldIds = "";
    // 天气预警的弹出信息
    private List<Map> weatherList = null;
    // 公告弹出信息
    private List<BulletinInfoVO> bulletinList = null;

    // 天气对话框
    private DialogPlus weatherAlert = null;

    // 隐患评论推送，关注的隐患被评论或者自己的评论被回复
    private CommentRelatedToMeBO commentRelatedToMeBO = null;
    // 评论的旧ID
    private String commentOldIds = "";
    /**
     * Hazard comment ids from the latest load that are not in commentOldIds;
     * saveReadCommentToLocal appends them to the stored list when the dialog's buttons are used.
     */
    private List<Long> commentIdList = null;
    // 回复的旧ID
    private String replyOldIds = "";
    /**
     * Reply ids not yet seen, filtered against replyOldIds in the same way as commentIdList.
     */
    private List<Long> replyIdList = null;

    // 公告评论推送
    private CommentRelatedToMeBO bulletinCommentRelatedToMeBO = null;
    // 评论的旧ID
    private String bulletinCommentOldIds = "";
    /**
     * Bulletin comment ids not yet in bulletinCommentOldIds; they are saved when the bulletin
     * comment dialog's buttons are used.
     */
    private List<Long> bulletinCommentIdList = null;
    // 回复的旧ID
    private String bulletinReplyOldIds = "";
    /**
     * Bulletin reply ids not yet in bulletinReplyOldIds, filtered and saved like
     * bulletinCommentIdList.
     */
    private List<Long> bulletinReplyIdList = null;


    // 评论对话框
    private DialogPlus commentAlert = null;
    // 公告对话框
    private DialogPlus bulletinAlert = null;
    // 公告评论对话框
    private DialogPlus bulletinCommentAlert = null;


    /**
     * Index of the bulletin dialog on screen, advanced by the cancel button before dismissal so
     * onDismiss can open the next one.
     */
    int bulletinCurrent = 0;
    /**
     * Size of the bulletin list from the latest load; chaining stops when bulletinCurrent reaches
     * it.
     */
    int bulletinCount = 0;

    /**
     * Taken from getContext in onCreateView and used afterwards for every request, intent,
     * resource lookup and dialog.
     */
    private Context context;

    /**
     * Both typefaces are loaded from the app assets on each view creation and applied to the
     * MPAndroidChart ring charts.
     */
    private Typeface tfRegular;
    private Typeface tfLight;

    /**
     * Parsed again from SPUtils on every initView, so a user change stored under "userJson" takes
     * effect on the next reload; it may be null.
     */
    private SysUserEntity currentUser;

    /**
     * Kept so onDestroyView can unsubscribe, which stops bus events from reaching initView after
     * the views are gone.
     */
    private Subscription refreshHeaderSubscription;

    public NewHomeFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Binds the views and sets up pull-to-refresh, then loads in a fixed order: initView, then
     * click handlers, then charts.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_home_new, container, false);
        // Must run before any bound field is touched; every later step uses the injected views.
        ButterKnife.bind(this, view);
        context = this.getContext();
        // Both typefaces are created from the assets here, before initChart, because the ring
        // charts apply them.
        tfLight = Typeface.createFromAsset(context.getAssets(), "OpenSans-Light.ttf");
        tfRegular = Typeface.createFromAsset(context.getAssets(), "OpenSans-Regular.ttf");

        //下拉刷新
        refreshLayout.setDelegate(this);
        // The false argument turns off the load-more footer, in line with
        // onBGARefreshLayoutBeginLoadingMore returning false.
        BGANormalRefreshViewHolder refreshViewHolder = new BGANormalRefreshViewHolder(context, false);
        refreshLayout.setRefreshViewHolder(refreshViewHolder);

        // initView must come first: it sets currentUser and isProject, which the click handlers
        // and initChart's branch depend on.
        initView();
        initClick();
        initChart();

        return view;
    }

    /**
     * Rebuilds the user-dependent layout and starts the header, notice and, for type "3", the
     * progress, duty and weather requests. It runs on creation, on pull-down, on the bus event and
     * on every later visibility change.
     */
    @SuppressLint("RestrictedApi")
    private void initView() {
        // Read fresh each time so the layout follows the user stored under "userJson" right now.
        currentUser = this.getCurrentUser();

        // Type "3" gets the project view: progress, duty and weather load, and the map button,
        // type pie, trend line and project tile are hidden.
        if (currentUser != null && currentUser.getType().equals("3")) {
            isProject = true;
            initProgress();
            initDutyList();
            initWeather();

            // The map entry point is shown only in the company-level branch below.
            toProject.setVisibility(View.GONE);

            problemTypeLayout.setVisibility(View.GONE);
            problemLineLayout.setVisibility(View.GONE);
            projectLayout.setVisibility(View.GONE);

        } else {
            // Null users also land here, so a missing "userJson" yields the company layout with
            // the "项目" label.
            isProject = false;
            toProject.setVisibility(View.VISIBLE);

            // Progress and duty blocks exist only in the project view, so they are hidden here.
            progressLayout.setVisibility(View.GONE);
            dutyLayout.setVisibility(View.GONE);

            // Type "0" labels the tile "公司" and hides risk; any other non-"3" type labels it "项目"
            // and shows risk, before the permission check below decides again.
            if (currentUser != null && currentUser.getType().equals("0")) {
                projectLayoutName.setText("公司");
                riskLayout.setVisibility(View.GONE);
            } else {
                projectLayoutName.setText("项目");
                riskLayout.setVisibility(View.VISIBLE);
            }
            projectLayout.setVisibility(View.VISIBLE);
        }

        // Runs after both branches, so permission alone decides the risk tile; for example a type
        // "0" user with the permission still sees it.
        if (UserPermissionUtils.hasPermissionRiskList()) {
            riskLayout.setVisibility(View.VISIBLE);
        } else {
            riskLayout.setVisibility(View.GONE);
        }

        // The header request runs for every user type, and so do the three notice requests after
        // it. Each reload asks again, so any notice whose ids were not saved as read pops up
        // again.
        initHeader();
        initComment();
        initBulletin();
        initBulletinComment();
    }

    /**
     * Registers the bus subscription, the scroll guard and all click handlers; it runs once per
     * view creation, and the handlers read isProject and currentUser when they fire.
     */
    private void initClick() {

        // 收到刷新首页的事件后重新加载数据和图形
        refreshHeaderSubscription = RxBus.getInstance().register("projectRefreshHeader", String.class).subscribe(new Action1<String>() {
            @Override
            public void call(String s) {
                // All four flags are raised before reloading, so the chart callbacks refresh the
                // charts already drawn rather than building fresh ones.
                isReLoginToRefreshPie = true;
                isReLoginToRefreshLine = true;
                isReLoginToRefreshWeekCompare = true;
                isReLoginToRefreshWeekType = true;

                // initView runs before initChart so the charts use the user and isProject just
                // recomputed.
                initView();
                initChart();
            }
        });

        // Pull-down stays enabled only while the scroll view is at its top (scrollY 0), so that
        // scrolling back up inside the page does not start a refresh.
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                if (scrollY == 0) {
                    refreshLayout.setPullDownRefreshEnable(true);
                } else {
                    refreshLayout.setPullDownRefreshEnable(false);
                }
            }
        });

        // Switches the line chart to the daily series last built by initChartLine, without
        // redrawing the axes, then leaves only the right button visible.
        chartLineButtonLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chartLineTitle.setText("每日隐患趋势");
                chartProblemNumLine.aa_onlyRefreshTheChartDataWithChartOptionsSeriesArray(aaSeriesElementArrayDay);
                chartLineButtonRight.setVisibility(View.VISIBLE);
                chartLineButtonLeft.setVisibility(View.GONE);
            }
        });

        // Switches to the cumulative series; the right and left buttons swap visibility so the
        // user can always toggle back.
        chartLineButtonRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chartLineTitle.setText("累计隐患趋势");
                chartProblemNumLine.aa_onlyRefreshTheChartDataWithChartOptionsSeriesArray(aaSeriesElementArrayAll);
                chartLineButtonRight.setVisibility(View.GONE);
                chartLineButtonLeft.setVisibility(View.VISIBLE);
            }
        });

        toProject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, MapActivity.class);
                startActivity(intent);
            }
        });

        // Type "0" users open the group-wide project list; every other user opens the
        // company-level list.
        projectLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (currentUser != null && currentUser.getType().equals("0")) { // 集团用户

                    Intent intent = new Intent(context, ProjectListJituanViewActivity.class);
                    startActivity(intent);

                } else {
                    Intent intent = new Intent(context, ProjectListGongsiViewActivity.class);
                    startActivity(intent);
                }
            }
        });

        // Project users pass their pcId as "projectId" to scope the user list; others open the
        // company-wide list with no extra.
        userLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isProject) {
                    Intent intent = new Intent(context, UserListProjectViewActivity.class);
                    intent.putExtra("projectId", currentUser.getPcId());
                    startActivity(intent);

                } else {
                    Intent intent = new Intent(context, UserListCompanyViewActivity.class);
                    startActivity(intent);
                }
            }
        });

        // Posts "leaderJumpToVideo" with "Y" on RxBus; whichever component subscribes to that
        // event handles the switch.
        cameraLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RxBus.getInstance().post("leaderJumpToVideo", "Y");
            }
        });

        // Mirrors the user tile: project users open the team list scoped by pcId, and others open
        // the company team list.
        teamLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isProject) {
                    Intent intent = new Intent(context, TeamListProjectViewActivity.class);
                    intent.putExtra("projectId", currentUser.getPcId());
                    startActivity(intent);

                } else {
                    Intent intent = new Intent(context, TeamListCompanyViewActivity.class);
                    startActivity(intent);
                }
            }
        });

        // The permission is checked again at click time, so a tile left visible cannot open the
        // list without it.
        riskLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (UserPermissionUtils.hasPermissionRiskList()) {
                    Intent intent = new Intent(context, RiskListActivity.class);
                    intent.putExtra("fromProjectDetail", false);
                    startActivity(intent);
                }
            }
        });

        // The keys passed by these handlers are "find", "findToday", "solve", "solveToday",
        // "check", "checkToday" and "delay"; jumpToProblemList opens nothing when the found total
        // shown is zero.
        find_top_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                jumpToProblemList("find");
            }
        });

        find_bottom_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                jumpToProblemList("findToday");
            }
        });
        solve_top_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                jumpToProblemList("solve");
            }
        });

        solve_bottom_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                jumpToProblemList("solveToday");
            }
        });

        check_top_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                jumpToProblemList("check");
            }
        });

        check_bottom_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                jumpToProblemList("checkToday");
            }
        });

        delay_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                jumpToProblemList("delay");
            }
        });

        // Opens the problem type detail list; it does not depend on the user type.
        problemTypeDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, ProblemTypeListActivity.class);
                startActivity(intent);
            }
        });


    }

    /**
     * 图形
     */
    private void initChart() {
        // 根据当前用户显示不同的图形
        if (currentUser != null && currentUser.getType().equals("3")) {
            // Type "3" users get the close/overdue rings plus the two weekly charts, and no trend
            // line or type pie.
            initChartCircle();
            initChartWeekCompareLine();
            initChartWeekTypeLine();

        } else {
            // All other users, including a null user, get the 30-day trend line, the type pie and
            // the rings.
            initChartLine();
            initChartPie();
            initChartCircle();
        }
    }

    /**
     * Reloads the dashboard each time the fragment becomes visible again in its pager, but not the
     * first time, and stops any leftover refresh animation.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        if (isVisibleToUser) {

            // The first visible call only clears the flag, since onCreateView has already run
            // initView.
            if (isFirst) {
                isFirst = false;
            } else {
                // 第一次切换到首页不必重新刷新
                initView();
            }

            // Null check because this hint can arrive before onCreateView has bound the views.
            if (refreshLayout != null) {
                refreshLayout.endRefreshing();
            }
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * A pull-down reloads both the view data and all charts for the current user type; the finish
     * flags end the animation.
     */
    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        initView();
        initChart();
    }

    /**
     * Returning false tells the layout there is nothing more to load.
     */
    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        return false;
    }

    //图表1：隐患发现，闭环率、超期率饼状图
    private void initChartCircle() {
        // Project users read close and overdue figures for their own project, keyed by pcId.
        // Company users read them from the company header detail, which also supplies the number
        // on the project tile.
        if (isProject) {  //项目级别
            RetrofitUtil.commonRequest(context, ProjectService.class, "oneProjectCloseDelayDetail", new CallBack() {
                @Override
                public void onSuccess(Object object) {
                    Map map = (Map) object;
                    if (String.valueOf(map.get("code")).equals("0")) {
                        Map resultMap = (Map) map.get("result");
                        // The counts are used only in the guard below; the rings themselves are
                        // drawn from the rate strings.
                        int allNum = Integer.parseInt(String.valueOf(resultMap.get("allProblemNum")));
                        int finishNum = Integer.parseInt(String.valueOf(resultMap.get("finishProblemNum")));
                        int timeoutNum = Integer.parseInt(String.valueOf(resultMap.get("timeoutProblemNum")));
                        String closedRate = String.valueOf(resultMap.get("closedLoopRate"));
                        String timeoutRate = String.valueOf(resultMap.get("timeoutRate"));
                        // Hides the rings when there are no problems or when a count exceeds the
                        // total; for example all 10 with finished 12 hides them.
                        if (allNum <= 0 || allNum < finishNum || allNum < timeoutNum) {
                            problemCircleLayout.setVisibility(View.GONE);
                            return;
                        }

                        // Rates go through unchanged here, so Float.parseFloat in the ring methods
                        // needs them to arrive as bare numbers.
                        initChartProblemCloseCircle(closedRate);
                        initChartProblemDelayCircle(timeoutRate);

                    } else {
                        problemCircleLayout.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onFailure(Object object, Throwable t) {
                    problemCircleLayout.setVisibility(View.GONE);
                }
            }, String.valueOf(currentUser.getPcId()));

        } else {  //公司级别
            // This response feeds both the rings and the project or company count tile, so a
            // failure here hides the rings and leaves the tile's previous number in place.
            RetrofitUtil.commonRequest(context, HomeService.class, "oneCompanyHeaderDetail", new CallBack() {
                @Override
                public void onSuccess(Object object) {
                    Map map = (Map) object;
                    if (String.valueOf(map.get("code")).equals("0")) {
                        Map resultMap = (Map) map.get("result");
                        // Type "0" users see the company count, and others the project count.
                        if (currentUser != null && currentUser.getType().equals("0")) { // 集团用户
                            int companyNum = Integer.parseInt(String.valueOf(resultMap.get("companyNum")));
                            projectNum.setText(companyNum+"");
                        } else {
                            int projectCount = Integer.parseInt(String.valueOf(resultMap.get("projectNum")));
                            projectNum.setText(projectCount+"");
                        }

                        int allNum = Integer.parseInt(String.valueOf(resultMap.get("allProblemNum")));
                        int finishNum = Integer.parseInt(String.valueOf(resultMap.get("finishProblemNum")));
                        int timeoutNum = Integer.parseInt(String.valueOf(resultMap.get("timeoutProblemNum")));
                        // The text before "%" is kept for parsing; for example "85.5%" becomes
                        // "85.5", and "85.5" passes through unchanged.
                        String closedRate = String.valueOf(resultMap.get("closedLoopRate")).split("%")[0];
                        String timeoutRate = String.valueOf(resultMap.get("timeoutRate")).split("%")[0];

                        if (allNum <= 0 || allNum < finishNum || allNum < timeoutNum) {
                            problemCircleLayout.setVisibility(View.GONE);
                            return;
                        }

                        initChartProblemCloseCircle(closedRate);
                        initChartProblemDelayCircle(timeoutRate);

                    } else {
                        problemCircleLayout.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onFailure(Object object, Throwable t) {
                    problemCircleLayout.setVisibility(View.GONE);
                }
            });
        }
    }

    /*装饰化处理*/
    private void initChartProblemCloseCircle(String closedRate) {

        // Configures the close-rate ring fully on every call, then sets two slices: closed and not
        // closed.
        chartProblemClose.setNoDataText("暂无数据...");
        chartProblemClose.setUsePercentValues(true);
        chartProblemClose.getDescription().setEnabled(false);
        // Extra offsets leave room around the ring inside its view.
        chartProblemClose.setExtraOffsets(5, 10, 5, 5);

        // Entry labels are turned off here and their text size is set to 0 below, so only the
        // centre text carries a number.
        chartProblemClose.setDrawEntryLabels(false);
        chartProblemClose.setDragDecelerationFrictionCoef(0.95f);

        chartProblemClose.setCenterTextTypeface(tfLight);
        chartProblemClose.setCenterTextSize(16f);

        chartProblemClose.setCenterTextColor(context.getResources().getColor(R.color.colorBlackAlpha50));
        // An 80 hole radius with a zero-alpha transparent circle at 81 leaves a thin solid ring.
        chartProblemClose.setDrawHoleEnabled(true);
        chartProblemClose.setHoleColor(context.getResources().getColor(R.color.white));
        chartProblemClose.setTransparentCircleColor(Color.BLACK);
        chartProblemClose.setTransparentCircleAlpha(0);

        chartProblemClose.setHoleRadius(80f);
        chartProblemClose.setTransparentCircleRadius(81f);

        chartProblemClose.setDrawCenterText(true);
        chartProblemClose.setRotationAngle(0);
        chartProblemClose.setHighlightPerTapEnabled(true);

        // Slices animate in over 1400 ms each time the chart is rebuilt.
        chartProblemClose.animateY(1400, Easing.EaseInOutQuad);

        chartProblemClose.setEntryLabelColor(Color.RED);
        chartProblemClose.setEntryLabelTypeface(tfRegular);
        chartProblemClose.setEntryLabelTextSize(0);

        Legend l = chartProblemClose.getLegend();
        l.setEnabled(false); // 不显示图例
        chartProblemClose.setRotationEnabled(false); // 不旋转

        /**设置数据*/
        float closedRateFloat = Float.parseFloat(closedRate);
        // The open share is the complement; for example 85.5 closed gives 14.5 not closed.
        float noCloseRateFloat = 100 - closedRateFloat;
        // Clamped at 0, so a rate above 100, such as 102, gives a 0 slice instead of a negative
        // one.
        noCloseRateFloat = noCloseRateFloat > 0 ? noCloseRateFloat : 0;

        ArrayList<PieEntry> entries = new ArrayList<PieEntry>();
        // Entries are added in the same order as the colours below; the drawable is not drawn
        // because icons are turned off on the data set.
        entries.add(new PieEntry(closedRateFloat, "已关闭", context.getResources().getDrawable(R.drawable.logo_maps)));
        entries.add(new PieEntry(noCloseRateFloat, "未关闭", context.getResources().getDrawable(R.drawable.logo_maps)));

        PieDataSet dataSet = new PieDataSet(entries, "隐患闭环率");
        // No icons, no slice values; the ring only shows proportions, with a 3-unit gap between
        // slices.
        dataSet.setDrawIcons(false);
        dataSet.setSliceSpace(3f);
        dataSet.setIconsOffset(new MPPointF(0, 40));
        dataSet.setSelectionShift(5f);

        dataSet.setDrawValues(false); // 不要显示每个扇区的占比值

        ArrayList<Integer> colors = new ArrayList<Integer>();

        colors.add(this.getContext().getResources().getColor(R.color.colorAccentIndigo));
        colors.add(this.getContext().getResources().getColor(R.color.colorAccentIndigoLight));

        dataSet.setColors(colors); // colors: 第一个是已关闭；第二个是未关闭

        PieData data = new PieData(dataSet);
        data.setValueFormatter(new PercentFormatter(chartProblemClose));
        data.setValueTextSize(11f);
        data.setValueTextColor(Color.WHITE);
        data.setValueTypeface(tfLight);
        // The centre text uses the parsed float, so "85" shows as "85.0%".
        chartProblemClose.setCenterText(new SpannableString("闭环率：" + closedRateFloat + "%"));

        chartProblemClose.setData(data);


        // undo all highlights
        chartProblemClose.highlightValues(null);
        chartProblemClose.invalidate();

        // Both the chart and its container are made visible, which undoes an earlier GONE set by a
        // guard or failure.
        chartProblemClose.setVisibility(View.VISIBLE);
        problemCircleLayout.setVisibility(View.VISIBLE);
    }

    /*装饰化处理*/
    private void initChartProblemDelayCircle(String timeoutRate) {

        chartProblemOver.setNoDataText("暂无数据...");
        chartProblemOver.setUsePercentValues(true);
        chartProblemOver.getDescription().setEnabled(false);
        chartProblemOver.setExtraOffsets(5, 10, 5, 5);

        chartProblemOver.setDrawEntryLabels(false);
        chartProblemOver.setDragDecelerationFrictionCoef(0.95f);

        chartProblemOver.setCenterTextTypeface(tfLight);
        // Configured like the close ring, except the centre text is smaller (14 instead of 16).
        chartProblemOver.setCenterTextSize(14f);

        chartProblemOver.setCenterTextColor(context.getResources().getColor(R.color.colorBlackAlpha50));
        chartProblemOver.setDrawHoleEnabled(true);
        chartProblemOver.setHoleColor(context.getResources().getColor(R.color.white));
        chartProblemOver.setTransparentCircleColor(Color.BLACK);
        chartProblemOver.setTransparentCircleAlpha(0);

        chartProblemOver.setHoleRadius(80f);
        chartProblemOver.setTransparentCircleRadius(81f);

        chartProblemOver.setDrawCenterText(true);
        chartProblemOver.setRotationAngle(0);
        chartProblemOver.setHighlightPerTapEnabled(true);

        chartProblemOver.animateY(1400, Easing.EaseInOutQuad);

        chartProblemOver.setEntryLabelColor(Color.RED);
        chartProblemOver.setEntryLabelTypeface(tfRegular);
        chartProblemOver.setEntryLabelTextSize(0);

        Legend l = chartProblemOver.getLegend();
        l.setEnabled(false); // 不显示图例
        chartProblemOver.setRotationEnabled(false); // 不旋转

        /**设置数据*/
        float overRateFloat = Float.parseFloat(timeoutRate);
        // Normal share = 100 minus overdue; for example 12.5 overdue leaves 87.5.
        float normalRateFloat = 100 - overRateFloat;
        // Clamped at 0 in the same way as the close ring.
        normalRateFloat = normalRateFloat > 0 ? normalRateFloat : 0;

        ArrayList<PieEntry> entries = new ArrayList<PieEntry>();

        // The overdue slice comes first, matching the first (red) colour below.
        entries.add(new PieEntry(overRateFloat, "超期", context.getResources().getDrawable(R.drawable.logo_maps)));
        entries.add(new PieEntry(normalRateFloat, "正常", context.getResources().getDrawable(R.drawable.logo_maps)));

        PieDataSet dataSet = new PieDataSet(entries, "隐患超期率");
        dataSet.setDrawIcons(false);
        dataSet.setSliceSpace(3f);
        dataSet.setIconsOffset(new MPPointF(0, 40));
        dataSet.setSelectionShift(5f);

        dataSet.setDrawValues(false); // 不要显示每个扇区的占比值

        ArrayList<Integer> colors = new ArrayList<Integer>();

        colors.add(this.getContext().getResources().getColor(R.color.colorAccentRed));
        colors.add(this.getContext().getResources().getColor(R.color.colorAccentRedLight));

        dataSet.setColors(colors); // colors: 第一个是已超期；第二个是未超期

        PieData data = new PieData(dataSet);
        data.setValueFormatter(new PercentFormatter(chartProblemOver));
        data.setValueTextSize(11f);
        data.setValueTextColor(Color.WHITE);
        data.setValueTypeface(tfLight);
        // Unlike the close ring, the raw string is shown, so "5" appears as "5%" and not "5.0%".
        chartProblemOver.setCenterText(new SpannableString("超期率：" + timeoutRate + "%"));

        chartProblemOver.setData(data);


        // undo all highlights
        chartProblemOver.highlightValues(null);
        chartProblemOver.invalidate();

        chartProblemOver.setVisibility(View.VISIBLE);
        problemCircleLayout.setVisibility(View.VISIBLE);
    }

    //图表2：隐患发现，周比链接图
    private AASeriesElement[] aaSeriesElementArrayWeekCompare;


    /**
     * Fetches per-type problem counts for this week and last week and draws or refreshes the
     * column chart. Within this class it is reached only from initChart's type "3" branch.
     */
    private void initChartWeekCompareLine() {
        // Cleared before the isProject check; in the type "3" branch isProject is also true, so a
        // request always follows and resets the flag.
        isWeekCompareRequestFinish = false;
        if (isProject) {  //项目级别
            // An empty entity is sent along with the pcId string.
            TProblemsEntity entity = new TProblemsEntity();

            RetrofitUtil.commonRequest(context, HomeService.class, "projectProblemWeekCompare", new CallBack() {
                @Override
                public void onSuccess(Object object) {
                    Map map = (Map) object;
                    if (String.valueOf(map.get("code")).equals("0")) {
                        //返回数据封装（本周和上周的问题数量）到Map中。
                        Map resultMap = (Map) map.get("result");

                        // Three parallel lists: type names, last-week counts and this-week counts,
                        // matched by index.
                        List<String> classify = (List) resultMap.get("classify");
                        List<Integer> lastWeekClassifyCount = (List) resultMap.get("lastWeekClassifyCount");
                        List<Integer> weekClassifyCount = (List) resultMap.get("weekClassifyCount");

                        // An empty or missing type list hides the chart and skips the series
                        // build.
                        if (classify != null && classify.size() > 0) {

                            //只显示6个问题类型
                            if (classify.size() >= 6) {
                                // Only the first six types are kept; for example 9 types become
                                // the first 6, and all three lists are cut the same way.
                                classify = classify.subList(0,6);
                                lastWeekClassifyCount = lastWeekClassifyCount.subList(0,6);
                                weekClassifyCount = weekClassifyCount.subList(0,6);
                            }

                            // Index 0 is last week and index 1 this week, matching the two colours
                            // given in initChartProblemWeekCompareBar.
                            aaSeriesElementArrayWeekCompare = new AASeriesElement[2];

                            // toArray into a presized array gives String[] and Object[] values in
                            // the shapes the chart calls expect.
                            String[] categories = new String[classify.size()];
                            categories = classify.toArray(categories);

                            Object[] lastWeekClassifyCountArray = new Object[lastWeekClassifyCount.size()];
                            lastWeekClassifyCountArray = lastWeekClassifyCount.toArray(lastWeekClassifyCountArray);

                            Object[] weekClassifyCountArray = new Object[weekClassifyCount.size()];
                            weekClassifyCountArray = weekClassifyCount.toArray(weekClassifyCountArray);

                            // Both series carry visible data labels in 13-pt translucent black
                            // with no text outline, so each column shows its count.
                            AASeriesElement aaSeriesElementLastWeek = new AASeriesElement()
                                    .lineWidth(5f)
                                    .name("上周")
                                    .data(lastWeekClassifyCountArray)
                                    .dataLabels(new AADataLabels()
                                            .enabled(true)
                                            .color(AAColor.rgbaColor(0, 0, 0, 0.6f))
                                            .style(new AAStyle()
                                                    .fontSize(13.0f)
                                                    .textOutline("none")));

                            AASeriesElement aaSeriesElementThisWeek = new AASeriesElement()
                                    .lineWidth(5f)
                                    .name("本周")
                                    .data(weekClassifyCountArray)
                                    .dataLabels(new AADataLabels()
                                            .enabled(true)
                                            .color(AAColor.rgbaColor(0, 0, 0, 0.6f))
                                            .style(new AAStyle()
                                                    .fontSize(13.0f)
                                                    .textOutline("none")));


                            aaSeriesElementArrayWeekCompare[0] = aaSeriesElementLastWeek;
                            aaSeriesElementArrayWeekCompare[1] = aaSeriesElementThisWeek;

                            // The refresh path swaps only the series; the categories from the
                            // first draw stay on the x axis.
                            if (isReLoginToRefreshWeekCompare) {
                                chartProblemWeekCompare.aa_onlyRefreshTheChartDataWithChartOptionsSeriesArray(aaSeriesElementArrayWeekCompare);
                                isReLoginToRefreshWeekCompare = false;
                            } else {
                                initChartProblemWeekCompareBar(aaSeriesElementArrayWeekCompare, categories);
                            }

                            // Shown on both paths once a series is ready; the GONE branches cover
                            // empty data and non-"0" codes.
                            problemWeekCompareLayout.setVisibility(View.VISIBLE);
                        } else {
                            problemWeekCompareLayout.setVisibility(View.GONE);
                        }

                    } else {
                        problemWeekCompareLayout.setVisibility(View.GONE);
                    }

                    // Completion gate repeated in every loader: the indicator stops only when this
                    // callback is the last of the started requests to finish.
                    isWeekCompareRequestFinish = true;
                    if (isHeaderRequestFinish && isDutyRequestFinish
                            && isProgressRequestFinish && isPieRequestFinish && isLineRequestFinish && isWeekCompareRequestFinish && isWeekTypeRequestFinish) {
                        refreshLayout.endRefreshing();
                    }
                }

                @Override
                public void onFailure(Object object, Throwable t) {
                    problemWeekCompareLayout.setVisibility(View.GONE);
                    isWeekCompareRequestFinish = true;
                    if (isHeaderRequestFinish && isDutyRequestFinish
                            && isProgressRequestFinish && isPieRequestFinish && isLineRequestFinish && isWeekCompareRequestFinish && isWeekTypeRequestFinish) {
                        refreshLayout.endRefreshing();
                    }
                }

            }, String.valueOf(currentUser.getPcId()), entity);

        }
    }

    //图表3数据：隐患发现，周报各类型数量
    private void initChartWeekTypeLine() {
        // Fetches this week's count per problem type and draws the weekly pie; it is reached only
        // from the type "3" branch.
        isWeekTypeRequestFinish = false;
        if (isProject) {  //项目级别
            TProblemsEntity entity = new TProblemsEntity();

            RetrofitUtil.commonRequest(context, HomeService.class, "projectProblemWeekType", new CallBack() {
                @Override
                public void onSuccess(Object object) {
                    Map map = (Map) object;
                    if (String.valueOf(map.get("code")).equals("0")) {
                        // Each row holds "classify" (the type name) and "classifyCount" (its count
                        // for the week).
                        List<Map> resultList = (List) map.get("result");
                        if (resultList != null && resultList.size() > 0) {
                            // Builds one [name, count] pair per row, in the point shape the pie
                            // series accepts.
                            Object[][] allValue = new Object[resultList.size()][];
                            for (int i = 0; i < resultList.size(); i++) {
                                Map typeMap = resultList.get(i);
                                String classify = String.valueOf(typeMap.get("classify"));
                                // The count arrives as any value and is turned into an int through
                                // its string form.
                                int classifyCount = Integer.parseInt(String.valueOf(typeMap.get("classifyCount")));
                                Object[] value = new Object[2];
                                // 类型名称过长时截断
                                if (classify.length() > 32) {
                                    // Long names are cut to 32 characters plus "..."; a
                                    // 40-character name becomes 35 characters.
                                    classify = classify.substring(0, 32) + "...";
                                }
                                value[0] = classify;
                                value[1] = classifyCount;
                                allValue[i] = value;
                            }

                            // Both paths rebuild the model and draw it; the refresh path then also
                            // pushes the same model through aa_refreshChartWithChartModel.
                            if (isReLoginToRefreshWeekType) {
                                initChartProblemWeekTypeCircle(allValue);
                                chartProblemWeekType.aa_refreshChartWithChartModel(modelProblemWeekType);
                                problemWeekTypeLayout.setVisibility(View.VISIBLE);
                                isReLoginToRefreshWeekType = false;
                            } else {
                                initChartProblemWeekTypeCircle(allValue);
                                problemWeekTypeLayout.setVisibility(View.VISIBLE);
                            }
                        } else {
                            problemWeekTypeLayout.setVisibility(View.GONE);
                        }
                    } else {
                        problemWeekTypeLayout.setVisibility(View.GONE);
                    }

                    // Set on both success branches and on failure, then the shared gate is
                    // checked.
                    isWeekTypeRequestFinish = true;
                    if (isHeaderRequestFinish && isDutyRequestFinish
                            && isProgressRequestFinish && isPieRequestFinish && isLineRequestFinish && isWeekCompareRequestFinish && isWeekTypeRequestFinish) {
                        refreshLayout.endRefreshing();
                    }
                }

                @Override
                public void onFailure(Object object, Throwable t) {
                    problemWeekTypeLayout.setVisibility(View.GONE);
                    isWeekTypeRequestFinish = true;
                    if (isHeaderRequestFinish && isDutyRequestFinish
                            && isProgressRequestFinish && isPieRequestFinish && isLineRequestFinish && isWeekCompareRequestFinish && isWeekTypeRequestFinish) {
                        refreshLayout.endRefreshing();
                    }
                }

            }, String.valueOf(currentUser.getPcId()), entity);

        }
    }

    //初始化问题本周和上周柱状对比图
    private AAOptions modelProblemWeekCompare;

    /**
     * Builds a column chart with the given series and x categories, with the y axis hidden but
     * kept integer-only and starting at 0.
     */
    private void initChartProblemWeekCompareBar(AASeriesElement[] aaSeriesElementArray, String[] categories) {
        // The formatter cuts x labels longer than 4 characters to their first 3 plus "..."; for
        // example a 6-character type shows 3 characters and "...".
        AALabels xLabels = new AALabels()
                .formatter(" function () {\n        return this.value.length > 4 ? this.value.substring(0, 3) + '...' : this.value;\n        }")
                .useHTML(true)
                .style(new AAStyle()
                        .color("#000000"))
                .rotation(0f)
                .enabled(true);

        // The y-axis labels are styled here even though the y axis itself is made invisible below.
        AALabels labels = new AALabels()
                .style(new AAStyle()
                        .color("#000000"))
                .enabled(true);

        // The two colours apply in series order, light blue for last week and red for this week,
        // on a white background.
        modelProblemWeekCompare = new AAOptions()
                .touchEventEnabled(true)
                .chart(new AAChart()
                        .type("column")
                        .inverted(false)
                        .backgroundColor("#ffffff"))
                .colors(new Object[]{"#64b5f6", "#e57373"})
                .title(new AATitle()
                        .text("")
                )
                .xAxis(new AAXAxis().categories(categories)
                        .gridLineWidth(0f)
                        .labels(xLabels))
                .yAxis(new AAYAxis()
                        .gridLineWidth(0f)
                        .lineWidth(0f)
                        .allowDecimals(false)
                        .visible(false)
                        .title(new AATitle()
                                .text(""))
                        .min(0f)
                        .labels(labels))
                .tooltip(new AATooltip().enabled(true))
                .series(aaSeriesElementArray
                );

        // A full draw; later reloads with the refresh flag raised update only the series.
        chartProblemWeekCompare.aa_drawChartWithChartOptions(modelProblemWeekCompare);
    }

    //图表3：隐患发现，周报饼图
    private AAChartModel modelProblemWeekType;

    /**
     * Draws the weekly pie from [name, count] rows, each labelled with its name, its count
     * followed by "起" and its percentage to one decimal.
     */
    private void initChartProblemWeekTypeCircle(Object[][] allValue) {

        // Ten theme colours are given for the slices; the pie size is 180, larger than the
        // type-share pie's 150.
        String[] colors = {"#e57373", "#ba68c8", "#7986cb", "#4fc3f7", "#4db6ac", "#aed581", "#fff176", "#ffb74d", "#ff8a65", "#a1887f"};

        modelProblemWeekType = new AAChartModel()
                .chartType("pie")
                .backgroundColor("#ffffff")
                .title("")
                .legendEnabled(false)
                .dataLabelsEnabled(false)
                .yAxisTitle("")
                .colorsTheme(colors)
                .series(new AAPie[]{
                        new AAPie()
                                .showInLegend(true)
                                .name("数量")
                                .size(180f)
                                .dataLabels(new AADataLabels()
                                        .enabled(true)
                                        .useHTML(true)
                                        .distance(10f)
                                        .format("<b>{point.name}</b><br>{point.y}起（{point.percentage:.1f} %）"))
                                .data(allValue)
                }
                );
        // Stored in modelProblemWeekType first, so the refresh path in initChartWeekTypeLine can
        // reuse the same model.
        chartProblemWeekType.aa_drawChartWithChartModel(modelProblemWeekType);
    }

    //图表4：隐患发现、类型占比:饼状图
    private AAChartModel modelProblemTypeCircle;

    /**
     * Draws the type-share pie and shows its layout itself, so callers need no separate visibility
     * step on the first-draw path.
     */
    private void initChartProblemTypeCircle(Object[][] allValue) {
        // 显示图标
        problemTypeLayout.setVisibility(View.VISIBLE);
        String[] colors = {"#e57373", "#ba68c8", "#7986cb", "#4fc3f7", "#4db6ac", "#aed581", "#fff176", "#ffb74d", "#ff8a65", "#a1887f"};

        // Same pie set-up as the weekly type chart but with size 150; the label format shows name,
        // count and percentage.
        modelProblemTypeCircle = new AAChartModel()
                .chartType("pie")
                .backgroundColor("#ffffff")
                .title("")
                .legendEnabled(false)
                .dataLabelsEnabled(false)
                .yAxisTitle("")
                .colorsTheme(colors)
                .series(new AAPie[]{
                        new AAPie()
                                .showInLegend(true)
                                .name("数量")
                                .size(150f)
                                .dataLabels(new AADataLabels()
                                        .enabled(true)
                                        .useHTML(true)
                                        .distance(10f)
                                        .format("<b>{point.name}</b><br>{point.y}起（{point.percentage:.1f} %）"))
                                .data(allValue)
                }
                );
        chartProblemTypeCircle.aa_drawChartWithChartModel(modelProblemTypeCircle);
    }

    //图表4数据：从后台获取隐患类型占比
    private void initChartPie() {
        // Marks the pie request as outstanding for the shared refresh gate.
        isPieRequestFinish = false;
        // The endpoint follows isProject, and the request carries an empty CommonForm.
        String url = isProject ? "getChartPieProject" : "getChartPieCompany";
        CommonForm entity = new CommonForm();
        RetrofitUtil.commonRequest(context, HomeService.class, url, new CallBack() {
            @Override
            public void onSuccess(Object object) {
                Map map = (Map) object;
                if (String.valueOf(map.get("code")).equals("0")) {
                    List<Map> resultList = (List) map.get("result");
                    if (resultList != null && resultList.size() > 0) {
                        // At most nine slices are built: up to eight named types plus one merged
                        // "其他" slice.
                        Object[][] allValue = new Object[9][];
                        // With more than nine rows, the first eight rows not named "其他" are kept
                        // and everything else, including any incoming "其他" row, goes into one "其他"
                        // slice.
                        if (resultList.size() > 9) {
                            // 类型超过9个时只单独显示前8个，其余数量合并为“其他”
                            int totalCount = 0;
                            // Sums every row's "cnt" first, so the merged slice can be taken as
                            // total minus shown.
                            for (Map itemMap : resultList) {
                                totalCount += Integer.parseInt(String.valueOf(itemMap.get("cnt")));
                            }
                            // index counts only rows actually placed, so a skipped "其他" row does
                            // not use up one of the eight places.
                            int index = 0;
                            int shownCount = 0;
                            for (Map itemMap : resultList) {
                                // Stops once eight named slices are placed, leaving row 8 for the
                                // merged bucket.
                                if (index >= 8) {
                                    break;
                                }
                                String item = String.valueOf(itemMap.get("item"));
                                int cnt = Integer.parseInt(String.valueOf(itemMap.get("cnt")));
                                // An incoming "其他" row is left out here; its count ends up in the
                                // merged slice through the difference below.
                                if (!"其他".equals(item)) {
                                    shownCount += cnt;
                                    Object[] value = new Object[2];
                                    if (item.length() > 32) {
                                        item = item.substring(0, 32) + "...";
                                    }
                                    value[0] = item;
                                    value[1] = cnt;
                                    allValue[index] = value;
                                    index++;
                                }
                            }
                            // For example 12 rows totalling 100, of which the placed eight sum to
                            // 80, give "其他" = 20.
                            allValue[8] = new Object[]{"其他", totalCount - shownCount};
                        } else {
                            // With nine or fewer rows, each row maps to one slice in server order,
                            // with names over 32 characters cut.
                            for (int i = 0; i < resultList.size(); i++) {
                                Map itemMap = resultList.get(i);
                                String item = String.valueOf(itemMap.get("item"));
                                int cnt = Integer.parseInt(String.valueOf(itemMap.get("cnt")));
                                Object[] value = new Object[2];
                                if (item.length() > 32) {
                                    item = item.substring(0, 32) + "...";
                                }
                                value[0] = item;
                                value[1] = cnt;
                                allValue[i] = value;
                            }
                        }

                        // Both paths draw through initChartProblemTypeCircle; the refresh path
                        // then also refreshes with the same model and lowers its flag.
                        if (isReLoginToRefreshPie) {
                            initChartProblemTypeCircle(allValue);
                            chartProblemTypeCircle.aa_refreshChartWithChartModel(modelProblemTypeCircle);
                            problemTypeLayout.setVisibility(View.VISIBLE);
                            isReLoginToRefreshPie = false;
                        } else {
                            initChartProblemTypeCircle(allValue);
                        }
                    } else {
                        problemTypeLayout.setVisibility(View.GONE);
                    }
                } else {
                    problemTypeLayout.setVisibility(View.GONE);
                }

                // Set after either success branch; the failure callback does the same.
                isPieRequestFinish = true;
                if (isHeaderRequestFinish && isDutyRequestFinish
                        && isProgressRequestFinish && isPieRequestFinish && isLineRequestFinish && isWeekCompareRequestFinish && isWeekTypeRequestFinish) {
                    refreshLayout.endRefreshing();
                }
            }

            @Override
            public void onFailure(Object object, Throwable t) {
                problemTypeLayout.setVisibility(View.GONE);
                isPieRequestFinish = true;
                if (isHeaderRequestFinish && isDutyRequestFinish
                        && isProgressRequestFinish && isPieRequestFinish && isLineRequestFinish && isWeekCompareRequestFinish && isWeekTypeRequestFinish) {
                    refreshLayout.endRefreshing();
                }
            }
        }, entity);
    }

    //图表5：隐患总数趋势线状图
    // 记录按天
    private AASeriesElement[] aaSeriesElementArrayDay;
    // 记录累计
    private AASeriesElement[] aaSeriesElementArrayAll;
    /**
     * Model of the trend line, rebuilt on each first-draw path; the toggle buttons later change
     * only its series.
     */
    private AAChartModel modelProblemNumLine;

    //从后台代码获取问题总数的数据
    private void initChartLine() {
        // Marks the line request as outstanding for the shared refresh gate.
        isLineRequestFinish = false;
        String projectUrl = "getChartLineProject";
        String companyUrl = "getChartLineCompany";

        // The endpoint follows isProject, the same choice as in initChartPie.
        String url = isProject ? projectUrl : companyUrl;
        CommonForm entity = new CommonForm();
        // The date window must match the 30 slots built below, one per day.
        entity.setDateLength(29); // 加上当天共30天
        RetrofitUtil.commonRequest(context, HomeService.class, url, new CallBack() {
            @Override
            public void onSuccess(Object object) {
                Map map = (Map) object;
                if (String.valueOf(map.get("code")).equals("0")) {
                    // Both arrays are replaced on every successful response, so the toggle buttons
                    // always switch between the latest data.
                    aaSeriesElementArrayDay = new AASeriesElement[3];
                    aaSeriesElementArrayAll = new AASeriesElement[3];

                    //每天的发现、整改、复核问题数量
                    List<Map<String, Object>> mapListFind = (List<Map<String, Object>>) map.get("problemCnt");
                    // Each list holds {date, cnt} rows for days that had activity; days absent
                    // from a list count as 0 below.
                    List<Map<String, Object>> mapListSolve = (List<Map<String, Object>>) map.get("problemSolveCnt");
                    List<Map<String, Object>> mapListCheck = (List<Map<String, Object>>) map.get("problemCheckCnt");

                    // Baselines: totals reached before the 30-day window, used as the start of
                    // each cumulative line. The casts need these values to be boxed Integers.
                    int problemBeforeCnt = (int) map.get("problemBeforeCnt");  //统计区间之前发现问题累计数量
                    int problemBeforeSolveCnt = (int) map.get("problemBeforeSolveCnt");  //统计区间之前整改问题累计数量
                    int problemBeforeCheckCnt = (int) map.get("problemBeforeCheckCnt");  //统计区间之前复核问题累计数量

                    // 日期数组，用于x轴显示
                    String[] categories = new String[30];
                    // 日期数组，用于匹配返回数据
                    String[] queryDates = new String[30];

                    // "now" is read once, so all 30 slots are computed from the same instant.
                    Date now = new Date();
                    String[] tempDate;
                    //（一）返回数据的x轴日期格式
                    for (int i = 29; i >= 0; i--) {
                        // i runs 29 down to 0 and fills slot 29-i, so slot 0 is 29 days ago and
                        // slot 29 is today.
                        tempDate = getPreDate(now, i);
                        // categories carries the short MM-dd axis label, and queryDates the
                        // yyyy-MM-dd key matched against the response rows.
                        categories[29 - i] = tempDate[0];
                        queryDates[29 - i] = tempDate[1];
                    }

                    // （二）解析返回数据
                    Object[] allValueFind = new Object[30];
                    Object[] allValueSolve = new Object[30];
                    Object[] allValueCheck = new Object[30];

                    // For each of the 30 days, each list is searched in turn, and the count stays
                    // 0 when no row carries that date.
                    for (int i = 0; i < queryDates.length; i++) {
                        String date = queryDates[i];

                        // Counts reset per day, so a day missing from a list records 0 and not the
                        // previous day's value.
                        int findCount = 0;
                        int solveCount = 0;
                        int checkCount = 0;

                        //（2.1）解析返回数据中的发现问题数量
                        for (Map<String, Object> mapFind : mapListFind) {  // 每一天的天数和发现问题数量
                            String mapDate = String.valueOf(mapFind.get("date"));
                            // The first row with a matching date wins; a later row with the same
                            // date is ignored.
                            if (mapDate.equals(date)) {  //判断是那一天
                                findCount = (int) mapFind.get("cnt");
                                break;
                            }
                        }
                        // Daily values are stored as boxed ints, which the cumulative loop casts
                        // back.
                        allValueFind[i] = findCount;

                        //（2.2）解析返回数据中的整改问题数量
                        for (Map<String, Object> mapSolve :
                                mapListSolve) {
                            String key = String.valueOf(mapSolve.get("date"));
                            if (key.equals(date)) {
                                solveCount = (int) mapSolve.get("cnt");
                                break;
                            }
                        }
                        allValueSolve[i] = solveCount;

                        //（2.3）解析返回数据中的复核问题数量
                        for (Map<String, Object> mapCheck :
                                mapListCheck) {
                            String key = String.valueOf(mapCheck.get("date"));
                            if (key.equals(date)) {
                                checkCount = (int) mapCheck.get("cnt");
                                break;
                            }
                        }
                        allValueCheck[i] = checkCount;
                    }

                    //（三）
                    AASeriesElement aaSeriesElement1 = new AASeriesElement()
                            .lineWidth(2f)
                            .name("发现")
                            .data(allValueFind);

                    AASeriesElement aaSeriesElement2 = new AASeriesElement()
                            .lineWidth(2f)
                            .name("整改")
                            .data(allValueSolve);

                    AASeriesElement aaSeriesElement3 = new AASeriesElement()
                            .lineWidth(2f)
                            .name("复核")
                            .data(allValueCheck);

                    // The daily array holds find, solve and check in that order, matching the
                    // three theme colours of the line model.
                    aaSeriesElementArrayDay[0] = aaSeriesElement1;
                    aaSeriesElementArrayDay[1] = aaSeriesElement2;
                    aaSeriesElementArrayDay[2] = aaSeriesElement3;


                    // Cumulative series: each slot is the previous running total plus that day's
                    // count.
                    Object[] allAllValueFind = new Object[30];
                    Object[] allAllValueSolve = new Object[30];
                    Object[] allAllValueCheck = new Object[30];

                    //累加 aaSeriesElementArrayAll
                    for (int i = 0; i < 30; i++) {

                        // Slot 0 starts from the pre-window total; for example a baseline of 50
                        // with daily finds 2, 0, 3 gives 52, 52, 55.
                        int day30Problem = i == 0 ? problemBeforeCnt + 0 : (int) allAllValueFind[i - 1];
                        allAllValueFind[i] = day30Problem + (int) allValueFind[i];

                        // Solve and check accumulate in the same way from their own baselines.
                        int day30Solve = i == 0 ? problemBeforeSolveCnt + 0 : (int) allAllValueSolve[i - 1];
                        allAllValueSolve[i] = day30Solve + (int) allValueSolve[i];

                        int day30Check = i == 0 ? problemBeforeCheckCnt + 0 : (int) allAllValueCheck[i - 1];
                        allAllValueCheck[i] = day30Check + (int) allValueCheck[i];
                    }

                    AASeriesElement aaAllSeriesElement1 = new AASeriesElement()
                            .lineWidth(2f)
                            .name("发现")
                            .data(allAllValueFind);

                    AASeriesElement aaAllSeriesElement2 = new AASeriesElement()
                            .lineWidth(2f)
                            .name("整改")
                            .data(allAllValueSolve);

                    AASeriesElement aaAllSeriesElement3 = new AASeriesElement()
                            .lineWidth(2f)
                            .name("复核")
                            .data(allAllValueCheck);

                    aaSeriesElementArrayAll[0] = aaAllSeriesElement1;
                    aaSeriesElementArrayAll[1] = aaAllSeriesElement2;
                    aaSeriesElementArrayAll[2] = aaAllSeriesElement3;

                    // The refresh path swaps in the daily series and resets the title and buttons
                    // to the daily view, keeping the axis categories of the first draw.
                    if (isReLoginToRefreshLine) {
                        chartLineTitle.setText("每日隐患趋势");
                        chartProblemNumLine.aa_onlyRefreshTheChartDataWithChartOptionsSeriesArray(aaSeriesElementArrayDay);
                        chartLineButtonRight.setVisibility(View.VISIBLE);
                        chartLineButtonLeft.setVisibility(View.GONE);
                        problemLineLayout.setVisibility(View.VISIBLE);
                        isReLoginToRefreshLine = false;
                    } else {
                        // The first draw always starts on the daily series; the right button then
                        // offers the cumulative view.
                        initChartProblemNumLine(aaSeriesElementArrayDay, categories);
                        chartLineButtonRight.setVisibility(View.VISIBLE);
                        chartLineButtonLeft.setVisibility(View.GONE);
                        problemLineLayout.setVisibility(View.VISIBLE);


                    }

                } else {
                    // A non-"0" code hides the chart but still falls through to the completion
                    // gate below.
                    problemLineLayout.setVisibility(View.GONE);

                }

                // Set on success either way; the failure callback hides the layout and does the
                // same.
                isLineRequestFinish = true;
                if (isHeaderRequestFinish && isDutyRequestFinish
                        && isProgressRequestFinish && isPieRequestFinish && isLineRequestFinish && isWeekCompareRequestFinish && isWeekTypeRequestFinish) {
                    refreshLayout.endRefreshing();
                }

            }

            @Override
            public void onFailure(Object object, Throwable t) {
                problemLineLayout.setVisibility(View.GONE);

                isLineRequestFinish = true;
                if (isHeaderRequestFinish && isDutyRequestFinish
                        && isProgressRequestFinish && isPieRequestFinish && isLineRequestFinish && isWeekCompareRequestFinish && isWeekTypeRequestFinish) {
                    refreshLayout.endRefreshing();
                }
            }

        }, entity);
    }

    //问题总数趋势线状图日期解析
    private String[] getPreDate(Date date, int offset) {
        // The offset is negated, so 0 is the given day and 29 is 29 days earlier.
        Date result = DateUtils.addDateDays(date, -offset);
        // Returns a pair: index 0 is the MM-dd axis label and index 1 the yyyy-MM-dd key used to
        // match response rows.
        String dateToCategorize = DateUtils.format(result, "MM-dd");
        String dateToQuery = DateUtils.format(result, "yyyy-MM-dd");
        return new String[]{dateToCategorize, dateToQuery};
    }

    /* 初始化问题总数趋势折线图*/
    private void initChartProblemNumLine(AASeriesElement[] aaSeriesElementArray, String[] categories) {
        // Made visible before drawing; callers also set it after this returns.
        problemLineLayout.setVisibility(View.VISIBLE);

        // The y axis uses whole numbers from 0, with grid lines on y only, and three colours in
        // series order: find, solve, check.
        modelProblemNumLine = new AAChartModel()
                .chartType("line")
                .title("")
                .backgroundColor("#ffffff")
                .categories(categories)
                .dataLabelsEnabled(false)
                .yAxisGridLineWidth(1f)
                .yAxisLineWidth(1f)
                .yAxisAllowDecimals(false)
                .yAxisVisible(true)
                .yAxisTitle("")
                .yAxisMin(0f)
                .xAxisGridLineWidth(0f)
                .axesTextColor("#000000")
                .touchEventEnabled(true)
                .colorsTheme(new Object[]{"#F74C31", "#F78207", "#28B7A3"})
                .series(aaSeriesElementArray);

        // Markers are drawn as hollow points of radius 3.
        modelProblemNumLine.markerSymbolStyle("innerBlank")
                .markerRadius(3f);

        chartProblemNumLine.aa_drawChartWithChartModel(modelProblemNumLine);
    }

    //获取项目问题数量信息
    private void initHeader() {
        // Marks the header request as outstanding for the shared refresh gate.
        isHeaderRequestFinish = false;

        // Project users load their own project's detail, keyed by pcId; others load the company
        // header.
        if (isProject) {  //项目级别
            CommonForm entity = new CommonForm();
            entity.setProjectId(currentUser.getPcId());

            // The response carries the project entity under "result" and the problem counts under
            // "problemMap".
            RetrofitUtil.commonRequest(context, ProjectService.class, "oneProjectDetail", new CallBack() {
                @Override
                public void onSuccess(Object object) {
                    Map map = (Map) object;
                    if (String.valueOf(map.get("code")).equals("0")) {
                        Map resultMap = (Map) map.get("result");
                        // The map is converted to JSON and back with fastjson to get a typed
                        // TProjectInfoEntity.
                        TProjectInfoEntity entity = JSONObject.parseObject(JSONObject.toJSONString(resultMap), TProjectInfoEntity.class);
                        teamNum.setText(entity.getTeamCount());
                        userNum.setText(entity.getUserCount());
                        cameraNum.setText(entity.getIpcCount());
                        riskNum.setText(entity.getRiskCount());

                        Map problemMap = (Map) map.get("problemMap");

                        // formatStringNum turns null, "null" and empty into "0", so parseInt
                        // receives a number for missing fields.
                        int problemFind = Integer.parseInt(formatStringNum(problemMap.get("problemFind")));
                        int problemSolve = Integer.parseInt(formatStringNum(problemMap.get("problemSolve")));
                        int problemRecheck = Integer.parseInt(formatStringNum(problemMap.get("problemRecheck")));

                        // For example find 5, solve 3 and recheck 2 show 10 found and 5 solved
                        // (solve plus recheck) below.
                        int problemFindNum = problemFind + problemSolve + problemRecheck;  // 总发现数量需要包含所有已经解决的问题

                        findNum.setText(problemFindNum + "");
                        findNumToday.setText("+" + formatStringNum(problemMap.get("problemCntToday")));

                        // The solved total includes rechecked problems, as those have also passed
                        // through solving.
                        solveNum.setText((problemSolve + problemRecheck) + "");
                        solveNumToday.setText("+" + formatStringNum(problemMap.get("problemSolveToday")));

                        // The recheck count is shown as its string form, through the same
                        // defaulting.
                        checkNum.setText(formatStringNum(problemMap.get("problemRecheck")));
                        checkNumToday.setText("+" + formatStringNum(problemMap.get("problemRecheckToday")));

                        // The overdue-unsolved count has no today figure; its tile shows only the
                        // total.
                        delayNum.setText(formatStringNum(problemMap.get("expireUnSolve")));
                    }

                    // A non-"0" code leaves the header views with their previous text, and still
                    // reports the request as finished.
                    isHeaderRequestFinish = true;
                    if (isHeaderRequestFinish && isDutyRequestFinish
                            && isProgressRequestFinish && isPieRequestFinish && isLineRequestFinish && isWeekCompareRequestFinish && isWeekTypeRequestFinish) {
                        refreshLayout.endRefreshing();
                    }
                }

                @Override
                public void onFailure(Object object, Throwable t) {
                    isHeaderRequestFinish = true;
                    // Only the project path shows a network toast on failure; the company path
                    // fails silently.
                    ToastUtils.showLong("请检查网络");
                    if (isHeaderRequestFinish && isDutyRequestFinish
                            && isProgressRequestFinish && isPieRequestFinish && isLineRequestFinish && isWeekCompareRequestFinish && isWeekTypeRequestFinish) {
                        refreshLayout.endRefreshing();
                    }
                }

            }, entity);


        } else {  //公司级别
            // The company header response goes straight to initHeaderText as the "result" map.
            RetrofitUtil.commonRequest(context, HomeService.class, "getHeaderCompany", new CallBack() {
                @Override
                public void onSuccess(Object object) {
                    Map map = (Map) object;
                    if (String.valueOf(map.get("code")).equals("0")) {
                        Map problemMap = (Map) map.get("result");

                        initHeaderText(problemMap);
                    }

                    isHeaderRequestFinish = true;
                    if (isHeaderRequestFinish && isDutyRequestFinish
                            && isProgressRequestFinish && isPieRequestFinish && isLineRequestFinish && isWeekCompareRequestFinish && isWeekTypeRequestFinish) {
                        refreshLayout.endRefreshing();
                    }
                }

                @Override
                public void onFailure(Object object, Throwable t) {
                    isHeaderRequestFinish = true;
                    if (isHeaderRequestFinish && isDutyRequestFinish
                            && isProgressRequestFinish && isPieRequestFinish && isLineRequestFinish && isWeekCompareRequestFinish && isWeekTypeRequestFinish) {
                        refreshLayout.endRefreshing();
                    }
                }
            });
        }

    }

    // 首页顶部显示
    private void initHeaderText(Map problemMap) {
        // Fills the header tiles from one map. Values go to the views through String.valueOf,
        // without the formatStringNum defaulting used by the project path.
        String projectNum = String.valueOf(problemMap.get("projectUser"));
        String problemFind = String.valueOf(problemMap.get("problemCnt"));
        String problemFindToday = String.valueOf(problemMap.get("problemCntToday"));
        String problemSolve = String.valueOf(problemMap.get("problemSolve"));
        String problemSolveToday = String.valueOf(problemMap.get("problemSolveToday"));
        String problemRecheck = String.valueOf(problemMap.get("problemRecheck"));
        String problemRecheckToday = String.valueOf(problemMap.get("problemRecheckToday"));
        String unSolveCount = String.valueOf(problemMap.get("expireUnSolve"));
        String riskNumString = String.valueOf(problemMap.get("companyRiskCnt"));
        // The camera total adds the offline and online counts, for example 3 offline and 7 online
        // show "10".
        String cameraCount;
        String laborNum;
        if (isProject) {
            cameraCount = String.valueOf(Integer.parseInt(String.valueOf(problemMap.get("projectCameraOffline"))) + Integer.parseInt(String.valueOf(problemMap.get("projectCameraOnline"))));
            laborNum = String.valueOf(problemMap.get("projectLabor"));
        } else {
            cameraCount = String.valueOf(Integer.parseInt(String.valueOf(problemMap.get("companyCameraOffline"))) + Integer.parseInt(String.valueOf(problemMap.get("companyCameraOnline"))));
            laborNum = String.valueOf(problemMap.get("companyLabor"));
        }

        // The "projectUser" value goes to the user tile, and the labor count to the team tile.
        userNum.setText(projectNum);
        cameraNum.setText(cameraCount);
        teamNum.setText(laborNum);
        findNum.setText(problemFind);
        findNumToday.setText("+" + problemFindToday);
        solveNum.setText(problemSolve);
        solveNumToday.setText("+" + problemSolveToday);
        checkNum.setText(problemRecheck);
        checkNumToday.setText("+" + problemRecheckToday);
        delayNum.setText(unSolveCount);

        riskNum.setText(riskNumString);

    }

    // 天气预警信息
    private void initWeather() {
        // 先把原有的清空
        weatherList = null;
        // Fetches warnings, drops those whose ids are in the stored "weatherOldIds" list, and
        // shows the rest one dialog at a time.
        RetrofitUtil.commonRequest(context, HomeService.class, "getHeaderWeather", new CallBack() {
            @Override
            public void onSuccess(Object object) {
                Map returnMap = (Map) object;
                if (String.valueOf(returnMap.get("code")).equals("0")) {
                    List<Map> weatherLists = (List) returnMap.get("weather");
                    if (!weatherLists.isEmpty()) {
                        // The seen list is stored as comma-terminated ids, for example "5,112,".
                        weatherOldIds = SPUtils.getInstance().getString("weatherOldIds");
                        // A missing key is treated as an empty list, so nothing is filtered out.
                        if (StringUtils.isEmpty(weatherOldIds)) {
                            weatherOldIds = "";
                        }
                        weatherList = new ArrayList<>();
                        for (Map weatherInfo : weatherLists) {
                            // weatherId is overwritten on every pass of this loop, which is why it
                            // is reset to the first kept warning below.
                            weatherId = String.valueOf(weatherInfo.get("id"));
                            // A comma is added on both sides so ids match whole; for example
                            // ",5,112," does not contain ",12,", so id 12 stays in the list.
                            if (("," + weatherOldIds).contains("," + weatherId + ",")) continue;
                            weatherList.add(weatherInfo);
                        }

                        // Index and count are reset for the chain of dialogs started below.
                        weatherCount = weatherList.size();
                        weatherCurrent = 0;
                        if (!weatherList.isEmpty()) {
                            weatherId = String.valueOf(weatherList.get(weatherCurrent).get("id"));
                            // Only the first dialog is opened here; each later one is opened from
                            // the previous dialog's onDismiss.
                            showWeatherDialog(getWeatherView(weatherList.get(weatherCurrent)));
                        }
                    }
                }
            }

            @Override
            public void onFailure(Object object, Throwable t) {
            }
        });
    }

    /**
     * Builds the warning dialog body: an icon, the type plus level title, and a text cut to 100
     * characters ending with a clickable "查看详情".
     */
    private View getWeatherView(Map map) {
        String type = String.valueOf(map.get("type"));
        String level = String.valueOf(map.get("level"));
        String warningMsg = String.valueOf(map.get("warningMsg"));
        String description = String.valueOf(map.get("description"));

        // The dialog layout is inflated without a parent; DialogPlus places it in its own
        // container.
        View displayView = this.getLayoutInflater().inflate(R.layout.dialog_home_weather, null);
        ImageView weatherIcon = displayView.findViewById(R.id.weather_icon);
        TextView weatherText = displayView.findViewById(R.id.weather_text);
        TextView weatherTodo = displayView.findViewById(R.id.weather_todo);

        // A result of 0 means no drawable matched, and the icon view is then hidden.
        int imageId = getWeatherDrawable(type, level);

        if (imageId == 0) {
            weatherIcon.setVisibility(View.GONE);
        } else {
            Drawable drawable = this.getResources().getDrawable(imageId);
            weatherIcon.setImageDrawable(drawable);
        }

        weatherText.setText(type + level + "预警");

        // Cut to the first 100 characters; a shorter message is kept whole.
        String show = "";
        if (warningMsg.length() > 100) {
            show = warningMsg.substring(0, 100);
        } else {
            show = warningMsg.substring(0, warningMsg.length());
        }

        // String.valueOf turns an absent value into the text "null", so that text counts as
        // missing too.
        if (!StringUtils.isEmpty(warningMsg) && !"null".equalsIgnoreCase(warningMsg)) {
            show = show + "..." + "查看详情";
        } else {
            show = "";
        }

        // 没有预警信息时显示描述
        if (show.length() == 0) {
            // When the warning message is missing, the description goes through the same
            // 100-character cut and suffix.
            if (description.length() > 100) {
                show = description.substring(0, 100);
            } else {
                show = description.substring(0, description.length());
            }

            if (!StringUtils.isEmpty(description) && !"null".equalsIgnoreCase(description)) {
                show = show + "..." + "查看详情";
            } else {
                show = "";
            }
        }

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        };

        // The span is only built when there is text; an empty result leaves the field empty.
        if (show != null && show.length() > 0) {
            SpannableString weatherTodolink = new SpannableString(show);
            // The span covers exactly the last 4 characters, the "查看详情" suffix, which is 4
            // characters long.
            int startIndex = weatherTodolink.length() - 4;
            int endIndex = weatherTodolink.length();
            weatherTodolink.setSpan(new Clickable(listener, context), startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            weatherTodo.setText(weatherTodolink);
            // LinkMovementMethod is required for the ClickableSpan to receive taps inside the
            // TextView.
            weatherTodo.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            weatherTodo.setText(show);
        }

        // 返回整个View
        return displayView;
    }

    /**
     * The dialog cannot be cancelled, so it closes only through weather_cancel, which marks the
     * warning as read. Its onDismiss then opens the next warning.
     */
    private void showWeatherDialog(View view) {
        // The dialog is stored in a field so the click listener can dismiss the one on screen.
        weatherAlert = DialogPlus.newDialog(context)
                .setExpanded(false)
                .setMargin(0, 0, 0, 0)
                .setPadding(16, 48, 16, 48)
                .setContentHolder(new ViewHolder(view))
                .setGravity(Gravity.TOP)
                .setCancelable(false)
                .setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(DialogPlus dialog, View view) {
                        // Closing advances the index before dismissing, because onDismiss reads
                        // weatherCurrent to pick the next warning.
                        if (view.getId() == R.id.weather_cancel) {
                            if (weatherAlert != null) {
                                weatherCurrent++;
                                weatherAlert.dismiss();
                                // The current id is appended with a trailing comma, keeping the
                                // format that initWeather's whole-id match expects.
                                weatherOldIds = weatherOldIds + weatherId + ",";
                                // Persisted at once, so the warning stays hidden on later loads
                                // even if the app closes mid-chain.
                                SPUtils.getInstance().put("weatherOldIds", weatherOldIds);
                            }
                        } else if (view.getId() == R.id.weather_todo) { // 点击查看详情，跳转到天气预警详情页
                            // Passes the full message and description of the warning on screen to
                            // the detail page.
                            Bundle bundle = new Bundle();
                            bundle.putString("weatherMsg", String.valueOf(weatherList.get(weatherCurrent).get("warningMsg")));
                            bundle.putString("weatherDescription", String.valueOf(weatherList.get(weatherCurrent).get("description")));
                            Intent intent = new Intent(context, WeatherDetailActivity.class);
                            intent.putExtras(bundle);
                            context.startActivity(intent);
                        }
                    }
                })
                .setOnDismissListener(new OnDismissListener() {
                    @Override
                    public void onDismiss(DialogPlus dialog) {
                        // 继续显示下一条预警
                        if (weatherCurrent < weatherCount) {
                            // For example, with 3 warnings the cancel button moves the index 0 to
                            // 1 and 1 to 2, each showing the next one, and 2 to 3 ends the chain.
                            weatherId = String.valueOf(weatherList.get(weatherCurrent).get("id"));
                            showWeatherDialog(getWeatherView(weatherList.get(weatherCurrent)));
                        }
                    }
                })
                .create();
        // Each dialog in the chain is a new instance assigned to weatherAlert.
        weatherAlert.show();
    }

    // 评论推送，别人对于自己的评论
    private void initComment() {
        // Fetches ids of comments on hazards the user follows and of replies to the user's
        // comments, keeps those not seen, and shows one combined notice.
        RetrofitUtil.commonRequest(context, CommentService.class, "commentRelatedToMe", new CallBack() {
            @Override
            public void onSuccess(Object object) {
                Map map = (Map) object;
                if (String.valueOf(map.get("code")).equals("0")) {
                    // The result map is converted to JSON and back with fastjson to get the typed
                    // CommentRelatedToMeBO.
                    commentRelatedToMeBO = JSONObject.parseObject(JSONObject.toJSONString(map.get("result")), CommentRelatedToMeBO.class);
                    if (commentRelatedToMeBO != null) {
                        // 优先显示评论
                        commentIdList = new ArrayList<>();
                        // The stored comment list is read only when the response has comment ids;
                        // otherwise commentOldIds keeps its in-memory value.
                        if (commentRelatedToMeBO.getCommentIds() != null && !commentRelatedToMeBO.getCommentIds().isEmpty()) {
                            commentOldIds = SPUtils.getInstance().getString("commentOldIds");
                            if (StringUtils.isEmpty(commentOldIds)) {
                                commentOldIds = "";
                            }
                            for (Long commentId : commentRelatedToMeBO.getCommentIds()) {
                                // Uses the same whole-id comma match as the weather filter.
                                if (("," + commentOldIds).contains("," + commentId + ",")) continue;
                                commentIdList.add(commentId);
                            }
                        }

                        // Replies are filtered against their own stored list, "replyOldIds".
                        replyIdList = new ArrayList<>();
                        if (commentRelatedToMeBO.getReplyIds() != null && !commentRelatedToMeBO.getReplyIds().isEmpty()) {
                            replyOldIds = SPUtils.getInstance().getString("replyOldIds");
                            if (StringUtils.isEmpty(replyOldIds)) {
                                replyOldIds = "";
                            }
                            for (Long replyId : commentRelatedToMeBO.getReplyIds()) {
                                if (("," + replyOldIds).contains("," + replyId + ",")) continue;
                                replyIdList.add(replyId);
                            }
                        }

                        // Comment line first, then reply line; for example 2 comments and 1 reply
                        // give both lines, and no new ids give an empty text.
                        String text = "";
                        if (commentIdList != null && !commentIdList.isEmpty()) {
                            text = "您关注的隐患近期收到了 " + commentIdList.size() + " 条评论\n";
                        }

                        if (replyIdList != null && !replyIdList.isEmpty()) {
                            text = text + "您的评论已被 " + replyIdList.size() + " 人回复";
                        }
                        // The dialog appears only when at least one unseen comment or reply
                        // remains.
                        if (!StringUtils.isEmpty(text)) {
                            Map dataMap = new HashMap();
                            dataMap.put("text", text);
                            showCommentDialog(getCommentView(dataMap));
                        }
                    }
                }
            }

            @Override
            public void onFailure(Object object, Throwable t) {

            }
        });
    }

    /**
     * Builds the notice body from the "text" entry under the title "隐患评论"; the button clicks are
     * handled by the dialog's listener.
     */
    private View getCommentView(Map<String, String> map) {
        View displayView = this.getLayoutInflater().inflate(R.layout.dialog_home_comment, null);
        TextView commentText = displayView.findViewById(R.id.comment_text);
        TextView commentCancel = displayView.findViewById(R.id.comment_cancel);
        TextView commentGo = displayView.findViewById(R.id.comment_go);
        TextView commentTitle = displayView.findViewById(R.id.comment_title);

        commentText.setText(map.get("text"));
        commentTitle.setText("隐患评论");

        return displayView;
    }

    private void showCommentDialog(View view) {
        // Unlike the weather dialog this one can be cancelled, and only its two buttons save the
        // ids as read, so a dialog closed another way shows again on the next load.
        commentAlert = DialogPlus.newDialog(context)
                .setExpanded(false)
                .setMargin(0, 0, 0, 0)
                .setPadding(16, 48, 16, 48)
                .setContentHolder(new ViewHolder(view))
                .setGravity(Gravity.TOP)
                .setCancelable(true)
                .setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(DialogPlus dialog, View view) {
                        if (view.getId() == R.id.comment_cancel) {
                            if (commentAlert != null) {
                                // The ids are saved before dismissal, so they are stored even
                                // though onDismiss does nothing.
                                saveReadCommentToLocal();
                                commentAlert.dismiss();
                            }
                        } else if (view.getId() == R.id.comment_go) { // 点击查看详情，跳转到评论列表
                            if (commentAlert != null) {
                                saveReadCommentToLocal();
                                commentAlert.dismiss();
                            }
                            // The list opens after the ids are saved, so the same items do not pop
                            // up again on return.
                            Intent intent = new Intent(context, CommentListActivity.class);
                            context.startActivity(intent);
                        }
                    }
                })
                .setOnDismissListener(new OnDismissListener() {
                    @Override
                    public void onDismiss(DialogPlus dialog) {
                    }
                })
                .create();
        commentAlert.show();
    }

    // 保存已读信息
    private void saveReadCommentToLocal() {
        // Appends every id shown in this notice to the stored list; the list only grows and is
        // never trimmed.
        if (commentIdList != null && !commentIdList.isEmpty()) {
            for (Long id : commentIdList) {
                commentOldIds = commentOldIds + id + ",";
            }
            // The whole accumulated string is written back under the same key that initComment
            // reads.
            SPUtils.getInstance().put("commentOldIds", commentOldIds);
        }

        if (replyIdList != null && !replyIdList.isEmpty()) {
            for (Long id : replyIdList) {
                replyOldIds = replyOldIds + id + ",";
            }
            SPUtils.getInstance().put("replyOldIds", replyOldIds);
        }
    }

    // 公告弹窗信息
    private void initBulletin() {
        // 先把原有的清空
        bulletinList = null;
        // Fetches unread bulletins and chains one dialog per bulletin, in server order.
        RetrofitUtil.commonRequest(context, BulletinService.class, "getUnreadBulletins", new CallBack() {
            @Override
            public void onSuccess(Object object) {
                // The response is converted to JSON and back into a Map before the code check.
                Map returnMap = JSONObject.parseObject(JSONObject.toJSONString(object), Map.class);
                if (String.valueOf(returnMap.get("code")).equals("0")) {
                    // The list is parsed again from its string form into typed BulletinInfoVO
                    // objects.
                    bulletinList = JSONObject.parseArray(String.valueOf(returnMap.get("bulletinList")), BulletinInfoVO.class);
                    if (!bulletinList.isEmpty()) {
                        bulletinCount = bulletinList.size();
                        bulletinCurrent = 0;
                        // bulletinId tracks the bulletin on screen; the cancel handler reports it
                        // as read.
                        bulletinId = String.valueOf(bulletinList.get(bulletinCurrent).getId());
                        showBulletinDialog(getBulletinView(bulletinList.get(bulletinCurrent)));
                    }
                }
            }

            @Override
            public void onFailure(Object object, Throwable t) {
            }
        });
    }

    /**
     * Builds the bulletin body: up to 100 characters of content followed by a clickable "查看详情".
     */
    private View getBulletinView(BulletinInfoVO bulletinInfo) {
        String content = bulletinInfo.getContent();
        View displayView = this.getLayoutInflater().inflate(R.layout.dialog_home_bulletin, null);
        TextView bulletinContent = displayView.findViewById(R.id.bulletin_content);
        // limit is the smaller of 100 and the length, or 0 for null; for example 250 characters
        // give 100.
        int limit = content == null ? 0 : (content.length() > 100 ? 100 : content.length());

        String show = "";
        // Empty content or the text "null" leaves show empty, so no link is built.
        if (!StringUtils.isEmpty(content) && !"null".equalsIgnoreCase(content)) {
            show = content.substring(0, limit) + "..." + "查看详情";
        }

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        };

        if (show != null && show.length() > 0) {
            SpannableString scoreString = new SpannableString(show);
            // The span covers the 4-character "查看详情" suffix.
            int startIndex = scoreString.length() - 4;
            int endIndex = scoreString.length();
            scoreString.setSpan(new Clickable(listener, context), startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            bulletinContent.setText(scoreString);
            bulletinContent.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            bulletinContent.setText(show);
        }

        // 返回整个View
        return displayView;
    }

    private void showBulletinDialog(View view) {
        // Cannot be cancelled, so each bulletin must be closed with its button, which stores the
        // id locally and posts a read log.
        bulletinAlert = DialogPlus.newDialog(context)
                .setExpanded(false)
                .setMargin(0, 0, 0, 0)
                .setPadding(16, 48, 16, 48)
                .setContentHolder(new ViewHolder(view))
                .setGravity(Gravity.TOP)
                .setCancelable(false)
                .setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(DialogPlus dialog, View view) {
                        if (view.getId() == R.id.bulletin_cancel) {
                            if (bulletinAlert != null) {
                                // Advanced before dismissal so onDismiss opens the following
                                // bulletin.
                                bulletinCurrent++;
                                bulletinAlert.dismiss();
                                // Written under "bulletinOldIds"; initBulletin does not read this
                                // key back.
                                bulletinOldIds = bulletinOldIds + bulletinId + ",";
                                SPUtils.getInstance().put("bulletinOldIds", bulletinOldIds);

                                // The read log pairs the bulletin id with the logged-in user id
                                // from AndroidUtil.
                                TBulletinReadlogEntity bulletinReadlogEntity = new TBulletinReadlogEntity();
                                bulletinReadlogEntity.setBulletinId(bulletinId);
                                bulletinReadlogEntity.setUserId(AndroidUtil.getLoginUserId());
                                readBulletinCnt(bulletinReadlogEntity);
                            }
                        } else if (view.getId() == R.id.bulletin_content) { // 点击查看详情，跳转到公告详情页
                            Bundle bundle = new Bundle();
                            // Tapping the content opens the detail page with the current bulletin
                            // serialized to JSON.
                            bundle.putString("bulletinInfo", com.alibaba.fastjson.JSONObject.toJSONString(bulletinList.get(bulletinCurrent)));
                            Intent intent = new Intent(context, BulletinDetailCommentActivity.class);
                            intent.putExtras(bundle);
                            context.startActivity(intent);
                        }
                    }
                })
                .setOnDismissListener(new OnDismissListener() {
                    @Override
                    public void onDismiss(DialogPlus dialog) {
                        // 继续显示下一条公告
                        if (bulletinCurrent < bulletinCount) {
                            // Chains to the next bulletin until bulletinCurrent reaches
                            // bulletinCount.
                            bulletinId = String.valueOf(bulletinList.get(bulletinCurrent).getId());
                            showBulletinDialog(getBulletinView(bulletinList.get(bulletinCurrent)));
                        }
                    }
                })
                .create();
        bulletinAlert.show();
    }


    // 公告评论推送，自己发布的公告被评论或者回复自己的评论
    private void initBulletinComment() {
        // Same flow as initComment, but for comments on bulletins the user published and replies
        // to the user's bulletin comments, each with its own stored key.
        RetrofitUtil.commonRequest(context, BulletinService.class, "relatedToMeBulletinComment", new CallBack() {
            @Override
            public void onSuccess(Object object) {
                Map map = (Map) object;
                if (String.valueOf(map.get("code")).equals("0")) {
                    // Converted through fastjson into the same CommentRelatedToMeBO type used for
                    // hazard comments.
                    bulletinCommentRelatedToMeBO = JSONObject.parseObject(JSONObject.toJSONString(map.get("result")), CommentRelatedToMeBO.class);
                    if (bulletinCommentRelatedToMeBO != null) {
                        // 优先显示评论
                        bulletinCommentIdList = new ArrayList<>();
                        if (bulletinCommentRelatedToMeBO.getCommentIds() != null && !bulletinCommentRelatedToMeBO.getCommentIds().isEmpty()) {
                            bulletinCommentOldIds = SPUtils.getInstance().getString("bulletinCommentOldIds");
                            if (StringUtils.isEmpty(bulletinCommentOldIds)) {
                                bulletinCommentOldIds = "";
                            }
                            for (Long commentId : bulletinCommentRelatedToMeBO.getCommentIds()) {
                                // Whole-id comma match against "bulletinCommentOldIds".
                                if (("," + bulletinCommentOldIds).contains("," + commentId + ",")) continue;
                                bulletinCommentIdList.add(commentId);
                            }
                        }

                        // Replies are filtered against "bulletinReplyOldIds".
                        bulletinReplyIdList = new ArrayList<>();
                        if (bulletinCommentRelatedToMeBO.getReplyIds() != null && !bulletinCommentRelatedToMeBO.getReplyIds().isEmpty()) {
                            bulletinReplyOldIds = SPUtils.getInstance().getString("bulletinReplyOldIds");
                            if (StringUtils.isEmpty(bulletinReplyOldIds)) {
                                bulletinReplyOldIds = "";
                            }
                            for (Long replyId : bulletinCommentRelatedToMeBO.getReplyIds()) {
                                if (("," + bulletinReplyOldIds).contains("," + replyId + ",")) continue;
                                bulletinReplyIdList.add(replyId);
                            }
                        }

                        // The two lines are combined as in initComment; an empty text means no
                        // dialog.
                        String text = "";
                        if (bulletinCommentIdList != null && !bulletinCommentIdList.isEmpty()) {
                            text = "您发布的公告近期收到了 " + bulletinCommentIdList.size() + " 条评论\n";
                        }

                        if (bulletinReplyIdList != null && !bulletinReplyIdList.isEmpty()) {
                            text = text + "您对于公告的评论已被 " + bulletinReplyIdList.size() + " 人回复";
                        }
                        if (!StringUtils.isEmpty(text)) {
                            Map dataMap = new HashMap();
                            dataMap.put("text", text);
                            showBulletinCommentDialog(getBulletinCommentView(dataMap));
                        }
                    }
                }
            }

            @Override
            public void onFailure(Object object, Throwable t) {

            }
        });
    }

    /**
     * Reuses the hazard-comment layout, titled "公告评论".
     */
    private View getBulletinCommentView(Map<String, String> map) {
        View displayView = this.getLayoutInflater().inflate(R.layout.dialog_home_comment, null);
        TextView commentText = displayView.findViewById(R.id.comment_text);
        TextView commentCancel = displayView.findViewById(R.id.comment_cancel);
        TextView commentGo = displayView.findViewById(R.id.comment_go);
        TextView commentTitle = displayView.findViewById(R.id.comment_title);

        commentText.setText(map.get("text"));
        commentTitle.setText("公告评论");

        return displayView;
    }

    private void showBulletinCommentDialog(View view) {
        // Cancellable like the hazard comment dialog; only the two buttons mark the ids as read.
        bulletinCommentAlert = DialogPlus.newDialog(context)
                .setExpanded(false)
                .setMargin(0, 0, 0, 0)
                .setPadding(16, 48, 16, 48)
                .setContentHolder(new ViewHolder(view))
                .setGravity(Gravity.TOP)
                .setCancelable(true)
                .setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(DialogPlus dialog, View view) {
                        if (view.getId() == R.id.comment_cancel) {
                            if (bulletinCommentAlert != null) {
                                saveReadBulletinCommentToLocal();
                                bulletinCommentAlert.dismiss();
                            }
                        } else if (view.getId() == R.id.comment_go) { // 点击查看详情，跳转到公告列表
                            if (bulletinCommentAlert != null) {
                                saveReadBulletinCommentToLocal();
                                bulletinCommentAlert.dismiss();
                            }
                            Intent intent = new Intent(context, BulletinListActivity.class);
                            // "page" 0 is passed to BulletinListActivity with no other extras.
                            intent.putExtra("page", 0);
                            context.startActivity(intent);
                        }
                    }
                })
                .setOnDismissListener(new OnDismissListener() {
                    @Override
                    public void onDismiss(DialogPlus dialog) {
                    }
                })
                .create();
        bulletinCommentAlert.show();
    }

    // 保存已读信息
    private void saveReadBulletinCommentToLocal() {
        // Appends every shown id to the stored bulletin lists, in the same format as
        // saveReadCommentToLocal.
        if (bulletinCommentIdList != null && !bulletinCommentIdList.isEmpty()) {
            for (Long id : bulletinCommentIdList) {
                bulletinCommentOldIds = bulletinCommentOldIds + id + ",";
            }
            SPUtils.getInstance().put("bulletinCommentOldIds", bulletinCommentOldIds);
        }

        if (bulletinReplyIdList != null && !bulletinReplyIdList.isEmpty()) {
            for (Long id : bulletinReplyIdList) {
                bulletinReplyOldIds = bulletinReplyOldIds + id + ",";
            }
            SPUtils.getInstance().put("bulletinReplyOldIds", bulletinReplyOldIds);
        }
    }


    //项目进展
    private void initProgress() {
        // Marks the progress request as outstanding; this loader runs only from the type "3"
        // branch of initView.
        isProgressRequestFinish = false;
        RetrofitUtil.commonRequest(context, HomeService.class, "getHeaderProgress", new CallBack() {
            @Override
            public void onSuccess(Object object) {

                Map map = (Map) object;
                if (String.valueOf(map.get("code")).equals("0")) {
                    // The progress entry sits under "progress", not under "result" as in the other
                    // responses.
                    Map resultMap = (Map) map.get("progress");
                    // The text is trimmed before the emptiness check, so whitespace-only content
                    // leaves the block untouched.
                    if (resultMap != null && !StringUtils.isEmpty(String.valueOf(resultMap.get("content")).trim())) {
                        progressTextShowContent = String.valueOf(resultMap.get("content")).trim();

                        // 项目进展显示逻辑
                        if (progressTextShowContent.length() < 100) {
                            // Text under 100 characters is shown whole, with no link.
                            progressText.setText(progressTextShowContent);
                        } else {
                            // Longer text shows the first 100 characters followed by "...详情".
                            String show = progressTextShowContent.substring(0, 100);
                            show = show + "..." + "详情";
                            View.OnClickListener listener;

                            // Under 200 characters, the link expands the text in place; from 200
                            // up, it opens LastProgressActivity. For example 150 characters expand
                            // inline and 300 open the page.
                            if (progressTextShowContent.length() < 200) {
                                // 不足200字时直接展开全文
                                listener = new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        progressText.setText(progressTextShowContent);
                                    }
                                };

                            } else {
                                listener = new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // 跳转到详情页面
                                        Bundle bundle = new Bundle();
                                        bundle.putString("progressText", progressTextShowContent);
                                        Intent intent = new Intent(context, LastProgressActivity.class);
                                        intent.putExtras(bundle);
                                        context.startActivity(intent);
                                    }
                                };
                            }

                            SpannableString scoreString = new SpannableString(show);
                            // The span covers the last 2 characters, exactly the "详情" suffix.
                            int startIndex = scoreString.length() - 2;
                            int endIndex = scoreString.length();
                            scoreString.setSpan(new Clickable(listener, context), startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            progressText.setText(scoreString);
                            progressText.setMovementMethod(LinkMovementMethod.getInstance());

                        }


                        // Shown only when content exists; otherwise the block keeps its current
                        // visibility.
                        progressLayout.setVisibility(View.VISIBLE);

                    }
                }

                // Set on success whether or not content arrived; the failure path also hides the
                // block.
                isProgressRequestFinish = true;
                if (isHeaderRequestFinish && isDutyRequestFinish
                        && isProgressRequestFinish && isPieRequestFinish && isLineRequestFinish && isWeekCompareRequestFinish && isWeekTypeRequestFinish) {
                    refreshLayout.endRefreshing();
                }
            }

            @Override
            public void onFailure(Object object, Throwable t) {
                progressLayout.setVisibility(View.GONE);
                isProgressRequestFinish = true;
                if (isHeaderRequestFinish && isDutyRequestFinish
                        && isProgressRequestFinish && isPieRequestFinish && isLineRequestFinish && isWeekCompareRequestFinish && isWeekTypeRequestFinish) {
                    refreshLayout.endRefreshing();
                }
            }
        });
    }

    // 阅读公告
    private void readBulletinCnt(TBulletinReadlogEntity tBulletinReadlogEntity) {
        // Reports a bulletin as read; the outcome is only logged and does not change the dialog
        // chain.
        RetrofitUtil.commonRequest(context, BulletinService.class, "updateReadBulletinStatus", new CallBack() {
            @Override
            public void onSuccess(Object object) {
                Map map = (Map) object;
                if (String.valueOf(map.get("code")).equals("0")) {
                    Log.i("更新公告阅读数量", "成功");
                }
            }

            @Override
            public void onFailure(Object object, Throwable t) {
                Log.e("更新公告阅读数量", "失败" + t.getLocalizedMessage());
            }
        }, tBulletinReadlogEntity);

    }

    // 今日值班
    private void initDutyList() {
        // Marks the duty request as outstanding for the shared refresh gate.
        isDutyRequestFinish = false;
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        dutyRecycleView.setLayoutManager(linearLayoutManager);

        // A 4-column grid in which every item spans one cell, so duties show four per row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 4);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int i) {
                return 1;
            }
        });
        // This grid manager is the one in effect for the list.
        dutyRecycleView.setLayoutManager(gridLayoutManager);

        Date date = new Date();
        // Today's date in yyyy-MM-dd is sent as dutyDate, so the response covers today's duties.
        String today = DateUtils.format(date, "yyyy-MM-dd");

        TDutyPlanEntity entity = new TDutyPlanEntity();
        entity.setDutyDate(today);

        RetrofitUtil.commonRequest(context, HomeService.class, "getHeaderDuty", new CallBack() {
            @Override
            public void onSuccess(Object object) {
                Map map = (Map) object;
                if (String.valueOf(map.get("code")).equals("0")) {
                    // Rows sit under "page" then "list".
                    Map page = (Map) map.get("page");
                    List<Map> mapList = (List) page.get("list");
                    List<TDutyPlanEntity> dutyList = new ArrayList<>();

                    // An empty list leaves the block with its current visibility and adapter.
                    if (mapList.size() > 0) {
                        for (Map tempMap : mapList) {
                            TDutyPlanEntity dutyEntity = new TDutyPlanEntity();
                            dutyEntity.setDutyName(String.valueOf(tempMap.get("dutyName")));
                            dutyEntity.setDutyType(String.valueOf(tempMap.get("dutyType")));
                            dutyEntity.setTelephoneNo(String.valueOf(tempMap.get("telephoneNo")));
                            // The header image comes from the nested user map, or stays null when
                            // the row has no user.
                            Map userMap = (Map) tempMap.get("sysUserEntity");
                            if (userMap != null) {
                                dutyEntity.setHeaderImage(String.valueOf(userMap.get("headerImage")));
                            } else {
                                dutyEntity.setHeaderImage(null);
                            }

                            dutyList.add(dutyEntity);
                        }

                        // 微消备勤排在最后
                        List<TDutyPlanEntity> otherList = new ArrayList<>();
                        // A stable split: "微消备勤" rows move to the end in their original order; for
                        // example A(微消), B, C(微消), D becomes B, D, A, C.
                        List<TDutyPlanEntity> weChatList = new ArrayList<>();
                        for (TDutyPlanEntity dutyPlan : dutyList) {
                            if ("微消备勤".equals(dutyPlan.getDutyType())) {
                                weChatList.add(dutyPlan);
                            } else {
                                otherList.add(dutyPlan);
                            }
                        }
                        dutyList.clear();
                        dutyList.addAll(otherList);
                        dutyList.addAll(weChatList);

                        // A new adapter is built each time from the reordered list.
                        dutyAdapter = new DutyAdapter(dutyList, context);

                        dutyRecycleView.setAdapter(dutyAdapter);
                        dutyLayout.setVisibility(View.VISIBLE);
                    }

                }

                // Set after any successful response, whether or not it had rows.
                isDutyRequestFinish = true;
                if (isHeaderRequestFinish && isDutyRequestFinish
                        && isProgressRequestFinish && isPieRequestFinish && isLineRequestFinish && isWeekCompareRequestFinish && isWeekTypeRequestFinish) {
                    refreshLayout.endRefreshing();
                }
            }

            @Override
            public void onFailure(Object object, Throwable t) {
                // A failure hides the block before reporting the request as finished.
                dutyLayout.setVisibility(View.GONE);
                isDutyRequestFinish = true;
                if (isHeaderRequestFinish && isDutyRequestFinish
                        && isProgressRequestFinish && isPieRequestFinish && isLineRequestFinish && isWeekCompareRequestFinish && isWeekTypeRequestFinish) {
                    refreshLayout.endRefreshing();
                }
            }
        }, entity);
    }

    /**
     * Returns null when "userJson" is missing or empty; otherwise parses a new SysUserEntity on
     * each call.
     */
    public SysUserEntity getCurrentUser() {
        String userJson = SPUtils.getInstance().getString("userJson");
        if (StringUtils.isEmpty(userJson)) return null;
        return JSONObject.parseObject(userJson, SysUserEntity.class);
    }

    /**
     * Link span drawn in colorPrimary with no underline on a white background; a tap is forwarded
     * to the listener it holds.
     */
    public static class Clickable extends ClickableSpan {
        private final View.OnClickListener mListener;
        private Context context;

        public Clickable(View.OnClickListener l) {
            mListener = l;
        }

        /**
         * Every span created in this class uses this constructor, which supplies the context that
         * updateDrawState reads colours through.
         */
        public Clickable(View.OnClickListener l, Context context) {
            mListener = l;
            this.context = context;
        }

        @Override
        public void updateDrawState(TextPaint paint) {
            paint.setColor(context.getResources().getColor(R.color.colorPrimary));
            paint.setUnderlineText(false);// 去除超链接的下划线
            paint.bgColor = Color.WHITE;
        }

        @Override
        public void onClick(View v) {
            // A null listener makes the tap do nothing.
            if (mListener != null) mListener.onClick(v);
        }
    }

    /**
     * Unsubscribes before the view is torn down, so the refresh event cannot touch unbound views.
     */
    @Override
    public void onDestroyView() {
        if (refreshHeaderSubscription != null) {
            refreshHeaderSubscription.unsubscribe();
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    /**
     * Maps a warning type and level to a drawable named typeCode_levelCode, or returns 0 when the
     * type matches nothing.
     */
    private int getWeatherDrawable(String type, String level) {
        String weatherTypeCode = "";
        String weatherLevelCode = "";


        // The first key contained in the type text wins, so the map's iteration order decides
        // between overlapping keys.
        Iterator<Map.Entry<String, String>> entries = CommonConstant.HOME_WEATHER_TYPE_MAP.entrySet().iterator();
        while (entries.hasNext()) {
            Map.Entry<String, String> entry = entries.next();
            String key = entry.getKey();
            String value = entry.getValue();
            if (type.contains(key)) {
                weatherTypeCode = value;
                break;
            }
        }

        // An unmatched type returns 0 at once, and getWeatherView then hides the icon.
        if (StringUtils.isEmpty(weatherTypeCode)) {
            return 0;
        }

        weatherLevelCode = CommonConstant.HOME_WEATHER_LEVEL_MAP.get(level);

        String drawableName = weatherTypeCode + "_" + weatherLevelCode;
        // getIdentifier returns 0 when no drawable has that name, which the caller also treats as
        // no icon.
        return context.getResources().getIdentifier(drawableName, "drawable", AppUtils.getAppPackageName());
    }

    /**
     * Opens the problem list filtered by selectType, scoped to the project for project users, but
     * only when the found total shown is above zero.
     */
    private void jumpToProblemList(String selectType) {
        // The total is read back from the found tile's text, so it reflects the last header load.
        int totalCount = Integer.parseInt(findNum.getText().toString().trim());
        // A zero total opens nothing, so tapping an empty dashboard has no effect.
        if (totalCount > 0) {
            Intent intent = new Intent(context, NewProjectProblemActivity.class);
            if (isProject) {
                intent.putExtra("projectId", currentUser.getPcId());
            }

            // Every caller in this class passes a non-empty key, so the extra is always set from
            // these handlers.
            if (!StringUtils.isEmpty(selectType)) {
                intent.putExtra("selectType", selectType);
            }

            context.startActivity(intent);
        }
    }

    /**
     * Turns a raw map value into a numeric string: null, "null" and empty become "0", and anything
     * else passes through, for example 7 becomes "7".
     */
    private String formatStringNum(Object object) {
        String str = String.valueOf(object);
        if (StringUtils.isEmpty(str)) return "0";
        if ("null".equalsIgnoreCase(str)) return "0";
        return str;
    }
}
