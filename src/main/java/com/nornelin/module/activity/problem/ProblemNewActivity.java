/*
 * A form screen for creating a hazard ("problem") record or editing an existing one, then
 * submitting it to the server. onCreate reads the "problem_id" extra: with an id it loads the
 * record through infoProblems and fills every row, and without one it shows defaults and, for
 * users not tied to a project, looks up the nearest project from a one-shot AMap location fix.
 * Each selection row pairs a visible SuperTextView label with a TextView that holds the chosen id.
 * Those ids come back through onActivityResult, setData and the RxBus topics for the rule choice,
 * image uploads and save success. save() checks the ids and texts, builds a TProblemsEntity and
 * calls saveProblem or updateProblem, and onDestroy unregisters the three bus topics and releases
 * the location client.
 */
package com.nornelin.module.activity.problem;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSONObject;
import com.allen.library.SuperTextView;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.blankj.utilcode.util.CollectionUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.nornelin.baselib.bean.SysUserEntity;
import com.nornelin.baselib.bean.TProblemsEntity;
import com.nornelin.baselib.bean.TProjectInfoEntity;
import com.nornelin.baselib.bean.TRiskPointEntity;
import com.nornelin.baselib.common.base.AppManager;
import com.nornelin.baselib.common.okhttp.https.CallBack;
import com.nornelin.baselib.common.okhttp.https.RetrofitUtil;
import com.nornelin.baselib.common.rxbus.RxBus;
import com.nornelin.baselib.utils.AndroidUtil;
import com.nornelin.baselib.utils.DateUtils;
import com.nornelin.baselib.utils.SweetAlertDialogUtil;
import com.nornelin.baselib.utils.ToolUtil;
import com.nornelin.baselib.widget.imagePicker.ImagePicker;
import com.nornelin.baselib.widget.imagePicker.ImagePickerLoader;
import com.nornelin.baselib.widget.imagePicker.ImageUploader;
import com.nornelin.baselib.widget.imagePicker.ImageViewAdapter;
import com.nornelin.baselib.widget.imagePicker.SelectedImage;
import com.nornelin.baselib.widget.imageShow.ImageShowActivity;
import com.nornelin.baselib.widget.imageShow.ImageShowFragment;
import com.nornelin.baselib.widget.imageShow.ShowedImage;
import com.nornelin.module.R;
import com.nornelin.module.R2;
import com.nornelin.module.activity.location.LocationSelectActivity;
import com.nornelin.module.activity.project.ProjectSelectActivity;
import com.nornelin.module.activity.user.UserMultiSelectActivity;
import com.nornelin.module.activity.user.UserSelectByDeptActivity;
import com.nornelin.module.activity.video.ezviz.widget.WaitDialog;
import com.nornelin.module.model.TLaborTeamEntity;
import com.nornelin.module.model.TQuestionRule;
import com.nornelin.module.pictureSelector.FullyGridLayoutManager;
import com.nornelin.module.service.LaborService;
import com.nornelin.module.service.ProblemService;
import com.nornelin.module.service.ProjectService;
import com.nornelin.module.service.RiskPointService;
import com.nornelin.module.widget.AmountView;
import com.previewlibrary.GPreviewBuilder;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;
import com.wdullaer.materialdatetimepicker.time.Timepoint;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import rx.functions.Action1;

public class ProblemNewActivity extends BaseProblemActivity implements TimePickerDialog.OnTimeSetListener, DatePickerDialog.OnDateSetListener {

    /**
     * 选择图片的请求码
     */
    public static final int REQUEST_SELECT_IMAGES_CODE = 951;
    /**
     * Sent as the MULTI_TYPE extra when opening the multi-user picker for notified persons.
     */
    public static final String IN_TYPE = "PROBLEM_NEW";
    /**
     * Extra key under which the chosen project id is passed to the person, area and rule pickers.
     */
    public static final String PROJECT_ID = "projectId";
    public static final String B_TASK_ID = "B_TASK_ID";
    /**
     * RxBus topic on which the rule picker delivers the chosen TQuestionRule. The subscriber is
     * registered in initParam and removed in onDestroy.
     */
    public static final String CHECK_QUESTION_RULE = "CHECK_QUESTION_RULE";


    /**
     * Stays null for a new problem. In edit mode it holds the loaded creation time, and the date
     * and time pickers then use it as their lower bound instead of the current time.
     */
    Date modifyProblemCreateTime = null;
    /**
     * Non-null only when editing, and then it carries only the id from the intent. onCreate,
     * initParam and save all test its id to choose between create and edit behaviour.
     */
    TProblemsEntity inProblem;

    /**
     * Each selection row below is a pair: the SuperTextView shows the human label and the hidden
     * TextView stores the id that save() reads. Both halves must be updated together.
     */
    @BindView(R2.id.task_areas)
    SuperTextView taskAreasView;
    @BindView(R2.id.task_areas_id)
    TextView task_areasId;
    @BindView(R2.id.task_areas_desc)
    EditText taskAreasDesc;

    /**
     * Rectification person row. For users not tied to a project, refreshText prefills it with the
     * project manager whenever the project changes.
     */
    @BindView(R2.id.process_person_value)
    SuperTextView processPersonValue;
    @BindView(R2.id.process_person_id)
    TextView processPersonId;

    /**
     * Notified persons row. The id view holds whatever id text the multi-user picker returns, and
     * it is sent back to that picker as SELECT_ID for preselection.
     */
    @BindView(R2.id.notify_person_value)
    SuperTextView notifyPersonValue;
    @BindView(R2.id.notify_person_id)
    TextView notifyPersonId;

    /**
     * Project row. It is hidden for project users, whose project id is taken from their account in
     * onCreate.
     */
    @BindView(R2.id.project_name)
    SuperTextView projectName;
    @BindView(R2.id.project_id)
    TextView projectId;
    /**
     * The expiry row keeps the date as "yyyy-MM-dd" in its left text and the time as "HH:00" in
     * its center text. save() joins the two and appends ":00" before parsing.
     */
    @BindView(R2.id.expire_date)
    SuperTextView expireDate;
    @BindView(R2.id.problem_desc)
    EditText problemDesc;
    @BindView(R2.id.problem_require)
    EditText problemRequire;

    /**
     * Prompt row that opens the rule picker. It is hidden once a rule is chosen and shown again by
     * refreshText.
     */
    @BindView(R2.id.rule_name_view)
    SuperTextView ruleNameTextView;
    /**
     * Shows the chosen rule's name, content and level icon. Clicking it forwards to the prompt row
     * so the rule can be changed.
     */
    @BindView(R2.id.rule_name_show_view)
    SuperTextView ruleNameShowTextView;

    @BindView(R2.id.rule_detail_layout)
    LinearLayout ruleDetailLayout;

    /**
     * Stepper for the fine. A new rule sets its step to 100, and the value is rounded half-up to a
     * whole number before display in the dialog and before saving.
     */
    @BindView(R2.id.forfeit)
    AmountView forfeit;
    /**
     * Stepper for the score. A new rule sets it from the rule's score or level, with an increase
     * divisor of 2.0.
     */
    @BindView(R2.id.score_view)
    AmountView score;

    @BindView(R2.id.workTeamValue)
    SuperTextView workTeamValue;
    @BindView(R2.id.workTeamId)
    TextView workTeamId;

    /**
     * Grid of problem photos, four per row, driven by photoAdapter.
     */
    @BindView(R2.id.problem_photo_view)
    RecyclerView problemPhotoListView;

    /**
     * Risk point row. It stays hidden until getRiskPointList finds at least one risk point for the
     * chosen project and area.
     */
    @BindView(R2.id.riskPointView)
    SuperTextView riskPointView;
    @BindView(R2.id.riskPointId)
    TextView riskPointIdText;
    /**
     * True only for non-project users whose type is "0". It is passed to the rule picker as
     * "isJituan".
     */
    boolean isJituan = false;
    private String RULE_TAG = "";

    /****
     * 选择的带出的子元素
     **/
    Map<String, String> rulesMap;
    //选择项目的带出的
    private List<TLaborTeamEntity> workTeams = new ArrayList<>();
    private List<TProjectInfoEntity> projects = new ArrayList<>();
    /**
     * Filled by getRiskPointList and read by selectRiskPoint. It is replaced with a new empty list
     * on each reload, so the picker offers nothing until the response arrives.
     */
    private List<TRiskPointEntity> riskPointList = new ArrayList<>();

    /**
     * Upper bound on photos, passed both to the adapter and to the image picker.
     */
    private int maxSelectNum = 8;

