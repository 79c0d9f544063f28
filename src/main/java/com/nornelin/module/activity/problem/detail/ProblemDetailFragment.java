/*
 * Shows one reported problem inside ProblemDetailCommentActivity, which supplies either a problem
 * id or a ready problem entity. With an id, requestProblem chains two server calls, first the
 * problem and then its status history, and calls initProblemView only after both succeed.
 * initProblemView then fills the text, images, status list and the action buttons allowed by the
 * logged-in user's role and the problem status. Every rejected response or failed call goes to
 * finishActivity, which shows a toast and the empty view. A bus subscription reloads the same
 * problem on request, and onDestroyView drops it and clears the "PROBLEM_SHARE" preferences
 * written by the single-image preview.
 */
package com.nornelin.module.activity.problem.detail;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.alibaba.fastjson.JSONObject;
import com.allen.library.CircleImageView;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.nornelin.baselib.bean.TProblemsEntity;
import com.nornelin.baselib.bean.TProblemsStatusEntity;
import com.nornelin.baselib.common.okhttp.https.CallBack;
import com.nornelin.baselib.common.okhttp.https.RetrofitUtil;
import com.nornelin.baselib.common.rxbus.RxBus;
import com.nornelin.baselib.utils.AndroidUtil;
import com.nornelin.baselib.utils.DateUtils;
import com.nornelin.baselib.utils.GlideUtils;
import com.nornelin.baselib.widget.IconView;
import com.nornelin.baselib.widget.RoundImageView;
import com.nornelin.baselib.widget.fab.FloatingActionButton;
import com.nornelin.baselib.widget.fab.FloatingActionMenu;
import com.nornelin.baselib.widget.imageShow.ImageShowActivity;
import com.nornelin.baselib.widget.imageShow.ImageShowFragment;
import com.nornelin.baselib.widget.imageShow.ShowedImage;
import com.nornelin.module.R;
import com.nornelin.module.R2;
import com.nornelin.module.activity.problem.ProblemNewActivity;
import com.nornelin.module.activity.problem.ProblemRecheckActivity;
import com.nornelin.module.activity.problem.ProblemSolutionActivity;
import com.nornelin.module.activity.riskPoint.RiskPointDetailActivity;
import com.nornelin.module.adapter.ProblemImageAdapter;
import com.nornelin.module.adapter.ProblemStatusAdapter;
import com.nornelin.module.fragment.NewHomeFragment;
import com.nornelin.module.service.ProblemService;
import com.nornelin.module.utils.TextViewUtils;
import com.nornelin.module.widget.UserInfoDialog;
import com.previewlibrary.GPreviewBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import rx.functions.Action1;

/**
 * Views are bound by ButterKnife in onCreateView, and unbinding in onDestroyView sets them back to
 * null. That is why the helpers and initProblemView check them for null before use: network
 * callbacks can arrive after the view is gone.
 */
public class ProblemDetailFragment extends Fragment {
    @BindView(R2.id.fragment_problems_loading)
    LinearLayout loading;
    @BindView(R2.id.fragment_problems_empty)
    RelativeLayout empty;
    @BindView(R2.id.creator_text)
    TextView problemCreator;
    @BindView(2131429548)
    TextView problemDept;
    @BindView(R2.id.detail_text)
    TextView problemDesc;
    @BindView(R2.id.title_text)
    TextView problemTitle;
    @BindView(R2.id.creator_image)
    CircleImageView creatorImage;
    @BindView(R2.id.problems_score)
    TextView problemScore;
    @BindView(R2.id.problem_area)
    TextView problemArea;
    @BindView(R2.id.problem_price)
    TextView problemPrice;
    @BindView(R2.id.layout_create)
    LinearLayout layoutProblemCreate;
    @BindView(R2.id.problem_rules)
    TextView problemRules;
    @BindView(R2.id.problems_expand)
    IconView problemRulesExpand;
    @BindView(R2.id.problem_detail_image)
    RecyclerView createImageRecycler;
    @BindView(R2.id.problem_status_recycler)
    RecyclerView problemStatusRecyclerView;
    @BindView(R2.id.layout_team)
    LinearLayout problemTeamLayout;
    @BindView(R2.id.layout_risk)
    LinearLayout problemRiskLayout;
    @BindView(R2.id.problem_risk_item)
    TextView problemRisk;
    @BindView(R2.id.problem_team_item)
    TextView problemTeam;
    @BindView(R2.id.creator_image_one)
    RoundImageView createImage;

