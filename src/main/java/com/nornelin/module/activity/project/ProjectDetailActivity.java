/*
 * Shows the statistics screen for one project, keyed by the "project_id" intent extra. If that
 * extra is empty only the empty view is shown; otherwise initTop, initClick and initChart run, and
 * the request methods they start fire four independent requests: project detail, problem-type pie,
 * 30-day trend line and close/overdue rates. Each callback fills its own section and hides it on
 * failure, so sections can appear in any order. Click handlers read currentProject, which only the
 * detail request sets, and the trend toggle buttons swap between the daily and cumulative series
 * arrays that initChartLine builds.
 */
package com.nornelin.module.activity.project;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.text.SpannableString;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.github.mikephil.charting.utils.MPPointF;
import com.nornelin.baselib.bean.CommonForm;
import com.nornelin.baselib.bean.TProjectInfoEntity;
import com.nornelin.baselib.common.okhttp.https.CallBack;
import com.nornelin.baselib.common.okhttp.https.RetrofitUtil;
import com.nornelin.baselib.utils.DateUtils;
import com.nornelin.baselib.widget.AAChartCoreLib.AAChartCreator.AAChartModel;
import com.nornelin.baselib.widget.AAChartCoreLib.AAChartCreator.AAChartView;
import com.nornelin.baselib.widget.AAChartCoreLib.AAChartCreator.AASeriesElement;
import com.nornelin.baselib.widget.AAChartCoreLib.AAOptionsModel.AADataLabels;
import com.nornelin.baselib.widget.AAChartCoreLib.AAOptionsModel.AAPie;
import com.nornelin.module.R;
import com.nornelin.module.activity.risk.list.RiskListActivity;
import com.nornelin.module.activity.team.TeamListProjectViewActivity;
import com.nornelin.module.activity.user.UserListProjectViewActivity;
import com.nornelin.module.activity.video.IpcListActivity;
import com.nornelin.module.base.BaseActivity;
import com.nornelin.module.service.HomeService;
import com.nornelin.module.service.ProjectService;
import com.nornelin.module.utils.UserPermissionUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 项目详情，查看项目的统计数据
 */
public class ProjectDetailActivity extends BaseActivity {

    private Context context;
    /**
     * Starts as an empty string and is replaced in initProjectInfo by the intent extra; every
     * request and the risk-list jump parse it with Long.valueOf.
     */
    private String projectId = "";
    /**
     * Filled only by the detail request's success callback; the team, user, camera and
     * problem-list click handlers read it to pass the project on.
     */
    private TProjectInfoEntity currentProject;
    /**
     * Raw "problemMap" object from the detail response; its counters are read through
     * formatStringNum so missing keys count as 0.
     */
    private Map currentProblemMap;


    /**
     * Loading, empty and layoutAll form a three-state screen: loading first, then either the
     * content or the empty view once the detail request ends.
     */
    @BindView(R.id.loading)
    LinearLayout loading;
    @BindView(R.id.empty)
    RelativeLayout empty;
    @BindView(R.id.layout_all)
    NestedScrollView layoutAll;

    @BindView(R.id.project_name)
    TextView projectName;
    @BindView(R.id.project_person)
    TextView projectPerson;
    @BindView(R.id.project_address)
    TextView projectAddress;
    @BindView(R.id.layout_team)
    LinearLayout layoutTeam;
    @BindView(R.id.team_num)
    TextView teamNum;
    @BindView(R.id.layout_user)
    LinearLayout layoutUser;
    @BindView(R.id.user_num)
    TextView userNum;
    @BindView(R.id.layout_ipc)
    LinearLayout layoutIpc;
    @BindView(R.id.ipc_num)
    TextView ipcNum;
    @BindView(R.id.risk_layout)
    LinearLayout riskLayout;
    @BindView(R.id.risk_num)
    TextView riskNum;
    @BindView(R.id.project_type)
    ImageView projectType;


    @BindView(R.id.find_top_layout)
    LinearLayout find_top_layout;
    @BindView(R.id.find_bottom_layout)
    LinearLayout find_bottom_layout;
    @BindView(R.id.find_num)
    TextView findNum;
    @BindView(R.id.find_num_today)
    TextView findNumToday;
    @BindView(R.id.solve_top_layout)
    LinearLayout solve_top_layout;
    @BindView(R.id.solve_bottom_layout)
    LinearLayout solve_bottom_layout;
    @BindView(R.id.solve_num)
    TextView solveNum;
    @BindView(R.id.solve_num_today)
    TextView solveNumToday;
    @BindView(R.id.check_top_layout)
    LinearLayout check_top_layout;
    @BindView(R.id.check_bottom_layout)
    LinearLayout check_bottom_layout;
    @BindView(R.id.check_num)
    TextView checkNum;
    @BindView(R.id.check_num_today)
    TextView checkNumToday;