    /**
     * Holds both server images, which have an empty file path, and freshly uploaded local images,
     * which have a non-empty one. Reselection and deletion rely on this difference.
     */
    private List<SelectedImage> photoSelectList = new ArrayList<>();
    /**
     * Local paths from the last pick. They are handed back to the picker as its preselection and
     * are what imageUploader uploads.
     */
    private ArrayList<String> lastPhotoPath = new ArrayList<>();
    private ImageViewAdapter photoAdapter;
    private ImageUploader imageUploader;
    /**
     * The single loading dialog. showLoading replaces it and dismissLoading hides it, so every
     * path that shows it must reach a dismiss.
     */
    private WaitDialog waitDialog;
    /**
     * Created only by startLocation and released in onDestroy.
     */
    private AMapLocationClient mLocationClient;
    SysUserEntity currentUser;


    /**
     * Handles the fine row, the expiry row and the submit button. The fine dialog receives the
     * current fine rounded half-up to a whole number (150.5 becomes "151") and the current score,
     * and its callback writes both chosen values back into the steppers.
     */
    @OnClick({R2.id.forfeit_view, R2.id.expire_date_view, R2.id.btnSubmit})
    public void onViewClicked(View view) {
        int i = view.getId();
        if (i == R.id.forfeit_view) {
            ProblemForfeitBottomDialog problemForfeitBottomDialog = new ProblemForfeitBottomDialog(context,
                    String.valueOf(BigDecimal.valueOf(forfeit.getAmount()).setScale(0, BigDecimal.ROUND_HALF_UP)), String.valueOf(score.getAmount()), new ProblemForfeitBottomDialog.OnDismissClickListener() {
                @Override
                public void setForfeitScore(Double forfeitValue, Double scoreValue) {
                    forfeit.setAmount(forfeitValue);
                    score.setAmount(scoreValue);
                }
            });
            problemForfeitBottomDialog.show();
        } else if (i == R.id.expire_date_view) {
            // Reuses the date-picker handler that initExpire attaches to the left text view. In
            // edit mode that handler exists only after the details have loaded.
            expireDate.getLeftTextView().callOnClick();
        } else if (i == R.id.btnSubmit) {
            save();
        }
    }