    @BindView(R2.id.multiple_actions_down)
    FloatingActionMenu multipleFloatMenu;
    @BindView(R2.id.multiple_actions_top)
    FloatingActionButton multipleFloatButtonTop;
    @BindView(R2.id.multiple_actions_bottom)
    FloatingActionButton multipleFloatButtonBottom;
    @BindView(R2.id.single_action_down)
    FloatingActionButton singleFloatButton;
    /**
     * Created only when there are statuses to show. It is left unset when statusList is null or
     * empty.
     */
    private ProblemStatusAdapter statusAdapter;
    private ProblemImageAdapter imageAdapter;
    /**
     * Set by onViewCreated from the host, then replaced in initProblemView. All click listeners
     * and the refresh subscriber read it, so they act on the most recently loaded problem.
     */
    private TProblemsEntity currentProblem;
    /**
     * Filled only by requestProblem. When the fragment starts from the entity given by the host,
     * it stays null, so initStatus hides the status list and no status images join the preview
     * list.
     */
    private List<TProblemsStatusEntity> statusList;
    private Unbinder unbinder;
    private Context context;
    /**
     * Tracks whether the rules text is expanded. onClickListenerRuleExpand flips it after each
     * animation, and initClick sets it back to collapsed.
     */
    private boolean isRuleExpand = false;
    /**
     * Non-empty means the problem must be fetched from the server, even when the host also holds
     * an entity.
     */
    private String problemId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_problem_detail, container, false);
        // The Unbinder is kept so onDestroyView can release the bindings.
        unbinder = ButterKnife.bind(this, view);
        // Kept in a field because the request callbacks, listeners and onDestroyView all need a
        // Context after this method returns.
        context = getContext();
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Starts every load in the loading state. initProblemView or finishActivity later replaces
        // it.
        hideEmpty();
        showLoading();
        // Without the host activity there is neither an id nor an entity to show, so the error
        // state is shown instead.
        ProblemDetailCommentActivity instance = ProblemDetailCommentActivity.getPInstance();
        if (instance != null) {
            problemId = ProblemDetailCommentActivity.getProblemId();
            currentProblem = ProblemDetailCommentActivity.getProblemInfo();
            // With no id, the host's entity is shown directly, but only if it carries an id. An
            // entity without one counts as a failed load.
            if (StringUtils.isEmpty(problemId)) {
                if (currentProblem != null && currentProblem.getId() != null) {
                    initProblemView(currentProblem);
                } else {
                    finishActivity();
                }
            } else {
                requestProblem(problemId);
            }
        } else {
            finishActivity();
        }
    }

    @Override
    public void onDestroyView() {
        // Unregistering the bus here stops refresh events from calling requestProblem for a view
        // that no longer exists.
        unbinder.unbind();
        unRegisterBus();
        // Removes the snapshot that the single-image click stores under "PROBLEMS". No stale
        // problem is left in the file once the view is gone.
        SharedPreferences sharedPreferences = context.getSharedPreferences("PROBLEM_SHARE", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.clear().commit();
        super.onDestroyView();
    }

    private void initProblemView(TProblemsEntity currentProblem) {
        // problemTitle is null once the view has been unbound, so a response that arrives late is
        // ignored here.
        if (problemTitle == null) {
            return;
        }
        this.currentProblem = currentProblem;
        // Hides both button variants first. After a reload, initClick then shows only the one that
        // fits the new status and user.
        if (singleFloatButton != null) {
            singleFloatButton.setVisibility(View.GONE);
        }
        if (multipleFloatMenu != null) {
            multipleFloatMenu.setVisibility(View.GONE);
        }
        // Subscribes only once a problem is loaded, because the refresh handler needs
        // currentProblem's id.
        registerBus();
        initText();
        initStatus();
        initClick();
        // Publishes the loaded entity under "problemDetailInfo" so that other subscribers of the
        // same bus get the same problem.
        RxBus.getInstance().post("problemDetailInfo", currentProblem);
        hideLoading();
    }

    //刷新隐患详情
    private void registerBus() {
        // Drops any earlier subscription first. Each reload calls this again, and without the drop
        // a single refresh event would trigger several requests.
        unRegisterBus();
        RxBus.getInstance().register("projectRefreshProblemDetail", String.class)
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String s) {
                        hideEmpty();
                        showLoading();
                        // Reloads by the id of the problem currently shown, not by the id the host
                        // first supplied.
                        requestProblem(currentProblem.getId());
                    }
                });
    }

    private void unRegisterBus() {
        RxBus.getInstance().unregister("projectRefreshProblemDetail");
    }

    private void finishActivity() {
        ToastUtils.showLong("获取隐患信息失败，请刷新退出后重试");
        hideLoading();
        showEmpty();
    }

    /**
     * Two calls run in sequence with the same loadId: "infoProblems", then "listProblemsStatus"
     * inside its success callback. The view is built only after both succeed, so statusList is
     * ready when initText and initStatus read it.
     */
    private void requestProblem(String loadId) {
        RetrofitUtil.commonRequest(context, ProblemService.class, "infoProblems",
                new CallBack() {
                    @Override
                    public void onSuccess(Object o) {
                        // The response is turned into JSON text and read back as a Map to reach
                        // its fields. The code is compared as a string, so both a numeric 0 and a
                        // string "0" count as success.
                        String jsonString = JSONObject.toJSONString(o);
                        Map map = JSONObject.parseObject(jsonString, Map.class);
                        if ("0".equals(String.valueOf(map.get("code")))) {
                            String pBody = String.valueOf(map.get("problem"));
                            // The "problem" value is re-parsed from its string form into the
                            // entity. A missing value or a missing id sends the load to
                            // finishActivity.
                            TProblemsEntity taskProblems = JSONObject.parseObject(pBody, TProblemsEntity.class);
                            if (taskProblems != null && taskProblems.getId() != null) {
                                RetrofitUtil.commonRequest(context, ProblemService.class, "listProblemsStatus",
                                        new CallBack() {
                                            @Override
                                            public void onSuccess(Object o) {
                                                String jsonString = JSONObject.toJSONString(o);
                                                Map map = JSONObject.parseObject(jsonString, Map.class);
                                                if ("0".equals(String.valueOf(map.get("code")))) {
                                                    String pBody = String.valueOf(map.get("problemStatus"));
                                                    // Replaces statusList with a new list instead of
                                                    // adding to the old one, so a refresh does not
                                                    // duplicate entries.
                                                    List<TProblemsStatusEntity> allList = JSONObject.parseArray(pBody, TProblemsStatusEntity.class);
                                                    statusList = new ArrayList<>();

                                                    // Keeps only the entries whose status is not "-1".
                                                    // The later status loop in initText therefore sees
                                                    // only these.
                                                    for (TProblemsStatusEntity epo : allList) {
                                                        if (!"-1".equals(epo.getStatus())) {
                                                            statusList.add(epo);
                                                        }
                                                    }
                                                    // Passes the entity from the outer callback.
                                                    // initProblemView stores it as currentProblem.
                                                    initProblemView(taskProblems);
                                                } else {
                                                    finishActivity();
                                                }
                                            }

                                            @Override
                                            public void onFailure(Object o, Throwable throwable) {
                                                finishActivity();
                                            }
                                        }, loadId);
                            } else {
                                finishActivity();
                            }
                        } else {
                            finishActivity();
                        }
                    }

                    @Override
                    public void onFailure(Object o, Throwable throwable) {
                        finishActivity();
                    }
                }, loadId);
    }

    private void initText() {
        // Builds the area line in steps: the creation time plus "。", then sometimes the project
        // name, then the area, the area detail and the expiry.
        String createDate = DateUtils.format(currentProblem.getCreateTime()) + "。";
        // When the problem has no project entity, the title and avatar are left as they are.
        if (currentProblem.getProjectInfoEntity() != null) {
            // The title is the creator's company abbreviation plus department, or the creator's
            // project abbreviation plus department. The problem's project name is always added in
            // the company case, and in the project case only when the creator's project id differs
            // from the problem's. Without a creator user, the title is the project abbreviation
            // alone.
            if (currentProblem.getSysUserEntity() != null) {
                if (currentProblem.getSysUserEntity().getCompanyInfo() != null) {
                    problemTitle.setText(currentProblem.getSysUserEntity().getCompanyInfo().getAbbreviation()
                            + "," + currentProblem.getSysUserEntity().getDeptName());
                    createDate = createDate + currentProblem.getProjectInfoEntity().getProjectName();
                } else {
                    problemTitle.setText(currentProblem.getSysUserEntity().getProjectInfo().getAbbreviation()
                            + "," + currentProblem.getSysUserEntity().getDeptName());
                    if (!currentProblem.getSysUserEntity().getProjectInfo().getProjectId().equals(currentProblem.getProjectInfoEntity().getProjectId())) {
                        createDate = createDate + currentProblem.getProjectInfoEntity().getProjectName();
                    }
                }
                // With no header image URL, the avatar falls back to the R.drawable.logo_maps
                // drawable.
                if (StringUtils.isEmpty(currentProblem.getSysUserEntity().getHeaderImage())) {
                    creatorImage.setImageDrawable(context.getDrawable(R.drawable.logo_maps));
                } else {
                    GlideUtils.load(context, currentProblem.getSysUserEntity().getHeaderImage(), creatorImage);
                }
            } else {
                problemTitle.setText(currentProblem.getProjectInfoEntity().getAbbreviation());
            }
        }
        if (StringUtils.isEmpty(currentProblem.getLaborTeamDisplay())) {
            problemTeamLayout.setVisibility(View.GONE);
        } else {
            problemTeam.setText(currentProblem.getLaborTeamDisplay());
            problemTeamLayout.setVisibility(View.VISIBLE);
        }
        // The risk row needs both the display text and the risk point object, because the click
        // handler passes that object as JSON under "riskPointInfo".
        if (StringUtils.isEmpty(currentProblem.getRiskPointDisplay()) || currentProblem.getRiskPointInfo() == null) {
            problemRiskLayout.setVisibility(View.GONE);
        } else {
            problemRisk.setText(currentProblem.getRiskPointDisplay());
            problemRiskLayout.setVisibility(View.VISIBLE);
            problemRiskLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Bundle bundle = new Bundle();
                    bundle.putString("riskPointInfo", JSONObject.toJSONString(currentProblem.getRiskPointInfo()));
                    Intent intent = new Intent(context, RiskPointDetailActivity.class);
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                }
            });
        }
        problemScore.setText(currentProblem.getScore());
        problemPrice.setText("¥" + currentProblem.getForfeit());
        // The category and "隐患。" prefix appear only when a category is present. The item
        // description and problem name follow, separated by a comma.
        problemRules.setText((StringUtils.isEmpty(currentProblem.getCategory()) ? "" : currentProblem.getCategory() + "隐患。") +
                currentProblem.getItemsDesc() + "," + currentProblem.getProblemName());
        problemCreator.setText(currentProblem.getProblemCreatorDisplay());
        createDate = createDate + currentProblem.getAreaDisplay() + currentProblem.getAreaDetail() + "。" +
                currentProblem.getExpireTimeDisplay().substring(0, 13) + "时超期。";
        problemArea.setText(createDate);
        // The solver name is placed between "@" and a "%%" marker, so its span range can be found
        // before the marker is removed.
        String detailDesc = currentProblem.getProblemDesc() + "，请@" + currentProblem.getProblemSolverDisplay()
                + "%%" + currentProblem.getProblemRequire() + "。";
        if (!StringUtils.isEmpty(currentProblem.getNotifyPersonDisplay())) {
            detailDesc = detailDesc + "通知" + currentProblem.getNotifyPersonDisplay();
        }
        // Start is the index of the first "@", and end is the index of the first "%%". For
        // example, desc "Leak", solver "Li" and require "Fix" give "Leak，请@Li%%Fix。", so start = 6
        // and end = 9. After "%%" is removed, the span covers "@Li". An "@" or "%%" earlier in the
        // description shifts both indices.
        int indexSolverStart = detailDesc.split("@")[0].length();
        int indexSolverEnd = detailDesc.split("%%")[0].length();
        SpannableString span = new SpannableString(detailDesc.replace("%%", ""));
        // Clicking the solver span runs onClickListenerToCallSolver, which opens the solver's user
        // dialog.
        span.setSpan(new NewHomeFragment.Clickable(onClickListenerToCallSolver, context),
                indexSolverStart, indexSolverEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        problemDesc.setText(span);
        //设置后，ClickableSpan才可点击，并处理点击事件
        problemDesc.setMovementMethod(LinkMovementMethod.getInstance());
        // The images field is a "|"-separated list of image paths, split by getImageArray.
        String[] imageArray = getImageArray(currentProblem.getImages());
        if (imageArray.length > 0) {
            //隐患创建时的图片
            List<ShowedImage> imageList = new ArrayList<>();
            //创建时及各状态变更的图片
            List<ShowedImage> showImageList = new ArrayList<>();
            // A single Rect instance is shared by every ShowedImage built in this loop.
            Rect bounds = new Rect();
            // imageList holds only the creation images and feeds the grid. showImageList also
            // receives the status images and feeds the previewer. Creation images get key -1, and
            // status images get their status parsed as an int.
            for (int i = 0; i < imageArray.length; i++) {
                imageList.add(new ShowedImage(imageArray[i], -1, bounds));
                showImageList.add(new ShowedImage(imageArray[i], -1, bounds));
            }
            if (statusList != null && !statusList.isEmpty()) {
                for (TProblemsStatusEntity s : statusList) {
                    if (!"-1".equals(s.getStatus())) {
                        // Integer.parseInt throws NumberFormatException for a status that is not
                        // numeric.
                        showImageList.addAll(getImageList(getImageArray(s.getStatusImages()),
                                Integer.parseInt(s.getStatus())));
                    }
                }
            }
            // Stores the combined list on the entity, so the JSON saved for the previewer and the
            // object passed to the adapter both carry it.
            currentProblem.setProblemImageList(showImageList);
            // One image is shown in the standalone image view. Two or more go into a three-column
            // grid adapter.
            if (imageArray.length == 1) {
                createImage.setVisibility(View.VISIBLE);
                createImageRecycler.setVisibility(View.GONE);
                GlideUtils.load(context, imageArray[0], createImage);
                createImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Writes the whole problem as JSON under "PROBLEMS" before opening the
                        // previewer. The commit is synchronous, so the data is on disk before the
                        // preview starts. onDestroyView clears it again.
                        SharedPreferences sharedPreferences = context.getSharedPreferences("PROBLEM_SHARE", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.clear();
                        editor.putString("PROBLEMS", JSONObject.toJSONString(currentProblem));
                        editor.commit();
                        // The preview starts at index 0 of showImageList, the creation image, and
                        // the status images follow it.
                        GPreviewBuilder.from(getActivity())
                                .to(ImageShowActivity.class)
                                .setUserFragment(ImageShowFragment.class)
                                .setData(showImageList)
                                .setDrag(false)
                                .setIsScale(true)
                                .setFullscreen(false)
                                .setSingleShowType(false)
                                .setCurrentIndex(0)
                                .setSingleFling(false)
                                .setDuration(0)
                                .setType(GPreviewBuilder.IndicatorType.Dot)
                                .start();
                    }
                });
            } else {
                createImage.setVisibility(View.GONE);
                createImageRecycler.setVisibility(View.VISIBLE);
                imageAdapter = new ProblemImageAdapter(imageList, showImageList, currentProblem, context);
                createImageRecycler.setLayoutManager(new GridLayoutManager(context, 3));
                createImageRecycler.setAdapter(imageAdapter);
                createImageRecycler.setNestedScrollingEnabled(false);
            }
        } else {
            createImage.setVisibility(View.GONE);
            createImageRecycler.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the filtered status history in a list that cannot scroll vertically on its own. Nested
     * scrolling is turned off and up to 20 item views are cached.
     */
    private void initStatus() {
        if (statusList == null || statusList.isEmpty()) {
            problemStatusRecyclerView.setVisibility(View.GONE);
        } else {
            statusAdapter = new ProblemStatusAdapter(currentProblem, statusList, context);
            problemStatusRecyclerView.setLayoutManager(new LinearLayoutManager(context) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            });
            problemStatusRecyclerView.setAdapter(statusAdapter);
            problemStatusRecyclerView.setItemViewCacheSize(20);
            problemStatusRecyclerView.setHasFixedSize(true);
            problemStatusRecyclerView.setNestedScrollingEnabled(false);
            problemStatusRecyclerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Buttons are chosen by status and role. Status -1 gives edit (ProblemNewActivity) to the
     * creator and solve (ProblemSolutionActivity) to the solver, and the two-button menu when the
     * user is both. Status 1 gives the checker reject and check, which open ProblemRecheckActivity
     * with "type" "refuse" or "check". Every other case gets no button.
     */
    private void initClick() {
        // Sets the expand toggle back to collapsed for the problem just loaded.
        isRuleExpand = false;
        problemCreator.setOnClickListener(onClickListenerToCallCreator);
        creatorImage.setOnClickListener(onClickListenerToCallCreator);
        problemRulesExpand.setOnClickListener(onClickListenerRuleExpand);
        problemRules.setOnClickListener(onClickListenerRuleExpand);
        if (currentProblem.getStatus() == -1) {//待整改
            // The login user id is compared as a string with the solver field and with the creator
            // field turned into a string, so the two match regardless of their types.
            boolean isSolver = String.valueOf(AndroidUtil.getLoginUserId()).equals(currentProblem.getProblemSolver());
            boolean isCreator = String.valueOf(AndroidUtil.getLoginUserId()).equals(String.valueOf(currentProblem.getProblemCreator()));
            if (isSolver && isCreator) {//既是发起者，又是整改人
                multipleFloatMenu.setVisibility(View.VISIBLE);
                multipleFloatButtonTop.setImageDrawable(getResources().getDrawable(R.drawable.ic_white_edit_16));
                multipleFloatButtonTop.setLabelText("编辑");
                multipleFloatButtonBottom.setImageDrawable(getResources().getDrawable(R.drawable.ic_white_solve_16));
                multipleFloatButtonBottom.setLabelText("整改");
                multipleFloatButtonTop.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(context, ProblemNewActivity.class);
                        intent.putExtra("problem_id", currentProblem.getId());
                        context.startActivity(intent);
                    }
                });
                multipleFloatButtonBottom.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(context, ProblemSolutionActivity.class);
                        intent.putExtra("problem_id", currentProblem.getId());
                        context.startActivity(intent);
                    }
                });
            } else if (isCreator) {//仅发起人
                singleFloatButton.setVisibility(View.VISIBLE);
                singleFloatButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_white_edit_24));
                singleFloatButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(context, ProblemNewActivity.class);
                        intent.putExtra("problem_id", currentProblem.getId());
                        context.startActivity(intent);
                    }
                });
            } else if (isSolver) {//仅整改责任人
                singleFloatButton.setVisibility(View.VISIBLE);
                singleFloatButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_white_solve_24));
                singleFloatButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(context, ProblemSolutionActivity.class);
                        intent.putExtra("problem_id", currentProblem.getId());
                        context.startActivity(intent);
                    }
                });
            }
        } else if (currentProblem.getStatus() == 1 && String.valueOf(AndroidUtil.getLoginUserId())
                .equals(currentProblem.getProblemChecker())) {//待复核
            multipleFloatMenu.setVisibility(View.VISIBLE);
            multipleFloatButtonTop.setImageDrawable(getResources().getDrawable(R.drawable.ic_white_refuse_16));
            multipleFloatButtonTop.setLabelText("驳回");
            multipleFloatButtonBottom.setImageDrawable(getResources().getDrawable(R.drawable.ic_white_check_16));
            multipleFloatButtonBottom.setLabelText("复核");
            multipleFloatButtonTop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, ProblemRecheckActivity.class);
                    intent.putExtra("problem_id", currentProblem.getId());
                    intent.putExtra("type", "refuse");
                    context.startActivity(intent);
                }
            });
            multipleFloatButtonBottom.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, ProblemRecheckActivity.class);
                    intent.putExtra("problem_id", currentProblem.getId());
                    intent.putExtra("type", "check");
                    context.startActivity(intent);
                }
            });
        }
    }

    /**
     * Opens the creator's user dialog only when the creator has a non-empty mobile number. Both
     * the creator name and the avatar use this listener.
     */
    View.OnClickListener onClickListenerToCallCreator = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (currentProblem.getSysUserEntity() != null && !StringUtils.isEmpty(currentProblem.getSysUserEntity().getMobile())) {
                showCallDialog(currentProblem.getSysUserEntity().getUserId());
            }
        }
    };

    /**
     * Used by the clickable solver span in the description and checks the solver's mobile number
     * the same way.
     */
    View.OnClickListener onClickListenerToCallSolver = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (currentProblem.getSolverUserEntity() != null && !StringUtils.isEmpty(currentProblem.getSolverUserEntity().getMobile())) {
                showCallDialog(currentProblem.getSolverUserEntity().getUserId());
            }
        }
    };

    /**
     * Rotates the arrow 180 degrees about its centre for 300 ms. fillAfter keeps the final angle,
     * and the text toggles between 1 line and 999 lines, which effectively means no limit.
     */
    View.OnClickListener onClickListenerRuleExpand = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (isRuleExpand) {
                RotateAnimation rotateAnim = new RotateAnimation(180f, 0f,
                        Animation.ABSOLUTE, problemRulesExpand.getWidth() / 2,
                        Animation.ABSOLUTE, problemRulesExpand.getHeight() / 2);
                rotateAnim.setDuration(300);
                rotateAnim.setRepeatCount(0);
                rotateAnim.setRepeatMode(Animation.RESTART);
                rotateAnim.setFillAfter(true);
                rotateAnim.setInterpolator(new LinearInterpolator());
                problemRulesExpand.startAnimation(rotateAnim);
                TextViewUtils.setMaxLinesWithAnimation(problemRules, 1);
            } else {
                RotateAnimation rotateAnim = new RotateAnimation(0f, 180f,
                        Animation.ABSOLUTE, problemRulesExpand.getWidth() / 2,
                        Animation.ABSOLUTE, problemRulesExpand.getHeight() / 2);
                rotateAnim.setDuration(300);
                rotateAnim.setRepeatCount(0);
                rotateAnim.setRepeatMode(Animation.RESTART);
                rotateAnim.setFillAfter(true);
                rotateAnim.setInterpolator(new LinearInterpolator());
                problemRulesExpand.startAnimation(rotateAnim);
                TextViewUtils.setMaxLinesWithAnimation(problemRules, 999);
            }
            isRuleExpand = !isRuleExpand;
        }
    };

    /**
     * These four helpers check for null because they can run from network callbacks after the
     * views have been unbound.
     */
    private void showLoading() {
        if (loading != null) {
            loading.setVisibility(View.VISIBLE);
        }
    }

    private void hideLoading() {
        if (loading != null) {
            loading.setVisibility(View.GONE);
        }
    }

    private void showEmpty() {
        if (empty != null) {
            empty.setVisibility(View.VISIBLE);
        }
    }

    private void hideEmpty() {
        if (empty != null) {
            empty.setVisibility(View.GONE);
        }
    }

    /**
     * A null user id opens no dialog.
     */
    private void showCallDialog(Long userId) {
        if (userId != null) {
            new UserInfoDialog(context, userId).show();
        }
    }

    /**
     * Splits only when "|" appears after the first character. For example, "a.jpg|b.jpg" gives two
     * paths, "a.jpg" gives one, an input starting with "|" is kept whole, and empty input gives an
     * empty array.
     */
    private String[] getImageArray(String statusImages) {
        String[] stringArray = {};
        if (!StringUtils.isEmpty(statusImages)) {
            if (statusImages.indexOf("|") > 0) {
                stringArray = statusImages.split("\\|");
            } else {
                stringArray = new String[]{statusImages};
            }
        }
        return stringArray;
    }

    /**
     * Tags each path with imgKey, which initText passes as the numeric status. All entries share
     * one Rect, and an empty or null array gives an empty list.
     */
    private List<ShowedImage> getImageList(String[] stringArray, int imgKey) {
        List<ShowedImage> imageList = new ArrayList<>();
        if (null != stringArray && stringArray.length > 0) {
            Rect bounds = new Rect();
            for (int j = 0; j < stringArray.length; j++) {
                imageList.add(new ShowedImage(stringArray[j], imgKey, bounds));
            }
        }
        return imageList;
    }
}