    @BindView(R.id.delay_layout)
    LinearLayout delay_layout;
    @BindView(R.id.delay_num)
    TextView delayNum;


    //饼状图（类型）
    @BindView(R.id.problem_type_layout)
    LinearLayout problemTypeLayout;
    @BindView(R.id.chart_problem_type_circle)
    AAChartView chartProblemTypeCircle;
    /**
     * Built once per successful pie request and handed to chartProblemTypeCircle to draw.
     */
    private AAChartModel modelProblemTypeCircle;

    //饼状图（关闭/超期）
    private Typeface tfRegular, tfLight;
    @BindView(R.id.problem_circle_layout)
    LinearLayout problemCircleLayout;
    @BindView(R.id.chart_problem_close)
    PieChart chartProblemClose;
    @BindView(R.id.chart_problem_over)
    PieChart chartProblemOver;



    //折线图（隐患数量趋势）
    @BindView(R.id.problem_line_layout)
    LinearLayout problemLineLayout;
    @BindView(R.id.chart_problem_num_line)
    AAChartView chartProblemNumLine;
    @BindView(R.id.chart_line_button_left)
    LinearLayout chartLineButtonLeft;
    @BindView(R.id.chart_line_button_right)
    LinearLayout chartLineButtonRight;
    @BindView(R.id.chart_line_title)
    TextView chartLineTitle;
    /**
     * Line chart model; its series starts as the daily array and is later swapped in place by the
     * toggle buttons.
     */
    private AAChartModel modelProblemNumLine;
    /**
     * Three daily series (found, rectified, rechecked), one value per day over 30 days, oldest
     * first.
     */
    private AASeriesElement[] aaSeriesElementArrayDay;
    /**
     * Same three series as running totals, each starting from the count before the 30-day window.
     */
    private AASeriesElement[] aaSeriesElementArrayAll;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.activity_project_detail);
        ButterKnife.bind(this);
        initToolBar("项目详情");

        // Only the spinner is shown until the detail request decides between content and the empty
        // view.
        loading.setVisibility(View.VISIBLE);
        empty.setVisibility(View.GONE);
        layoutAll.setVisibility(View.GONE);
        // The fonts must be loaded before initProjectInfo because the ring chart setup reads
        // tfLight and tfRegular.
        tfLight = Typeface.createFromAsset(context.getAssets(), "OpenSans-Light.ttf");
        tfRegular = Typeface.createFromAsset(context.getAssets(), "OpenSans-Regular.ttf");

        initProjectInfo();
    }


    private void initProjectInfo() {
        // A missing extra gives null and an empty one gives "", and StringUtils.isEmpty treats
        // both as empty, so no request is sent for either.
        projectId = getIntent().getStringExtra("project_id");
        if (StringUtils.isEmpty(projectId)) {
            empty.setVisibility(View.VISIBLE);
            loading.setVisibility(View.GONE);
        } else {
            // initTop, initClick and initChart return without waiting, since every request is
            // asynchronous; the listeners set in initClick work from currentProject once the
            // detail response has arrived.
            initTop();
            initClick();
            initChart();
        }
    }

    private void initTop() {
        CommonForm commonForm = new CommonForm();
        // projectId must be a decimal number here, because Long.valueOf throws
        // NumberFormatException for any other text.
        commonForm.setProjectId(Long.valueOf(projectId));
        RetrofitUtil.commonRequest(context, ProjectService.class, "oneProjectDetail", new CallBack() {
            @Override
            public void onSuccess(Object result) {
                // Serialising the callback result to JSON and parsing it back gives a plain Map
                // whatever object type the callback delivers; the other callbacks cast result to
                // Map directly.
                Map map = JSONObject.parseObject(JSONObject.toJSONString(result), Map.class);
                // String.valueOf turns a numeric 0 and a string "0" into the same text, so either
                // form of the code counts as success.
                if ("0".equals(String.valueOf(map.get("code")))) {
                    currentProject = JSONObject.parseObject(JSONObject.toJSONString(map.get("result")), TProjectInfoEntity.class);
                    projectName.setText(currentProject.getProjectName());
                    projectPerson.setText(currentProject.getProjectManager());
                    projectAddress.setText(currentProject.getAddress());
                    teamNum.setText(currentProject.getTeamCount());
                    userNum.setText(currentProject.getUserCount());
                    ipcNum.setText(currentProject.getIpcCount());
                    riskNum.setText(currentProject.getRiskCount());


                    //设置标签
                    String projType = String.valueOf(currentProject.getType());
                    if (projType.equals("铁路")) {
                        projectType.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_directions_railway_24px));
                    } else if (projType.equals("地铁")) {
                        projectType.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_subway_24px));
                    } else if (projType.equals("高速")) {
                        projectType.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_directions_car_24px));
                    } else if (projType.equals("市政")) {
                        projectType.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_account_balance_24px));
                    } else if (projType.equals("房建")) {
                        projectType.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_apartment_24px));
                    } else {
                        projectType.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_help_outline_24px));
                    }

                    //项目状态信息
                    currentProblemMap = (Map) map.get("problemMap");
                    // "Found" is shown as the total of the three stage counters: with problemFind
                    // 5, problemSolve 3 and problemRecheck 2 it reads 10, "rectified" reads 3+2=5
                    // and "rechecked" reads 2.
                    int iFindNum = Integer.parseInt(formatStringNum(currentProblemMap.get("problemFind")))
                            + Integer.parseInt(formatStringNum(currentProblemMap.get("problemSolve")))
                            + Integer.parseInt(formatStringNum(currentProblemMap.get("problemRecheck")));
                    findNum.setText(iFindNum + "");
                    // Today's deltas are shown with a leading "+", so a missing problemCntToday
                    // displays as "+0".
                    findNumToday.setText("+" + formatStringNum(currentProblemMap.get("problemCntToday")));

                    // Rectified includes problems already past rectification into recheck,
                    // matching how the found total is built.
                    solveNum.setText(String.valueOf(Integer.parseInt(formatStringNum(currentProblemMap.get("problemSolve"))) + Integer.parseInt(formatStringNum(currentProblemMap.get("problemRecheck")))));
                    solveNumToday.setText("+" + formatStringNum(currentProblemMap.get("problemSolveToday")));
                    checkNum.setText(formatStringNum(currentProblemMap.get("problemRecheck")));
                    checkNumToday.setText("+" + formatStringNum(currentProblemMap.get("problemRecheckToday")));
                    delayNum.setText(formatStringNum(currentProblemMap.get("expireUnSolve")));

                    //风险入口按权限显示
                    if (UserPermissionUtils.hasPermissionRiskList()) {
                        riskLayout.setVisibility(View.VISIBLE);
                    } else {
                        riskLayout.setVisibility(View.GONE);
                    }


                    // The content becomes visible only here, after every header field has been
                    // filled.
                    layoutAll.setVisibility(View.VISIBLE);
                    empty.setVisibility(View.GONE);
                    loading.setVisibility(View.GONE);
                } else {
                    empty.setVisibility(View.VISIBLE);
                    loading.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Object result, Throwable e) {
                // On a network or parse failure the user also gets a toast, which the non-"0"
                // branch above does not show.
                ToastUtils.showLong("获取数据失败，请联系系统管理员");
                empty.setVisibility(View.VISIBLE);
                loading.setVisibility(View.GONE);
            }

        }, commonForm);
    }

    private void initClick() {
        //摄像头列表
        layoutIpc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The camera count is read back from its TextView, so the text must be a plain
                // integer when this runs; with 0 cameras a toast is shown instead of opening the
                // list.
                int ipcNum_Int = Integer.parseInt(ipcNum.getText().toString().trim());
                if (ipcNum_Int > 0) {
                    Intent intent = new Intent(context, IpcListActivity.class);
                    // The camera list receives the id as a String under "project_id", while the
                    // user and team lists below receive currentProject.getProjectId() under
                    // "projectId".
                    intent.putExtra("project_id", currentProject.getProjectId().toString());
                    context.startActivity(intent);
                } else {
                    ToastUtils.showShort("该项目下无摄像头");
                }
            }
        });

        layoutUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, UserListProjectViewActivity.class);
                intent.putExtra("projectId", currentProject.getProjectId());
                startActivity(intent);
            }
        });

        layoutTeam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, TeamListProjectViewActivity.class);
                intent.putExtra("projectId", currentProject.getProjectId());
                startActivity(intent);
            }
        });

        // The left button switches to the daily series and hides itself, so at any time only the
        // button for the other view is visible.
        chartLineButtonLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chartLineTitle.setText("每日隐患趋势");
                // Only the series data is replaced; categories and styling from
                // initChartProblemNumLine stay as they were.
                chartProblemNumLine.aa_onlyRefreshTheChartDataWithChartOptionsSeriesArray(aaSeriesElementArrayDay);
                chartLineButtonRight.setVisibility(View.VISIBLE);
                chartLineButtonLeft.setVisibility(View.GONE);
            }
        });


        // The right button switches to the cumulative series built in initChartLine and reveals
        // the left button.
        chartLineButtonRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chartLineTitle.setText("累计隐患趋势");
                chartProblemNumLine.aa_onlyRefreshTheChartDataWithChartOptionsSeriesArray(aaSeriesElementArrayAll);
                chartLineButtonRight.setVisibility(View.GONE);
                chartLineButtonLeft.setVisibility(View.VISIBLE);
            }
        });

        //风险列表
        riskLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The permission is checked again at click time, even though the detail callback
                // already hides the entry without it.
                if (UserPermissionUtils.hasPermissionRiskList()) {
                    Intent intent = new Intent(context, RiskListActivity.class);
                    intent.putExtra("fromProjectDetail", true);
                    // Passes the project id as a Long together with a flag that tells the risk
                    // list it was opened from this screen.
                    intent.putExtra("projectId", Long.valueOf(projectId));
                    startActivity(intent);
                }
            }
        });

        // The seven counter tiles share one handler and differ only in the selectType key: find,
        // solve and check for totals, each with a "Today" variant, and delay for overdue problems.
        find_top_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpToProblemList("find");
            }
        });

        find_bottom_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpToProblemList("findToday");
            }
        });

        solve_top_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpToProblemList("solve");
            }
        });

        solve_bottom_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpToProblemList("solveToday");
            }
        });

        check_top_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpToProblemList("check");
            }
        });

        check_bottom_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpToProblemList("checkToday");
            }
        });

        delay_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpToProblemList("delay");
            }
        });

    }

    /**
     * Starts three independent requests whose callbacks each show or hide their own chart section.
     */
    private void initChart() {
        initChartPie();
        initChartLine();
        initChartCircle();
    }

    private void initChartPie() {
        CommonForm commonForm = new CommonForm();
        // Requests the type breakdown with value "all" for this project; each entry of the
        // response's "result" list holds an "item" name and a "cnt" count.
        commonForm.setValue("all");
        commonForm.setProjectId(Long.valueOf(projectId));
        RetrofitUtil.commonRequest(context, HomeService.class, "companyGetChartPieProject", new CallBack() {
            @Override
            public void onSuccess(Object result) {
                Map map = (Map) result;
                if (String.valueOf(map.get("code")).equals("0")) {
                    List resultList = (List) map.get("result");
                    if (resultList != null && resultList.size() > 0) {
                        // Always five slots, the most the pie shows: four named types plus one
                        // "其他" slice when there are more than five entries.
                        Object pointData[][] = new Object[5][];
                        // More than five entries are folded down to four named slices plus one
                        // "其他" slice holding the rest.
                        if (resultList.size() > 5) {
                            //取前4个非“其他”的数据
                            int sum = 0;  //总数
                            int sum_before = 0; //前4的总数

                            //获取总数
                            Iterator lineDataIterator_before = resultList.iterator();
                            while (lineDataIterator_before.hasNext()) {
                                Map lineDataMap_before = (Map) lineDataIterator_before.next();
                                sum = sum + Integer.parseInt(String.valueOf(lineDataMap_before.get("cnt")));
                            }

                            //处理数据
                            int i = 0;
                            Iterator lineDataIterator = resultList.iterator();
                            // Second pass: keep the first four entries whose item is not "其他", in
                            // list order; an "其他" entry is skipped without using a slot.
                            while (lineDataIterator.hasNext()) {
                                if (i < 4) {
                                    Map lineDataMap = (Map) lineDataIterator.next();
                                    String item = String.valueOf(lineDataMap.get("item"));
                                    int cnt = Integer.parseInt(String.valueOf(lineDataMap.get("cnt")));
                                    if (!"其他".equals(item)) {
                                        sum_before = sum_before + cnt;
                                        if (item.length() > 32) {
                                            // Labels longer than 32 characters are cut to 32 and
                                            // get "..." appended, so the pie labels stay short.
                                            item = item.substring(0, 32) + "...";
                                        }
                                        pointData[i] = new Object[]{item, cnt};
                                        i++;
                                    }
                                } else {
                                    break;
                                }
                            }

                            //其余数据合计为“其他”
                            pointData[4] = new Object[]{"其他", (sum - sum_before)};

                        } else {
                            // With five entries or fewer they are copied in order, so with three
                            // entries slots 3 and 4 stay null when the array reaches the chart.
                            for (int i = 0; i < resultList.size(); i++) {
                                Map lineDataMap = (Map) resultList.get(i);
                                String item = String.valueOf(lineDataMap.get("item"));
                                int cnt = Integer.parseInt(String.valueOf(lineDataMap.get("cnt")));
                                if (item.length() > 32) {
                                    item = item.substring(0, 32) + "...";
                                }
                                pointData[i] = new Object[]{item, cnt};
                            }
                        }

                        // An empty or missing list, a non-"0" code or a failed request all hide
                        // the type section instead of drawing.
                        initChartProblemTypeCircle(pointData);
                    } else {
                        problemTypeLayout.setVisibility(View.GONE);
                    }
                } else {
                    problemTypeLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Object result, Throwable e) {
                problemTypeLayout.setVisibility(View.GONE);
            }

        }, commonForm);
    }


    private void initChartLine() {
        CommonForm commonForm = new CommonForm();
        // Asks for a date length of 29 for this project; the chart itself builds 30 day slots,
        // today and the 29 days before it.
        commonForm.setDateLength(29);
        commonForm.setProjectId(Long.valueOf(projectId));
        RetrofitUtil.commonRequest(context, HomeService.class, "getChartLineProject", new CallBack() {
            @Override
            public void onSuccess(Object result) {
                Map map = (Map) result;
                if (String.valueOf(map.get("code")).equals("0")) {
                    aaSeriesElementArrayDay = new AASeriesElement[3];
                    aaSeriesElementArrayAll = new AASeriesElement[3];

                    //每日数据
                    List problemCntList = (List) map.get("problemCnt");
                    List problemSolveCntList = (List) map.get("problemSolveCnt");
                    List problemCheckCntList = (List) map.get("problemCheckCnt");
                    // Counts before the window are the starting values for the cumulative series;
                    // they must arrive as Integer, since a cast from null or another Number type
                    // throws.
                    int problemBeforeCnt = (int) map.get("problemBeforeCnt");
                    int problemBeforeSolveCnt = (int) map.get("problemBeforeSolveCnt");
                    int problemBeforeCheckCnt = (int) map.get("problemBeforeCheckCnt");

                    //获取日期
                    Date nowDate = new Date();
                    String ArrayDate[] = new String[30];
                    String ArrayDateIncompleteForm[] = new String[30];
                    // Index 29 - i puts the oldest day (29 days back) at 0 and today at 29; for
                    // each day, ArrayDate holds the "MM-dd" axis label and ArrayDateIncompleteForm
                    // the "yyyy-MM-dd" key used to match server dates.
                    for (int i = 29; i >= 0; i--) {
                        String[] days = getPreDate(nowDate, i);
                        ArrayDate[29 - i] = days[0];
                        ArrayDateIncompleteForm[29 - i] = days[1];
                    }

                    //构建每日数据表
                    Object[] problemCntArray = new Object[30];
                    Object[] problemSolveCntArray = new Object[30];
                    Object[] problemCheckCntArray = new Object[30];
                    // Each of the 30 days scans each list for its date, taking the first match and
                    // 0 when none is found; this costs 30 times the list lengths.
                    for (int i = 0; i < ArrayDateIncompleteForm.length; i++) {
                        String date = ArrayDateIncompleteForm[i];

                        int problemCnt = 0;
                        Iterator problemCnttListIterator = problemCntList.iterator();
                        while (problemCnttListIterator.hasNext()) {
                            Map pcntListMap = (Map) problemCnttListIterator.next();
                            if (String.valueOf(pcntListMap.get("date")).equals(date)) {
                                // The cnt value must be an Integer, because this cast does not
                                // convert other number types.
                                problemCnt = (int) pcntListMap.get("cnt");
                                break;
                            }
                        }
                        problemCntArray[i] = problemCnt;

                        int problemSolveCnt = 0;
                        Iterator problemSolveCntListIterator = problemSolveCntList.iterator();
                        while (problemSolveCntListIterator.hasNext()) {
                            Map pcntListMap = (Map) problemSolveCntListIterator.next();
                            if (String.valueOf(pcntListMap.get("date")).equals(date)) {
                                problemSolveCnt = (int) pcntListMap.get("cnt");
                                break;
                            }
                        }
                        problemSolveCntArray[i] = problemSolveCnt;

                        int problemCheckCnt = 0;
                        Iterator problemCheckCntListIterator = problemCheckCntList.iterator();
                        while (problemCheckCntListIterator.hasNext()) {
                            Map pcntListMap = (Map) problemCheckCntListIterator.next();
                            if (String.valueOf(pcntListMap.get("date")).equals(date)) {
                                problemCheckCnt = (int) pcntListMap.get("cnt");
                                break;
                            }
                        }
                        problemCheckCntArray[i] = problemCheckCnt;
                    }

                    //每日数据
                    aaSeriesElementArrayDay[0] = new AASeriesElement().lineWidth(2.0f).name("发现").data(problemCntArray);
                    aaSeriesElementArrayDay[1] = new AASeriesElement().lineWidth(2.0f).name("整改").data(problemSolveCntArray);
                    aaSeriesElementArrayDay[2] = new AASeriesElement().lineWidth(2.0f).name("复核").data(problemCheckCntArray);

                    //累计数据
                    Object[] problemCntArray_All = new Object[30];
                    Object[] problemSolveCntArray_All = new Object[30];
                    Object[] problemCheckCntArray_All = new Object[30];
                    for (int i = 0; i < 30; i++) {
                        // Running total seeded by the pre-window count: with problemBeforeCnt 10
                        // and daily values 2, 0, 3 the cumulative values read 12, 12, 15.
                        problemCntArray_All[i] = (i == 0 ? problemBeforeCnt + 0 : (int) problemCntArray_All[i - 1]) + (int) problemCntArray[i];
                        problemSolveCntArray_All[i] = (i == 0 ? problemBeforeSolveCnt + 0 : (int) problemSolveCntArray_All[i - 1]) + (int) problemSolveCntArray[i];
                        problemCheckCntArray_All[i] = (i == 0 ? problemBeforeCheckCnt + 0 : (int) problemCheckCntArray_All[i - 1]) + (int) problemCheckCntArray[i];
                    }
                    aaSeriesElementArrayAll[0] = new AASeriesElement().lineWidth(2.0f).name("发现").data(problemCntArray_All);
                    aaSeriesElementArrayAll[1] = new AASeriesElement().lineWidth(2.0f).name("整改").data(problemSolveCntArray_All);
                    aaSeriesElementArrayAll[2] = new AASeriesElement().lineWidth(2.0f).name("复核").data(problemCheckCntArray_All);

                    // The chart is first drawn with the daily series, so the right button, which
                    // switches to cumulative, is the one shown.
                    initChartProblemNumLine(aaSeriesElementArrayDay, ArrayDate);
                    chartLineButtonRight.setVisibility(View.VISIBLE);
                    chartLineButtonLeft.setVisibility(View.GONE);
                    problemLineLayout.setVisibility(View.VISIBLE);
                } else {
                    problemLineLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Object result, Throwable e) {
                problemLineLayout.setVisibility(View.GONE);
            }
        }, commonForm);
    }

    private void initChartCircle() {
        // Unlike the other requests, the raw projectId string is passed instead of a CommonForm.
        RetrofitUtil.commonRequest(context, ProjectService.class, "oneProjectCloseDelayDetail", new CallBack() {
            @Override
            public void onSuccess(Object result) {
                Map map = (Map) result;
                if (String.valueOf(map.get("code")).equals("0")) {
                    Map resultMap = (Map) map.get("result");
                    // Counts are parsed from their string form, so a missing key gives "null" and
                    // Integer.parseInt throws inside the callback.
                    int allProblemNum = Integer.parseInt(String.valueOf(resultMap.get("allProblemNum")));
                    int finishProblemNum = Integer.parseInt(String.valueOf(resultMap.get("finishProblemNum")));
                    int timeoutProblemNum = Integer.parseInt(String.valueOf(resultMap.get("timeoutProblemNum")));
                    String closedLoopRate = String.valueOf(resultMap.get("closedLoopRate"));
                    String timeoutRate = String.valueOf(resultMap.get("timeoutRate"));

                    // Both rings are hidden when there are no problems or when the finished or
                    // overdue count exceeds the total; for example total 10 with 12 finished hides
                    // them.
                    if (allProblemNum <= 0 || allProblemNum < finishProblemNum || allProblemNum < timeoutProblemNum) {
                        problemCircleLayout.setVisibility(View.GONE);
                    } else {
                        // The rates arrive as percent strings such as "85.5" and are drawn without
                        // any check against the counts above.
                        initChartProblemCloseCircle(closedLoopRate);
                        initChartProblemDelayCircle(timeoutRate);
                    }
                } else {
                    problemCircleLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Object result, Throwable e) {
                problemCircleLayout.setVisibility(View.GONE);
            }

        }, projectId);
    }

    private void initChartProblemTypeCircle(Object[][] pointData) {
        problemTypeLayout.setVisibility(View.VISIBLE);
        // A Highcharts-style pie built through the AAChart wrapper: no title or legend, a
        // six-color theme, and each slice labelled with its name, count with the "起" suffix and a
        // one-decimal percentage.
        modelProblemTypeCircle = new AAChartModel()
                .chartType("pie")
                .backgroundColor("#ffffff")
                .title("")//图表主标题
                .legendEnabled(false)
                .dataLabelsEnabled(false)
                .yAxisTitle("")//y轴标题为空
                .colorsTheme(new Object[]{"#37A2DA", "#32C5E9", "#67E0E3", "#91F2DE", "#FFDB5C", "#FF9F7F"})
                .series(new AAPie[]{
                        new AAPie()
                                .showInLegend(true)
                                .name("数量")
                                .size(150f)
                                .dataLabels(new AADataLabels()
                                        .enabled(true)
                                        .useHTML(true)
                                        .distance(10f)
                                        .format("<b>{point.name}</b><br>{point.y}起（{point.percentage:.1f} %）")
                                )
                                .data(pointData)
                });

        // Drawing the model renders pointData; slot order in pointData sets slice order and color
        // assignment.
        chartProblemTypeCircle.aa_drawChartWithChartModel(modelProblemTypeCircle);
    }

    private void initChartProblemCloseCircle(String closedLoopRate) {
        // Shown by MPAndroidChart only while no data has been set, that is before setData below.
        chartProblemClose.setNoDataText("暂无数据...");
        // With percent values on, slices are drawn as shares of their sum; the two entries already
        // add up to 100, so shares equal the rates.
        chartProblemClose.setUsePercentValues(true);
        chartProblemClose.getDescription().setEnabled(false);
        chartProblemClose.setExtraOffsets(5, 10, 5, 5);
        chartProblemClose.setDrawEntryLabels(false); //不显示图中标签
        chartProblemClose.setDragDecelerationFrictionCoef(0.95f);
        chartProblemClose.setCenterTextTypeface(tfLight);
        chartProblemClose.setCenterTextSize(16);
        chartProblemClose.setCenterTextColor(context.getResources().getColor(R.color.colorBlackAlpha50));
        chartProblemClose.setDrawHoleEnabled(true);
        chartProblemClose.setHoleColor(context.getResources().getColor(R.color.white));
        chartProblemClose.setTransparentCircleColor(Color.BLACK);
        chartProblemClose.setTransparentCircleAlpha(0);
        // An 80% hole with an invisible transparent circle (alpha 0) leaves a thin ring around the
        // centre text.
        chartProblemClose.setHoleRadius(80f);
        chartProblemClose.setTransparentCircleRadius(81f);
        chartProblemClose.setDrawCenterText(true);
        chartProblemClose.setRotationAngle(0);
        chartProblemClose.setHighlightPerTapEnabled(true);
        chartProblemClose.animateY(1400, Easing.EaseInOutQuad);
        chartProblemClose.setEntryLabelColor(Color.RED);
        chartProblemClose.setEntryLabelTypeface(tfRegular);
        // Entry labels are turned off and sized 0, and values are not drawn, so only the centre
        // text shows numbers.
        chartProblemClose.setEntryLabelTextSize(0);
        chartProblemClose.getLegend().setEnabled(false);
        chartProblemClose.setRotationEnabled(false);

        // Float.parseFloat throws for a non-numeric rate; "85.5" gives 85.5 closed and 14.5 open.
        float closedLoopRate_value = Float.parseFloat(closedLoopRate);
        float notClosedLoopRate_value = 100 - closedLoopRate_value;
        // The negated comparison also catches NaN, so rates of 100 or more, or "NaN", leave the
        // open slice at 0.
        if (!(notClosedLoopRate_value > 0)) {
            notClosedLoopRate_value = 0;
        }

        ArrayList<PieEntry> entries = new ArrayList<>();

        entries.add(new PieEntry(closedLoopRate_value, "已关闭", getResources().getDrawable(R.drawable.logo_maps)));
        entries.add(new PieEntry(notClosedLoopRate_value, "未关闭", getResources().getDrawable(R.drawable.logo_maps)));

        PieDataSet dataSet = new PieDataSet(entries, "隐患闭环率");
        dataSet.setDrawIcons(false);
        dataSet.setSliceSpace(3f);
        dataSet.setIconsOffset(new MPPointF(0, 40));
        dataSet.setSelectionShift(5f);
        dataSet.setDrawValues(false);
        ArrayList<Integer> colors = new ArrayList<>();
        colors.add(context.getResources().getColor(R.color.colorAccentIndigo));
        colors.add(context.getResources().getColor(R.color.colorAccentIndigoLight));
        dataSet.setColors(colors);

        PieData data = new PieData(dataSet);
        data.setValueFormatter(new PercentFormatter(chartProblemClose));
        data.setValueTextSize(11f);
        data.setValueTextColor(Color.WHITE);
        data.setValueTypeface(tfLight);
        // The centre text shows the parsed float, so a rate string "100" displays as "100.0%".
        SpannableString s = new SpannableString("闭环率：" + closedLoopRate_value + "%");
        chartProblemClose.setCenterText(s);
        chartProblemClose.setData(data);
        // Passing null clears any highlighted slice left over from an earlier draw.
        chartProblemClose.highlightValues(null);
        chartProblemClose.invalidate();
        // The shared section is made visible by whichever ring finishes setup, so it appears once
        // either ring is ready.
        chartProblemClose.setVisibility(View.VISIBLE);
        problemCircleLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Same setup as the closure ring but in red tones, with a smaller 14 centre text, showing the
     * overdue share against the normal share.
     */
    private void initChartProblemDelayCircle(String timeoutRate) {
        chartProblemOver.setNoDataText("暂无数据...");
        chartProblemOver.setUsePercentValues(true);
        chartProblemOver.getDescription().setEnabled(false);
        chartProblemOver.setExtraOffsets(5, 10, 5, 5);
        chartProblemOver.setDrawEntryLabels(false); //不显示图中标签
        chartProblemOver.setDragDecelerationFrictionCoef(0.95f);
        chartProblemOver.setCenterTextTypeface(tfLight);
        chartProblemOver.setCenterTextSize(14);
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
        chartProblemOver.getLegend().setEnabled(false);
        chartProblemOver.setRotationEnabled(false);

        // "12" gives 12 overdue and 88 normal; rates of 100 or more, or "NaN", leave the normal
        // slice at 0.
        float timeoutRate_value = Float.parseFloat(timeoutRate);
        float notTimeoutRate_value = 100 - timeoutRate_value;
        if (!(notTimeoutRate_value > 0)) {
            notTimeoutRate_value = 0;
        }

        ArrayList<PieEntry> entries = new ArrayList<>();

        entries.add(new PieEntry(timeoutRate_value, "超期", getResources().getDrawable(R.drawable.logo_maps)));
        entries.add(new PieEntry(notTimeoutRate_value, "正常", getResources().getDrawable(R.drawable.logo_maps)));

        PieDataSet dataSet = new PieDataSet(entries, "隐患超期率");
        dataSet.setDrawIcons(false);
        dataSet.setSliceSpace(3f);
        dataSet.setIconsOffset(new MPPointF(0, 40));
        dataSet.setSelectionShift(5f);
        dataSet.setDrawValues(false);
        ArrayList<Integer> colors = new ArrayList<>();
        colors.add(context.getResources().getColor(R.color.colorAccentRed));
        colors.add(context.getResources().getColor(R.color.colorAccentRedLight));
        dataSet.setColors(colors);

        PieData data = new PieData(dataSet);
        data.setValueFormatter(new PercentFormatter(chartProblemOver));
        data.setValueTextSize(11f);
        data.setValueTextColor(Color.WHITE);
        data.setValueTypeface(tfLight);
        // Unlike the closure ring, the centre text uses the raw rate string, so "12" stays "12%".
        SpannableString s = new SpannableString("超期率：" + timeoutRate + "%");
        chartProblemOver.setCenterText(s);
        chartProblemOver.setData(data);
        chartProblemOver.highlightValues(null);
        chartProblemOver.invalidate();
        chartProblemOver.setVisibility(View.VISIBLE);
        problemCircleLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Draws the trend line over the 30 "MM-dd" categories; the toggle buttons later replace only
     * its series.
     */
    private void initChartProblemNumLine(AASeriesElement[] aaSeriesElementArray, String[] ArrayDate) {
        problemLineLayout.setVisibility(View.VISIBLE);
        // The y axis starts at 0 and allows no decimals, which suits counts; the three theme
        // colors apply in series order: found, rectified, rechecked.
        modelProblemNumLine = new AAChartModel()
                .chartType("line")
                .title("") //图标标题
                .backgroundColor("#ffffff")
                .categories(ArrayDate)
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

        // The marker options are set on the model after it is built but before the draw call, so
        // they take effect on the first render.
        modelProblemNumLine.markerSymbolStyle("innerBlank").markerRadius(3f);

        chartProblemNumLine.aa_drawChartWithChartModel(modelProblemNumLine);
    }


    /**
     * Returns the date delay days before nowdDate in two formats: index 0 "MM-dd" for axis labels
     * and index 1 "yyyy-MM-dd" for matching server dates; delay 0 gives today.
     */
    private String[] getPreDate(Date nowdDate, int delay) {
        Date day = DateUtils.addDateDays(nowdDate, -delay);
        return new String[]{DateUtils.format(day, "MM-dd"), DateUtils.format(day, "yyyy-MM-dd")};
    }


    /**
     * Opens the project problem list only when the "found" total shown on screen is above 0,
     * passing currentProject and the selected filter key.
     */
    private void jumpToProblemList(String selectType) {
        // Reads the total that initTop wrote, so the text must be a plain integer when a tile is
        // clicked.
        int iFindNum = Integer.parseInt(findNum.getText().toString().trim());
        if (iFindNum > 0) {
            Intent intent = new Intent(context, NewProjectProblemActivity.class);
            intent.putExtra("projectInfo", currentProject);
            // An empty key is left out of the intent, so the problem list gets no selectType extra
            // at all.
            if (!StringUtils.isEmpty(selectType)) {
                intent.putExtra("selectType", selectType);
            }
            context.startActivity(intent);
        } else {
            ToastUtils.showShort("该项目下无隐患");
        }
    }

    /**
     * Normalises a raw map value for display and parsing: null becomes "null" through
     * String.valueOf and then "0", an empty string becomes "0", and any other value comes back as
     * its string form, such as 12 giving "12".
     */
    private String formatStringNum(Object input) {
        String res = String.valueOf(input);
        if (StringUtils.isEmpty(res)) {
            return "0";
        } else if ("null".equalsIgnoreCase(res)) {
            return "0";
        } else {
            return res;
        }
    }
}