    /**
     * 定位回调，根据当前位置带出最近的项目
     */
    public AMapLocationListener mLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            if (null != aMapLocation) {
                if (aMapLocation.getErrorCode() == aMapLocation.LOCATION_SUCCESS) {
                    Log.i("GPS - LOCATION", "纬度 ----------------" + aMapLocation.getLatitude());//纬度
                    Log.i("GPS - LOCATION", "经度-----------------" + aMapLocation.getLongitude());//经度

                    // The nearest-project query carries the login user's pcId plus the fix's
                    // longitude and latitude as strings.
                    TProjectInfoEntity tProjectInfoEntityQuery = new TProjectInfoEntity(AndroidUtil.getLoginUser().getPcId());
                    tProjectInfoEntityQuery.setLongitude(String.valueOf(aMapLocation.getLongitude()));
                    tProjectInfoEntityQuery.setLatitude(String.valueOf(aMapLocation.getLatitude()));
                    RetrofitUtil.commonRequest(context,
                            ProjectService.class, "getNearestProjectInfo", new CallBack() {
                                @Override
                                public void onSuccess(Object arg) {
                                    // The response is turned back into JSON and parsed into a Map.
                                    // A "code" of "0" means success, and the same pattern is used
                                    // for every request in this screen.
                                    Map respMap = JSONObject.parseObject(JSONObject.toJSONString(arg), Map.class);
                                    if ("0".equals(String.valueOf(respMap.get("code")))) {
                                        TProjectInfoEntity nearestProjectInfo = JSONObject.parseObject(String.valueOf(respMap.get("result")), TProjectInfoEntity.class);
                                        // The project is filled only if none is set yet, so a
                                        // project the user picked while the fix was pending is not
                                        // overwritten.
                                        if (nearestProjectInfo != null && nearestProjectInfo.getProjectId() != null && StringUtils.isEmpty(projectId.getText())) {
                                            projectId.setText(nearestProjectInfo.getProjectId() + "");
                                            projectName.setLeftString(nearestProjectInfo.getProjectName()).setLeftTextColor(getResources().getColor(R.color.colorBlackAlpha80));
                                            // refreshText resets the project-dependent rows and
                                            // loads the teams and manager for the new project.
                                            refreshText();

                                        }
                                    }

                                    dismissLoading();
                                }


                                @Override
                                public void onFailure(Object arg, Throwable t) {
                                    dismissLoading();
                                }
                            }, tProjectInfoEntityQuery);
                } else {
                    //定位失败
                    Log.e("AmapError", "location Error, ErrCode:"
                            + aMapLocation.getErrorCode() + ", errInfo:"
                            + aMapLocation.getErrorInfo());
                    dismissLoading();
                }
            }
            else
            {
                dismissLoading();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.problem_new_layout);
        // Views must be bound before anything below touches them.
        ButterKnife.bind(this);
        AppManager.getAppManager().addActivity(this);
        // Each path must later dismiss this dialog. The edit path does so in its callbacks, the
        // new path does so in the location callback, and project users get it dismissed at once.
        showLoading();
        Intent intent = getIntent();
        String inId = intent.getStringExtra("problem_id");
        if (StringUtils.isEmpty(inId)) {
            inProblem = null;
        } else {
            inProblem = new TProblemsEntity();
            inProblem.setId(inId);
        }
        currentUser = AndroidUtil.getLoginUser();
        // For a project user the project is fixed to the account's pcId, so the project row is
        // hidden and teams load right away without a project filter.
        if (AndroidUtil.isProject(currentUser)) {
            projectName.setVisibility(View.GONE);
            projectId.setText(String.valueOf(currentUser.getPcId()));
            TLaborTeamEntity laborTeamEntityQuery = new TLaborTeamEntity();
            laborTeamEntityQuery.setStatus("on");
            // Teams are requested with status "on" and a page size of 1000, and the reply is
            // filtered again to status "on" on the client.
            laborTeamEntityQuery.setLimit("1000");
            RetrofitUtil.commonRequest(context,
                    LaborService.class, "listTeams", new CallBack() {
                        @Override
                        public void onSuccess(Object arg) {
                            Map respMap = JSONObject.parseObject(JSONObject.toJSONString(arg), Map.class);
                            if ("0".equals(String.valueOf(respMap.get("code")))) {
                                Map pageMap = JSONObject.parseObject(String.valueOf(respMap.get("page")), Map.class);
                                // The list is replaced rather than appended to, so repeated loads
                                // do not duplicate teams.
                                workTeams = new ArrayList<>();
                                List<TLaborTeamEntity> laborTeams = JSONObject.parseArray(String.valueOf(pageMap.get("list")), TLaborTeamEntity.class);
                                for (TLaborTeamEntity laborTeam : laborTeams) {
                                    if ("on".equals(laborTeam.getStatus()))
                                        workTeams.add(laborTeam);
                                }
                            } else {
                                SweetAlertDialogUtil.showDialogError(context, String.valueOf(respMap.get("msg")));
                            }
                        }


                        @Override
                        public void onFailure(Object arg, Throwable t) {
                            Log.e("获取劳务队信息失败", Log.getStackTraceString(t));
                        }
                    }, laborTeamEntityQuery);
        } else {
            projectName.setVisibility(View.VISIBLE);
            if ("0".equals(currentUser.getType()))
                isJituan = true;
        }
        modifyProblemCreateTime = null;
        // initParam runs before the request so that listeners, configMap and photoAdapter already
        // exist when the callback fills them in.
        if (inProblem != null && !StringUtils.isEmpty(inProblem.getId())) {
            initToolBar("隐患编辑");
            initParam();
            RetrofitUtil.commonRequest(context,
                    ProblemService.class, "infoProblems", new CallBack() {
                        @Override
                        public void onSuccess(Object arg) {
                            Map respMap = JSONObject.parseObject(JSONObject.toJSONString(arg), Map.class);
                            if ("0".equals(String.valueOf(respMap.get("code")))) {
                                TProblemsEntity detail = JSONObject.parseObject(String.valueOf(respMap.get("problem")), TProblemsEntity.class);
                                // Stored here so the expiry pickers can use it as their lower
                                // bound once initExpire runs.
                                modifyProblemCreateTime = detail.getCreateTime();
                                if (detail.getProblemSolver() != null) {
                                    processPersonValue.setLeftString(detail.getProblemSolverDisplay()).setLeftTextColor(getResources().getColor(R.color.colorBlackAlpha80));
                                    processPersonId.setText(detail.getProblemSolver());
                                    // The expiry display is applied only when a solver is present.
                                    // Its "date time" text is split at the space: the date goes
                                    // left, and the first five characters of the time (HH:mm) go
                                    // in the center.
                                    if (!StringUtils.isEmpty(detail.getExpireTimeDisplay()))
                                        expireDate.setLeftString(detail.getExpireTimeDisplay().split(" ")[0])
                                                .setCenterString(detail.getExpireTimeDisplay().split(" ")[1].substring(0, 5))
                                                .setLeftTextColor(getResources().getColor(R.color.colorBlackAlpha80));
                                }
                                // The description is skipped when it is empty, the literal "null",
                                // or text starting with "{".
                                if (!StringUtils.isEmpty(detail.getProblemDesc()) && !"null".equals(detail.getProblemDesc()) && !detail.getProblemDesc().startsWith("{"))
                                    problemDesc.setText(detail.getProblemDesc());
                                if (!StringUtils.isEmpty(detail.getProblemRequire()))
                                    problemRequire.setText(detail.getProblemRequire());
                                if (detail.getAreaId() != null) {
                                    taskAreasView.setLeftString(detail.getAreaDisplay()).setLeftTextColor(getResources().getColor(R.color.colorBlackAlpha80));
                                    task_areasId.setText(String.valueOf(detail.getAreaId()));
                                }
                                taskAreasDesc.setText(detail.getAreaDetail());

                                if (detail.getRiskPointId() != null) {
                                    riskPointView.setLeftString(detail.getRiskPointDisplay()).setLeftTextColor(getResources().getColor(R.color.colorBlackAlpha80));
                                    riskPointIdText.setText(String.valueOf(detail.getRiskPointId()));
                                }
                                if (detail.getLaborTeamId() != null) {
                                    workTeamValue.setLeftString(detail.getLaborTeamDisplay()).setLeftTextColor(getResources().getColor(R.color.colorBlackAlpha80));
                                    workTeamId.setText(detail.getLaborTeamId().toString());
                                }
                                // Only non-project users see the loaded project, because project
                                // users' project comes from their account.
                                if (detail.getProjectInfoEntity() != null && !AndroidUtil.isProject(AndroidUtil.getLoginUser())) {
                                    projectName.setLeftString(detail.getProjectInfoEntity().getProjectName()).setLeftTextColor(getResources().getColor(R.color.colorBlackAlpha80));
                                    projectId.setText(String.valueOf(detail.getProjectId()));
                                }
                                // false keeps the risk point id set above, so the reloaded
                                // list can match it and show its name.
                                getRiskPointList(false);
                                // A TQuestionRule is rebuilt from the stored fields so that
                                // setShowRule yields the same rulesMap as a fresh pick. That lets
                                // save() pass its rule check without the user choosing the rule
                                // again.
                                TQuestionRule tQuestionRule = new TQuestionRule();
                                tQuestionRule.setId(detail.getItemsId());
                                tQuestionRule.setScore(detail.getScore());
                                tQuestionRule.setLevel(detail.getLevel());
                                tQuestionRule.setForfeit(detail.getForfeit());
                                tQuestionRule.setParentName(detail.getItemsDesc());
                                tQuestionRule.setStress(detail.getStress());
                                tQuestionRule.setDescription(detail.getProblemName());
                                tQuestionRule.setCategory(detail.getCategory());
                                rulesMap = setShowRule(tQuestionRule);
                                // Names longer than 35 characters are cut to 35 and given "...",
                                // so a 40-character name shows 35 characters plus the dots.
                                ruleNameShowTextView.setLeftTopString(detail.getProblemName().length() > 35 ? detail.getProblemName().substring(0, 35) + "..." : detail.getProblemName())
                                        .setLeftBottomString(ellipsizeAfter20(detail.getItemsDesc()))
                                        .setRightIcon(getLevelIcon(String.valueOf(detail.getLevel())));

                                // Teams are reloaded for the loaded problem's own project, and
                                // this callback is where the edit path clears the loading dialog.
                                TLaborTeamEntity laborTeamEntityQuery = new TLaborTeamEntity();
                                laborTeamEntityQuery.setStatus("on");
                                laborTeamEntityQuery.setProjectId(detail.getProjectId());
                                laborTeamEntityQuery.setLimit("1000");
                                RetrofitUtil.commonRequest(context,
                                        LaborService.class, "listTeams", new CallBack() {
                                            @Override
                                            public void onSuccess(Object arg) {
                                                Map respMap = JSONObject.parseObject(JSONObject.toJSONString(arg), Map.class);
                                                if ("0".equals(String.valueOf(respMap.get("code")))) {
                                                    Map pageMap = JSONObject.parseObject(String.valueOf(respMap.get("page")), Map.class);
                                                    workTeams = new ArrayList<>();
                                                    List<TLaborTeamEntity> laborTeams = JSONObject.parseArray(String.valueOf(pageMap.get("list")), TLaborTeamEntity.class);
                                                    for (TLaborTeamEntity laborTeam : laborTeams) {
                                                        if ("on".equals(laborTeam.getStatus()))
                                                            workTeams.add(laborTeam);
                                                    }
                                                } else {
                                                    SweetAlertDialogUtil.showDialogError(context, String.valueOf(respMap.get("msg")));
                                                }
                                                dismissLoading();
                                            }


                                            @Override
                                            public void onFailure(Object arg, Throwable t) {
                                                Log.e("获取劳务队信息失败", Log.getStackTraceString(t));
                                                dismissLoading();
                                            }
                                        }, laborTeamEntityQuery);
                                if (detail.getNotifyPerson() != null) {
                                    notifyPersonValue.setLeftString(detail.getNotifyPersonDisplay()).setLeftTextColor(getResources().getColor(R.color.colorBlackAlpha80));
                                    notifyPersonId.setText(detail.getNotifyPerson());
                                }

                                // Stored images are '|'-joined URLs. Each one becomes a
                                // SelectedImage with empty file and compress paths, which marks it
                                // as a server image that a new pick will not remove.
                                if (detail.getImages() != null && detail.getImages().length() > 0) {
                                    String imagesS = detail.getImages();
                                    String[] imagesArrays = imagesS.split("\\|");
                                    // Clearing the last local paths makes the picker open with no
                                    // preselection.
                                    lastPhotoPath = new ArrayList<>();
                                    photoSelectList = new ArrayList<>();
                                    for (String old : imagesArrays) {
                                        photoSelectList.add(new SelectedImage(old, "", ""));
                                    }
                                    if (null != photoSelectList && !photoSelectList.isEmpty()) {
                                        photoAdapter.setImageList(photoSelectList);
                                        photoAdapter.notifyDataSetChanged();
                                    }
                                }
                                // An empty fine or score from the server is shown as 0.
                                forfeit.setAmount(Double.valueOf(StringUtils.isEmpty(detail.getForfeit()) ? "0" : detail.getForfeit()));
                                score.setAmount(Double.valueOf(StringUtils.isEmpty(detail.getScore()) ? "0" : detail.getScore()));
                            } else {
                                SweetAlertDialogUtil.showDialogError(context, String.valueOf(respMap.get("msg")));
                            }
                            // initExpire runs only now, on success or failure, so the date
                            // picker's lower bound can use the loaded creation time.
                            initExpire();
                            dismissLoading();
                        }


                        @Override
                        public void onFailure(Object arg, Throwable t) {
                            initExpire();
                            dismissLoading();
                            SweetAlertDialogUtil.showDialogError(context, "获取隐患信息失败");
                        }
                    }, inProblem.getId());
        } else {
            // Create mode: defaults come from initParam, and the expiry handlers are attached at
            // once.
            initToolBar("新增隐患");
            initParam();
            initExpire();

            // Users not tied to a project get a location lookup to prefill the nearest project,
            // while project users already have theirs.
            if (!AndroidUtil.isProject(currentUser)) {
                startLocation();

            } else {
                dismissLoading();
            }
        }


    }

    /**
     * 初始化参数
     */
    public void initParam() {
        // configMap ties each picker request code to the id view, the label view, and the
        // result-bundle keys that setData reads. The person picker returns "userId"/"userName",
        // the area picker "itemId"/"areaDesc", and the multi-user picker
        // "userMultiId"/"userMultiName".
        Map<String, Object> processConfig = new HashMap<>();
        processConfig.put("id-widget", R.id.process_person_id);
        processConfig.put("value-widget", R.id.process_person_value);
        processConfig.put("key", "userId");
        processConfig.put("value", "userName");

        Map<String, Object> areaConfig = new HashMap<>();
        areaConfig.put("id-widget", R.id.task_areas_id);
        areaConfig.put("value-widget", R.id.task_areas);
        areaConfig.put("key", "itemId");
        areaConfig.put("value", "areaDesc");

        Map<String, Object> notifyConfig = new HashMap<>();
        notifyConfig.put("id-widget", R.id.notify_person_id);
        notifyConfig.put("value-widget", R.id.notify_person_value);
        notifyConfig.put("key", "userMultiId");
        notifyConfig.put("value", "userMultiName");
        configMap = new HashMap<>();
        configMap.put(PROCESS_PERSON_REQUEST_CODE, processConfig);
        configMap.put(SELECT_TASK_AREAS, areaConfig);
        configMap.put(NOTIFY_PERSON_REQUEST_CODE, notifyConfig);

        notifyPersonValue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectNotifyRecordPerson(v);
            }
        });
        processPersonValue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectProcessRecordPerson(v);
            }
        });
        workTeamValue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectWorkTeam(v);
            }
        });

        // The project can be picked only when creating. In edit mode the project row gets no click
        // handler.
        if (inProblem == null || StringUtils.isEmpty(inProblem.getId())) {
            projectName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectProjectName(v);
                }
            });
        }

        taskAreasView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTaskAreas(SELECT_TASK_AREAS);
            }
        });
        riskPointView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectRiskPoint(v);
            }
        });
        // The rule picker is opened with startActivity, not for a result. Its choice arrives on
        // the CHECK_QUESTION_RULE topic.
        ruleNameTextView.setOnSuperTextViewClickListener(new SuperTextView.OnSuperTextViewClickListener() {
            @Override
            public void onClickListener(SuperTextView view) {
                selectQuestionRule(SELECT_QUESTION_RULE);
            }
        });

        RxBus.getInstance().register(CHECK_QUESTION_RULE, TQuestionRule.class).subscribe(new Action1<TQuestionRule>() {
            @Override
            public void call(TQuestionRule tQuestionRule) {
                // Stores the chosen rule as rulesMap, shows it in the display row, and presets the
                // fine and score from it.
                rulesMap = setShowRule(tQuestionRule);
                ruleNameShowTextView.setLeftTopString(rulesMap.get("ruleName").length() > 35 ? rulesMap.get("ruleName").substring(0, 35) + "..." : rulesMap.get("ruleName"))
                        .setLeftBottomString(ellipsizeAfter20(rulesMap.get("ruleContent")))
                        .setRightIcon(getLevelIcon(rulesMap.get("ruleLevel")));
                try {
                    // The fine comes from ruleForfeit parsed as an integer, with a step of 100. A
                    // missing or non-integer value such as "500.5" throws, and the fine falls back
                    // to 100.
                    forfeit.setAmount(Integer.parseInt(rulesMap.get("ruleForfeit")));
                    forfeit.setIncrease(100);
                } catch (Exception ex) {
                    forfeit.setAmount(100);
                    forfeit.setIncrease(100);
                }
                try {
                    score.setIncrease_divisor(2.0D);
                    // The score is reset to 0 first, so a rule with neither a score nor a level
                    // ends at 0.
                    score.setAmount(0);

                    // An explicit ruleScore wins. Otherwise the level maps 3 to 2, 2 to 3 and 1 to
                    // 4, and any other level gives 0. If ruleScore is not a number, the catch sets
                    // 1.
                    if (rulesMap.get("ruleScore") != null)
                        score.setAmount(Double.parseDouble(rulesMap.get("ruleScore")));
                    else if (rulesMap.get("ruleLevel") != null) {
                        String levelS = String.valueOf(rulesMap.get("ruleLevel"));
                        if (levelS.trim().equals("3")) {
                            score.setAmount(2);
                        } else if (levelS.trim().equals("2")) {
                            score.setAmount(3);
                        } else if (levelS.trim().equals("1")) {
                            score.setAmount(4);
                        } else {
                            score.setAmount(0);
                        }
                    }
                } catch (Exception ex) {
                    score.setAmount(1);
                    score.setIncrease_divisor(2.0D);
                }
                ruleNameTextView.setVisibility(View.GONE);
            }
        });
        ruleNameShowTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ruleNameTextView.callOnClick();
            }
        });
        // Runs after saveProblem or updateProblem succeeds. It shows the success dialog and posts
        // refresh events for the problem list and the problem detail.
        RxBus.getInstance().register("problemSaveSuccess", String.class).subscribe(new Action1<String>() {
            @Override
            public void call(String taskId) {
                SweetAlertDialogUtil.showDialogSuccess(context, "提交成功");
                RxBus.getInstance().post("projectRefreshProblem", "");
                RxBus.getInstance().post("projectRefreshProblemDetail", "");

                // The sleep keeps the success dialog on screen for a second before this screen is
                // finished from a background thread.
                Thread mThread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(1000);
                        } catch (Exception e) {

                            Log.d("Thread", e.getMessage());
                        }
                        AppManager.finishActivity(ProblemNewActivity.class);
                    }
                });
                mThread.start();

            }
        });

        // The default expiry is the next full hour, three days ahead, in the GMT+08:00 zone. At
        // 09:40 it becomes 10:00 three days later. At 23:15 the next hour is 24, so it becomes
        // 00:00 four days later, which is the same moment.
        Calendar now = Calendar.getInstance(TimeZone.getTimeZone("GMT+08:00"));
        int hour = now.get(Calendar.HOUR_OF_DAY) + 1;
        if (hour == 24) {
            now.add(Calendar.DAY_OF_MONTH, 4);
            hour = 0;
        } else {
            now.add(Calendar.DAY_OF_MONTH, 3);
        }
        // padZero pads the hour, so 7 shows as "07:00".
        expireDate.setCenterString(padZero(hour) + ":00");
        // Calendar months are 0-based, hence the +1 before padding.
        expireDate.setLeftString(now.get(Calendar.YEAR) + "-" + padZero(now.get(Calendar.MONTH) + 1) + "-" + padZero(now.get(Calendar.DAY_OF_MONTH)));

        // Created here and used by onActivityResult to upload picked photos. Results come back on
        // the "photoImagesFind" topic registered in initPhotoSelect.
        imageUploader = new ImageUploader(context);
        initPhotoSelect();
    }

    private void initExpire() {
        // Wires the expiry row as a chain. A row click opens the date picker, a date change opens
        // the time picker, and each picker writes its part through onDateSet or onTimeSet.
        expireDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                expireDate.getLeftTextView().callOnClick();
            }
        });
        expireDate.getLeftTextView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The picker opens on the date currently shown. If that cannot be parsed, it falls
                // back to today, moved to tomorrow when the next hour would pass midnight.
                String[] date = String.valueOf(expireDate.getLeftString()).split("-");
                Calendar now = Calendar.getInstance();
                int hour = now.get(Calendar.HOUR_OF_DAY) + 1;
                if (hour == 24) {
                    now.add(Calendar.DAY_OF_MONTH, 1);
                }
                int year = now.get(Calendar.YEAR);
                int month = now.get(Calendar.MONTH);
                int day = now.get(Calendar.DAY_OF_MONTH);
                try {
                    // parseTwoDigits strips one leading zero, so "05" gives 5 and a four-digit
                    // year passes through unchanged.
                    year = parseTwoDigits(date[0]);
                    month = parseTwoDigits(date[1]) - 1;
                    day = parseTwoDigits(date[2]);
                } catch (Exception ex) {
                    Log.i("", ex.toString());
                }
                DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(ProblemNewActivity.this, year, month, day);
                // The earliest selectable date is now for a new problem, or the creation time when
                // editing.
                if (modifyProblemCreateTime == null)
                    datePickerDialog.setMinDate(now);
                else {
                    Calendar nowMin = Calendar.getInstance();
                    nowMin.setTime(modifyProblemCreateTime);
                    datePickerDialog.setMinDate(nowMin);
                }
                datePickerDialog.setAccentColor(context.getResources().getColor(R.color.colorPrimary));
                datePickerDialog.show(getFragmentManager(), "Datepickerdialog");
            }
        });
        // After a date is chosen, the text change opens the time picker automatically. Both paths
        // write their default or loaded date before initExpire attaches this watcher, so only
        // later changes trigger it.
        expireDate.getLeftTextView().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                expireDate.getCenterTextView().callOnClick();

            }
        });


        expireDate.getCenterTextView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The time picker starts on the hour shown in the center text, falling back to the
                // next hour when nothing is there and to 0 when parsing fails.
                String[] timeArrays = String.valueOf(expireDate.getCenterString()).split(":");
                Calendar now = Calendar.getInstance();
                int hour;
                try {
                    if (timeArrays != null && timeArrays.length > 0)
                        hour = parseTwoDigits(timeArrays[0]);
                    else
                        hour = now.get(Calendar.HOUR_OF_DAY) + 1;
                } catch (Exception ex) {
                    Log.i("", ex.toString());
                    hour = 0;
                }

                TimePickerDialog timePickerDialog = TimePickerDialog.newInstance(ProblemNewActivity.this, hour, 0, true);
                String dateS = String.valueOf(expireDate.getLeftString());
                int yearS = now.get(Calendar.YEAR);
                int monthS = now.get(Calendar.MONTH);
                int dayOfMonthS = now.get(Calendar.DAY_OF_MONTH);
                String[] dateArrays = dateS.split("-");
                int year = parseTwoDigits(dateArrays[0]);
                int month = parseTwoDigits(dateArrays[1]) - 1;
                int day = parseTwoDigits(dateArrays[2]);
                // A minimum time applies only when the shown date is today (new problem) or the
                // creation date (edit), and it is that moment's hour plus one. A problem created
                // at 14:20 therefore cannot expire before 15:00 that same day.
                if (modifyProblemCreateTime == null) {
                    if (yearS == year && monthS == month && dayOfMonthS == day) {
                        Timepoint tp = new Timepoint(now.get(Calendar.HOUR_OF_DAY) + 1, 0, 0);
                        timePickerDialog.setMinTime(tp);
                    }
                } else {
                    Calendar nowMin = Calendar.getInstance();
                    nowMin.setTime(modifyProblemCreateTime);
                    yearS = nowMin.get(Calendar.YEAR);
                    monthS = nowMin.get(Calendar.MONTH);
                    dayOfMonthS = nowMin.get(Calendar.DAY_OF_MONTH);
                    if (yearS == year && monthS == month && dayOfMonthS == day) {
                        Timepoint tp = new Timepoint(nowMin.get(Calendar.HOUR_OF_DAY) + 1, 0, 0);
                        timePickerDialog.setMinTime(tp);
                    }

                }
                // Minutes are disabled, so only whole hours can be chosen, matching the "HH:00"
                // format written by onTimeSet.
                timePickerDialog.enableMinutes(false);
                timePickerDialog.setAccentColor(context.getResources().getColor(R.color.colorPrimary));
                timePickerDialog.show(getFragmentManager(), "Timepickerdialog");
            }
        });
    }

    /**
     * 初始化图片
     */
    private void initPhotoSelect() {
        // Both lists start empty. Edit mode fills photoSelectList later from the server images.
        photoSelectList = new ArrayList<>();
        lastPhotoPath = new ArrayList<>();
        // Upload results arrive one message per image. A null message means the upload failed, and
        // then every image is cleared, including server images, and the user is asked to upload
        // again.
        RxBus.getInstance().register("photoImagesFind", Map.class).subscribe(new Action1<Map>() {
            @Override
            public void call(Map map) {
                if (map == null) {
                    lastPhotoPath = new ArrayList<>();
                    photoSelectList = new ArrayList<>();
                    photoAdapter.setImageList(new ArrayList<SelectedImage>());
                    photoAdapter.notifyDataSetChanged();
                    dismissLoading();
                    ToastUtils.showLong("隐患图片上传失败，请重新上传");
                } else {
                    String url = String.valueOf(map.get("url"));
                    String filePath = String.valueOf(map.get("filePath"));
                    String compressPath = String.valueOf(map.get("compressPath"));
                    // Images are appended as they arrive, but the grid is refreshed and the
                    // loading dialog closed only when a message carries isTheLastOne "Y".
                    String isTheLastOne = String.valueOf(map.get("isTheLastOne"));
                    photoSelectList.add(new SelectedImage(url, filePath, compressPath));
                    if ("Y".equals(isTheLastOne)) {
                        photoAdapter.setImageList(photoSelectList);
                        photoAdapter.notifyDataSetChanged();
                        dismissLoading();
                    }
                }
            }
        });
        FullyGridLayoutManager manager = new FullyGridLayoutManager(
                context, 4, GridLayoutManager.VERTICAL, false);
        problemPhotoListView.setLayoutManager(manager);
        photoAdapter = new ImageViewAdapter(context, maxSelectNum);
        photoAdapter.setImageList(photoSelectList);
        // Opens the image picker with camera on, video off and GIFs filtered out, capped at
        // maxSelectNum and preselecting the last local pick. The result returns to
        // onActivityResult under REQUEST_SELECT_IMAGES_CODE.
        photoAdapter.setOnAddPicClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImagePicker.getInstance()
                        .setTitle("相册")
                        .showCamera(true)
                        .showImage(true)
                        .showVideo(false)
                        .setSingleType(true)
                        .filterGif(true)
                        .setMaxCount(maxSelectNum)
                        .setImagePaths(lastPhotoPath)
                        .setImageLoader(new ImagePickerLoader(context))
                        .start(ProblemNewActivity.this, REQUEST_SELECT_IMAGES_CODE);
            }
        });
        // Previews all current images by URL, each with the same empty bounds Rect, starting at
        // the tapped position.
        photoAdapter.setOnItemClickListener(new ImageViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (photoSelectList != null && !photoSelectList.isEmpty()) {
                    List<ShowedImage> showedImages = new ArrayList<>();
                    Rect bounds = new Rect();
                    for (SelectedImage imageItem : photoSelectList) {
                        showedImages.add(new ShowedImage(imageItem.getUrl(), 99, bounds));
                    }
                    GPreviewBuilder.from(ProblemNewActivity.this)
                            .to(ImageShowActivity.class)
                            .setUserFragment(ImageShowFragment.class)
                            .setData(showedImages)
                            .setDrag(false)
                            .setIsScale(true)
                            .setFullscreen(false)
                            .setSingleShowType(false)
                            .setCurrentIndex(position)
                            .setSingleFling(false)
                            .setDuration(0)
                            .setType(GPreviewBuilder.IndicatorType.Dot)
                            .start();
                }
            }
        });
        // A local image is matched by file path and is also removed from lastPhotoPath, so the
        // picker will not preselect it again. A server image has no file path and is matched by
        // URL. Every matching entry is removed.
        photoAdapter.setOnItemDeleteClickListener(new ImageViewAdapter.OnItemDeleteClickListener() {
            @Override
            public void onItemClick(View view, String filePath, String url) {
                if (!StringUtils.isEmpty(filePath)) {
                    if (photoSelectList != null && !photoSelectList.isEmpty()) {
                        Iterator<SelectedImage> iterator = photoSelectList.iterator();
                        while (iterator.hasNext()) {
                            if (filePath.equals(iterator.next().getFilePath())) {
                                iterator.remove();
                            }
                        }
                    }
                    if (lastPhotoPath != null && !lastPhotoPath.isEmpty()) {
                        Iterator<String> iterator = lastPhotoPath.iterator();
                        while (iterator.hasNext()) {
                            if (filePath.equals(iterator.next())) {
                                iterator.remove();
                            }
                        }
                    }
                } else if (!StringUtils.isEmpty(url) && photoSelectList != null && !photoSelectList.isEmpty()) {
                    Iterator<SelectedImage> iterator = photoSelectList.iterator();
                    while (iterator.hasNext()) {
                        if (url.equals(iterator.next().getUrl())) {
                            iterator.remove();
                        }
                    }
                }
            }
        });
        problemPhotoListView.setAdapter(photoAdapter);

    }

    /**
     * The minute argument is ignored and the time is always written as "HH:00".
     */
    @Override
    public void onTimeSet(TimePickerDialog view, int hourOfDay, int minute, int second) {
        String timeValue = padZero(hourOfDay) + ":" + "00";
        expireDate.setCenterString(timeValue);
    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        // monthOfYear is 0-based, so the shown month is monthOfYear + 1.
        String date = year + "-" + padZero(monthOfYear + 1) + "-" + padZero(dayOfMonth);
        expireDate.setLeftString(date);
    }

    /**
     * Pads values below 10 to two digits, so 7 gives "07" and 12 gives "12".
     */
    private String padZero(int hour) {
        return String.valueOf(hour < 10 ? "0" + hour : hour);
    }

    private String setZeroMinute(int minute) {
        if (minute < 10)
            return "00";
        else
            return String.valueOf(minute < 10 ? "00" : String.valueOf(minute).substring(0, 1) + "0");
    }

    /**
     * Used to read the shown date and hour. "08" gives 8 and "00" gives 0, while text without a
     * leading zero is parsed as it is.
     */
    private int parseTwoDigits(String data) {
        return Integer.parseInt(data.startsWith("0") ? data.substring(1, 2) : data);
    }

    /**
     * Non-project users must choose a project first. The picker receives the project id and
     * returns under PROCESS_PERSON_REQUEST_CODE, which setData handles through configMap.
     */
    private void selectProcessRecordPerson(View view) {

        Intent intent = new Intent(this, UserSelectByDeptActivity.class);
        if (!AndroidUtil.isProject(AndroidUtil.getLoginUser()) && StringUtils.isEmpty(projectId.getText())) {
            ToastUtils.showLong("请选择所属项目部");
        } else {
            intent.putExtra(PROJECT_ID, String.valueOf(projectId.getText()));
            startActivityForResult(intent, PROCESS_PERSON_REQUEST_CODE);
        }

    }

    /**
     * The current notify ids go to the picker as SELECT_ID so it can preselect them. The result
     * returns under NOTIFY_PERSON_REQUEST_CODE.
     */
    private void selectNotifyRecordPerson(View view) {

        Intent intent = new Intent(this, UserMultiSelectActivity.class);

        if (!AndroidUtil.isProject(AndroidUtil.getLoginUser()) && StringUtils.isEmpty(projectId.getText())) {
            ToastUtils.showLong("请选择所属项目部");
        } else {
            String projectIdSelected = String.valueOf(projectId.getText());
            Bundle bundle = new Bundle();
            bundle.putString("MULTI_TYPE", IN_TYPE);
            bundle.putString("SELECT_ID", String.valueOf(notifyPersonId.getText()));
            bundle.putString(PROJECT_ID, projectIdSelected);
            intent.putExtras(bundle);
            startActivityForResult(intent, NOTIFY_PERSON_REQUEST_CODE);
        }

    }

    /**
     * Called after the project changes. Every project-dependent choice (team, area, risk point,
     * solver, rule, notified persons) is reset to its grey placeholder and the rule prompt row is
     * shown again.
     */
    private void refreshText() {
        workTeamId.setText("");
        workTeamValue.setLeftString("劳务队").setLeftTextColor(getResources().getColor(R.color.colorBlackAlpha50));
        task_areasId.setText("");
        taskAreasView.setLeftString("发生地(必填)").setLeftTextColor(getResources().getColor(R.color.colorBlackAlpha50));
        riskPointIdText.setText("");
        riskPointView.setLeftString("涉及风险(非必填)").setLeftTextColor(getResources().getColor(R.color.colorBlackAlpha50));
        processPersonId.setText("");
        processPersonValue.setLeftString("整改人(必填)").setLeftTextColor(getResources().getColor(R.color.colorBlackAlpha50));
        rulesMap = null;
        ruleNameShowTextView.setLeftTopString("").setLeftBottomString("").setRightIcon(0);
        ruleNameTextView.setVisibility(View.VISIBLE);
        notifyPersonId.setText("");
        notifyPersonValue.setLeftString("知会人").setLeftTextColor(getResources().getColor(R.color.colorBlackAlpha50));
        // The project id text must be numeric at this point, since it is parsed for both requests
        // below.
        Long selectProjectId = Long.parseLong(String.valueOf(projectId.getText()));

        TLaborTeamEntity laborTeamEntityQuery = new TLaborTeamEntity();
        laborTeamEntityQuery.setStatus("on");
        laborTeamEntityQuery.setProjectId(selectProjectId);
        laborTeamEntityQuery.setLimit("1000");
        // Reloads the active teams of the newly chosen project, replacing workTeams.
        RetrofitUtil.commonRequest(context,
                LaborService.class, "listTeams", new CallBack() {
                    @Override
                    public void onSuccess(Object arg) {
                        Map respMap = JSONObject.parseObject(JSONObject.toJSONString(arg), Map.class);
                        if ("0".equals(String.valueOf(respMap.get("code")))) {
                            Map pageMap = JSONObject.parseObject(String.valueOf(respMap.get("page")), Map.class);
                            workTeams = new ArrayList<>();
                            List<TLaborTeamEntity> laborTeams = JSONObject.parseArray(String.valueOf(pageMap.get("list")), TLaborTeamEntity.class);
                            for (TLaborTeamEntity laborTeam : laborTeams) {
                                if ("on".equals(laborTeam.getStatus()))
                                    workTeams.add(laborTeam);
                            }
                        } else {
                            SweetAlertDialogUtil.showDialogError(context, String.valueOf(respMap.get("msg")));
                        }
                    }


                    @Override
                    public void onFailure(Object arg, Throwable t) {
                        Log.e("获取劳务队信息失败", Log.getStackTraceString(t));
                    }
                }, laborTeamEntityQuery);


        // For non-project users, the new project's manager is prefilled as the rectification
        // person and shown as "name(mobile)".
        if (!AndroidUtil.isProject(currentUser)) {
            showLoading();
            RetrofitUtil.commonRequest(context,
                    ProjectService.class, "getProjectManagerUserInfo", new CallBack() {
                        @Override
                        public void onSuccess(Object arg) {
                            Map respMap = JSONObject.parseObject(JSONObject.toJSONString(arg), Map.class);
                            if ("0".equals(String.valueOf(respMap.get("code")))) {
                                SysUserEntity manangerUser = JSONObject.parseObject(String.valueOf(respMap.get("result")), SysUserEntity.class);
                                processPersonId.setText(manangerUser.getUserId().toString());
                                processPersonValue.setLeftString(manangerUser.getFullname() + "(" + manangerUser.getMobile() + ")").setLeftTextColor(getResources().getColor(R.color.colorBlackAlpha80));

                            }
                            dismissLoading();
                        }


                        @Override
                        public void onFailure(Object arg, Throwable t) {
                            dismissLoading();
                        }
                    }, selectProjectId.toString());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any cancelled picker leaves the form unchanged.
        if (resultCode == RESULT_CANCELED) {
            return;
        }
        // The project picker returns its id and name. refreshText then clears everything tied to
        // the old project.
        if (requestCode == PROJECT_REQUEST_CODE) {
            Bundle bundle = data.getExtras();
            projectId.setText(bundle.getString("projectIdSelected"));

            projectName.setLeftString(bundle.getString("projectNameSelected")).setLeftTextColor(getResources().getColor(R.color.colorBlackAlpha80));

            refreshText();
        } else if (requestCode == REQUEST_SELECT_IMAGES_CODE) {
            showLoading();
            // 返回选择后的结果，返回选中的图片路径
            lastPhotoPath = data.getStringArrayListExtra("selectItems");
            // Only local images (non-empty file path) are dropped before uploading the new pick,
            // while server images stay in the list.
            if (photoSelectList != null) {
                Iterator<SelectedImage> iterator = photoSelectList.iterator();
                while (iterator.hasNext()) {
                    if (!StringUtils.isEmpty(iterator.next().getFilePath())) {
                        iterator.remove();
                    }
                }
            } else {
                photoSelectList = new ArrayList<>();
            }
            // Uploads the picked files. Results arrive one by one on "photoImagesFind", and the
            // list is rebuilt from them, which is why earlier local images are removed first.
            // Images loaded from the server are kept.
            imageUploader.uploadImage(lastPhotoPath, "photoImagesFind", 0);
        } else {
            // The person and area pickers are handled generically through configMap.
            setData(data.getExtras(), requestCode);
        }

    }

    @Override
    protected void setData(Bundle bundle, Integer requestCode) {
        // Looks up the id and label views and the bundle keys registered for this request code in
        // initParam.
        Map<String, Object> config = configMap.get(requestCode);

        TextView idWidget = findViewById((int) config.get("id-widget"));
        SuperTextView valueWidget = findViewById((int) config.get("value-widget"));
        // The previous area id is taken only for the area picker and only if an area was already
        // chosen, otherwise it stays null.
        Long originalId = (requestCode != SELECT_TASK_AREAS || StringUtils.isEmpty(idWidget.getText())) ? null : Long.valueOf(idWidget.getText().toString());
        if (config != null && config.size() > 0) {


            String key = String.valueOf(config.get("key"));
            String value = String.valueOf(config.get("value"));

            // Copies the picker's id and label into the paired views and switches the label to the
            // dark "selected" colour.
            idWidget.setText((String) bundle.get(key));
            valueWidget.setLeftString((String) bundle.get(value));
            valueWidget.setLeftTextColor(getResources().getColor(R.color.colorBlackAlpha80));
            if (requestCode == SELECT_TASK_AREAS) {
                // Risk points depend on the area, so they are reloaded. The current risk selection
                // is cleared only when an earlier area was replaced, not on the first area pick.
                getRiskPointList(originalId != null);
            }
        } else {
            // When the config has no entries, the row is reset: the id is emptied, the notify row
            // gets its optional placeholder and other rows get a blank label.
            idWidget.setText("");
            valueWidget.setLeftTextColor(getResources().getColor(R.color.colorBlackAlpha50));

            if (Integer.parseInt(String.valueOf(config.get("value-widget"))) == R.id.notify_person_value) {
                valueWidget.setLeftString("知会人(非必填)");
            } else {
                valueWidget.setLeftString("");
            }
        }
    }

    private void selectProjectName(View view) {

        // The result returns under PROJECT_REQUEST_CODE and is handled in onActivityResult.
        Intent intent = new Intent(this, ProjectSelectActivity.class);
        startActivityForResult(intent, PROJECT_REQUEST_CODE);
    }

    private void selectWorkTeam(View view) {
        // Builds the list of team names and preselects the row whose team id matches the stored
        // id, with -1 meaning no row is preselected.
        List<String> selects = new ArrayList<>();
        int checked = -1;
        int index = 0;
        for (TLaborTeamEntity team : workTeams) {
            selects.add(team.getTeamName());
            if (workTeamId.getText().toString().equals(String.valueOf(team.getTeamId())))
                checked = index;
            index++;
        }
        if (workTeams != null && workTeams.size() > 0) {
            MaterialDialog materialDialog = new MaterialDialog.Builder(this)
                    .items(selects)
                    .canceledOnTouchOutside(true)
                    .itemsCallbackSingleChoice(checked, new MaterialDialog.ListCallbackSingleChoice() {
                        @Override
                        public boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                            // Writes the chosen team's id and name, then dismisses the dialog
                            // itself.
                            TLaborTeamEntity selected = workTeams.get(which);
                            workTeamId.setText(String.valueOf(selected.getTeamId()));
                            workTeamValue.setLeftString(selected.getTeamName());
                            workTeamValue.setLeftTextColor(getResources().getColor(R.color.colorBlackAlpha80));
                            dialog.dismiss();
                            return false;
                        }
                    }).show();
            // The dialog is stretched to full width and placed at the bottom of the screen.
            WindowManager.LayoutParams params = materialDialog.getWindow().getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            materialDialog.getWindow().setAttributes(params);
            materialDialog.getWindow().setGravity(Gravity.BOTTOM);
        } else {
            // An empty team list shows a toast asking the user to add team information first.
            ToastUtils.showShort("请先补充劳务队的信息");
        }
    }

    private void selectQuestionRule(int requestCode) {
        Intent intent = new Intent(this, ProblemRuleActivity.class);

        if (!AndroidUtil.isProject(AndroidUtil.getLoginUser()) && StringUtils.isEmpty(projectId.getText())) {
            ToastUtils.showLong("请选择所属项目部");
        } else {
            // The picker gets the project id and the isJituan flag. Its choice comes back on the
            // CHECK_QUESTION_RULE topic, not through onActivityResult.
            intent.putExtra(PROJECT_ID, String.valueOf(projectId.getText()));
            intent.putExtra("isJituan", isJituan);
            startActivity(intent);
        }
    }

    private void selectTaskAreas(int requestCode) {
        Intent intent = new Intent(this, LocationSelectActivity.class);

        if (!AndroidUtil.isProject(AndroidUtil.getLoginUser()) && StringUtils.isEmpty(projectId.getText())) {
            ToastUtils.showLong("请选择所属项目部");
        } else {
            intent.putExtra(PROJECT_ID, String.valueOf(projectId.getText()));
            // The area picker returns under the given request code, and setData reads its "itemId"
            // and "areaDesc" extras.
            startActivityForResult(intent, requestCode);
        }
    }

    private void getRiskPointList(boolean isClear) {
        // The risk row is hidden and the list emptied before loading, so it shows again only if
        // the reply contains risk points.
        riskPointList = new ArrayList<>();
        riskPointView.setVisibility(View.GONE);
        // With isClear false, the stored risk point id is kept, so a reloaded list can relabel it.
        if (isClear) {
            riskPointIdText.setText("");
            riskPointView.setLeftString("涉及风险(非必填)").setLeftTextColor(getResources().getColor(R.color.colorBlackAlpha50));
        }
        // Both a project and an area are needed. Without them the row simply stays hidden.
        if (StringUtils.isEmpty(projectId.getText()) || StringUtils.isEmpty(task_areasId.getText())) {
        } else {
            TRiskPointEntity tRiskPointEntity = new TRiskPointEntity();

            tRiskPointEntity.setProjectId(Long.valueOf(projectId.getText().toString()));
            tRiskPointEntity.setAreaId(Long.valueOf(task_areasId.getText().toString()));

            RetrofitUtil.commonRequest(context, RiskPointService.class, "listAllRiskPoint", new CallBack() {
                @Override
                public void onSuccess(Object arg) {
                    Map respMap = JSONObject.parseObject(JSONObject.toJSONString(arg), Map.class);
                    if ("0".equals(String.valueOf(respMap.get("code")))) {
                        List<TRiskPointEntity> tRiskPointEntities = JSONObject.parseArray(String.valueOf(respMap.get("result")), TRiskPointEntity.class);
                        if (CollectionUtils.isNotEmpty(tRiskPointEntities)) {
                            Long riskPointIdQuery = null;
                            if (!StringUtils.isEmpty(riskPointIdText.getText()))
                                riskPointIdQuery = Long.valueOf(riskPointIdText.getText().toString());
                            for (TRiskPointEntity riskPoint : tRiskPointEntities) {
                                // When the stored id appears in the reply, its name is written
                                // back into the label. Stored id 12, for example, relabels the row
                                // with the name of point 12.
                                if (riskPointIdQuery != null && riskPointIdQuery.longValue() == riskPoint.getPointId().longValue()) {
                                    riskPointView.setLeftString(riskPoint.getName()).setLeftTextColor(getResources().getColor(R.color.colorBlackAlpha80));
                                    riskPointIdText.setText(String.valueOf(riskPoint.getPointId()));
                                }

                                riskPointList.add(riskPoint);
                            }
                            if (CollectionUtils.isNotEmpty(riskPointList))
                                riskPointView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        SweetAlertDialogUtil.showDialogError(context, String.valueOf(respMap.get("msg")));
                    }
                }

                @Override
                public void onFailure(Object arg, Throwable t) {
                    Log.e("获取风险信息失败", Log.getStackTraceString(t));
                }
            }, tRiskPointEntity);
        }
    }

    private void selectRiskPoint(View view) {
        // Nothing opens when no risk points are loaded.
        if (CollectionUtils.isNotEmpty(riskPointList)) {
            List<String> selects = new ArrayList<>();
            int checked = -1;
            int index = 0;
            for (TRiskPointEntity risk : riskPointList) {
                selects.add(risk.getName());
                if (riskPointIdText.getText().toString().equals(String.valueOf(risk.getPointId())))
                    checked = index;
                index++;
            }

            MaterialDialog materialDialog = new MaterialDialog.Builder(this)
                    .items(selects)
                    .canceledOnTouchOutside(true)
                    .itemsCallbackSingleChoice(checked, new MaterialDialog.ListCallbackSingleChoice() {
                        @Override
                        public boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                            TRiskPointEntity selected = riskPointList.get(which);
                            // Picking the already selected risk point clears it, since the field
                            // is optional. Any other pick replaces the selection.
                            if (riskPointIdText.getText().toString().equals(String.valueOf(selected.getPointId()))) {
                                riskPointIdText.setText("");
                                riskPointView.setLeftString("涉及风险(非必填)").setLeftTextColor(getResources().getColor(R.color.colorBlackAlpha50));

                            } else {
                                riskPointIdText.setText(String.valueOf(selected.getPointId()));
                                riskPointView.setLeftString(selected.getName()).setLeftTextColor(getResources().getColor(R.color.colorBlackAlpha80));
                            }


                            dialog.dismiss();
                            return false;
                        }
                    }).show();
            WindowManager.LayoutParams params = materialDialog.getWindow().getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            materialDialog.getWindow().setAttributes(params);
            materialDialog.getWindow().setGravity(Gravity.BOTTOM);
        }
    }

    public void save() {
        // Each check below shows a toast, dismisses the loading dialog and returns, so the first
        // failing check stops the save.
        showLoading();
        TProblemsEntity tProblem = new TProblemsEntity();
        if (inProblem != null && !StringUtils.isEmpty(inProblem.getId())) {
            tProblem.setId(inProblem.getId());
        }
        // Only non-project users send a project id in the entity, and for them it is required.
        if (!AndroidUtil.isProject(AndroidUtil.getLoginUser())) {
            if (StringUtils.isEmpty(projectId.getText())) {
                ToastUtils.showLong("请选择所属项目部");
                dismissLoading();
                return;
            }
            tProblem.setProjectId(Long.parseLong(String.valueOf(projectId.getText())));
        }
        // Emoji checks on the three free-text fields run before the required-field checks.
        if (ToolUtil.findEmoji(String.valueOf(problemDesc.getText()))) {
            ToastUtils.showLong("隐患描述中不允许含有表情等字符");
            dismissLoading();
            return;
        }

        if (ToolUtil.findEmoji(String.valueOf(problemRequire.getText()))) {
            ToastUtils.showLong("整改要求中不允许含有表情等字符");
            dismissLoading();
            return;
        }
        if (ToolUtil.findEmoji(String.valueOf(taskAreasDesc.getText()))) {
            ToastUtils.showLong("发生地信息中不允许含有表情等字符");
            dismissLoading();
            return;
        }

        // A rule must have been chosen, either through the picker or rebuilt from the loaded
        // problem in edit mode.
        if (rulesMap == null || rulesMap.get("ruleContent") == null || StringUtils.isEmpty(String.valueOf(rulesMap.get("ruleContent")))) {
            ToastUtils.showShort("请选择规范");
            dismissLoading();
            return;
        }

        if (StringUtils.isEmpty(String.valueOf(problemDesc.getText()))) {
            ToastUtils.showShort("请输入隐患描述");
            dismissLoading();
            return;
        }
        if (StringUtils.isEmpty(String.valueOf(problemRequire.getText()))) {
            ToastUtils.showShort("请输入整改要求");
            dismissLoading();
            return;
        }
        if (StringUtils.isEmpty(task_areasId.getText())) {
            ToastUtils.showShort("请选择发生地");
            dismissLoading();
            return;
        }

        // A labour team is required only for project users.
        if (StringUtils.isEmpty(workTeamId.getText()) && AndroidUtil.isProject(currentUser)) {
            ToastUtils.showShort("请选择劳务队");
            dismissLoading();
            return;
        }
        if (StringUtils.isEmpty(processPersonId.getText())) {
            ToastUtils.showShort("请选择整改人");
            dismissLoading();
            return;
        }


        // Image URLs are joined with '|' and the trailing separator is removed, so [a, b] becomes
        // "a|b". A single image with an empty URL gives "|", then an empty string, and so also
        // asks for a photo.
        List<SelectedImage> imageItems = photoAdapter.getImageList();
        if (imageItems != null && !imageItems.isEmpty()) {
            StringBuffer stringBuffer = new StringBuffer();
            for (SelectedImage item : imageItems) {
                stringBuffer.append(item.getUrl()).append("|");
            }
            String images = stringBuffer.toString();
            tProblem.setImages(images.contains("|") ? images.substring(0, images.lastIndexOf("|")) : images);
            if (StringUtils.isEmpty(tProblem.getImages())) {
                ToastUtils.showShort("请上传隐患照片");
                dismissLoading();
                return;
            }
        } else {
            ToastUtils.showShort("请上传隐患照片");
            dismissLoading();
            return;

        }
        tProblem.setProblemRequire(String.valueOf(problemRequire.getText()));
        if (rulesMap != null) {
            tProblem.setProblemName(rulesMap.get("ruleName"));
            // ruleId and ruleLevel must be integer strings here, or the parse fails.
            tProblem.setItemsId(Integer.parseInt(String.valueOf(rulesMap.get("ruleId"))));
            tProblem.setItemsDesc(rulesMap.get("ruleContent"));
            tProblem.setCategory(rulesMap.get("category"));
            tProblem.setLevel(Integer.parseInt(rulesMap.get("ruleLevel")));
            tProblem.setStress(rulesMap.get("stress"));
        }
        tProblem.setProblemDesc(String.valueOf(problemDesc.getText()));
        tProblem.setProblemSolver(String.valueOf(processPersonId.getText()));
        // An empty team id is sent as null rather than parsed.
        tProblem.setLaborTeamId(StringUtils.isEmpty(workTeamId.getText().toString()) ? null : Long.valueOf(Long.parseLong(workTeamId.getText().toString())));
        tProblem.setAreaId(Long.valueOf(task_areasId.getText().toString()));
        if (!StringUtils.isEmpty(riskPointIdText.getText().toString().trim()))

            tProblem.setRiskPointId(Long.valueOf(riskPointIdText.getText().toString()));
        // Joins the date, the "HH:00" time and ":00" seconds, then parses them with the
        // "yyyy-MM-dd HH:mm:ss" pattern.
        tProblem.setExpireTime(DateUtils.formatStringToDate(expireDate.getLeftString() + " " + expireDate.getCenterString() + ":00", "yyyy-MM-dd HH:mm:ss"));
        tProblem.setNotifyPerson(String.valueOf(notifyPersonId.getText()));
        tProblem.setAreaDetail(String.valueOf(taskAreasDesc.getText()));
        // The fine is rounded half-up to a whole number before sending (250.5 becomes "251"),
        // while the score is sent as its double text, so 3 becomes "3.0".
        tProblem.setForfeit(String.valueOf(BigDecimal.valueOf(forfeit.getAmount()).setScale(0, BigDecimal.ROUND_HALF_UP)));
        tProblem.setScore(String.valueOf(score.getAmount()));

        // An entity without an id is created through saveProblem, otherwise updateProblem gets the
        // id and the entity. On success both post "problemSaveSuccess", which the initParam
        // subscriber turns into the success dialog and the delayed finish.
        if (StringUtils.isEmpty(tProblem.getId())) {
            final ProblemNewActivity me = this;
            RetrofitUtil.commonRequest(this, ProblemService.class, "saveProblem", new CallBack() {
                @Override
                public void onSuccess(Object arg) {
                    dismissLoading();
                    Map respMap = JSONObject.parseObject(JSONObject.toJSONString(arg), Map.class);
                    if ("0".equals(String.valueOf(respMap.get("code")))) {
                        //成功后发送保存成功事件
                        RxBus.getInstance().post("problemSaveSuccess", "");

                    } else {
                        SweetAlertDialogUtil.showDialogError(me, String.valueOf(respMap.get("msg")));
                    }
                }


                @Override
                public void onFailure(Object arg, Throwable t) {
                    dismissLoading();
                    SweetAlertDialogUtil.showDialogError(me, "提交隐患异常，请重试！");
                }
            }, tProblem);
        } else {
            final ProblemNewActivity me = this;
            RetrofitUtil.commonRequest(this, ProblemService.class, "updateProblem", new CallBack() {
                @Override
                public void onSuccess(Object arg) {
                    dismissLoading();
                    Map respMap = JSONObject.parseObject(JSONObject.toJSONString(arg), Map.class);
                    if ("0".equals(String.valueOf(respMap.get("code")))) {
                        //成功后发送保存成功事件
                        RxBus.getInstance().post("problemSaveSuccess", "");

                    } else {
                        SweetAlertDialogUtil.showDialogError(me, String.valueOf(respMap.get("msg")));
                    }
                }


                @Override
                public void onFailure(Object arg, Throwable t) {
                    dismissLoading();
                    SweetAlertDialogUtil.showDialogError(me, "提交隐患异常，请重试！");
                }
            }, tProblem.getId(), tProblem);
        }
    }

    @Override
    protected void onDestroy() {
        // Removes the three topics this screen subscribed to, so later posts no longer reach it.
        RxBus.getInstance().unregister(CHECK_QUESTION_RULE);
        RxBus.getInstance().unregister("photoImagesFind");
        RxBus.getInstance().unregister("problemSaveSuccess");
        dismissLoading();
        // The location client is destroyed and cleared so no fix is delivered after the screen is
        // gone.
        if (mLocationClient != null) {
            mLocationClient.onDestroy();
            mLocationClient = null;
        }
        super.onDestroy();
    }

    private void showLoading() {
        // Any dialog still showing is dismissed before it is replaced, so a second call does not
        // leave the earlier one on screen.
        if (waitDialog != null) {
            waitDialog.dismiss();
        }
        waitDialog = new WaitDialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        waitDialog.show();
    }

    private void dismissLoading() {
        // Safe to call before any dialog exists, since it only acts on a non-null one.
        if (waitDialog != null) {
            waitDialog.dismiss();
        }
    }

    //初始化定位
    public void startLocation(){
        // The loading dialog shown here is closed by mLocationListener on every outcome. The
        // client uses the application context, and the single fix goes to that listener.
        showLoading();
       mLocationClient = new AMapLocationClient(getApplicationContext());
        //设置定位回调监听

        mLocationClient.setLocationListener(mLocationListener);
//初始化AMapLocationClientOption对象
        AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
// 设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
//设置需要返回地址信息
        mLocationOption.setNeedAddress(true);

//设置是否只定位一次
        mLocationOption.setOnceLocation(true);

//设置是否允许模拟位置,默认为false，不允许模拟位置
        mLocationOption.setMockEnable(false);
//关闭缓存机制
        mLocationOption.setLocationCacheEnable(false);
//给定位客户端对象设置定位参数
        mLocationClient.setLocationOption(mLocationOption);
//启动定位
        mLocationClient.startLocation();
    }
}
