/*
 * Shows one risk record whose id comes from the hosting RiskDetailLogActivity, with a loading
 * panel in place of the content until the data arrives. onViewCreated reads the id, subscribes to
 * the "RXBUS_RISK_DETAIL_REFRESH" event and requests the record. A successful response is stored
 * in currentRisk and rendered by initRiskDetail, which fills labels and colored tags, builds two
 * image grids and then posts a value on "RXBUS_RISK_DETAIL_LOG_BUTTON_REFRESH". A missing id, an
 * error, a non-zero code or an empty payload all end in finishActivity, which shows a toast and
 * closes the host activity. The subscription lives from onViewCreated to onDestroyView, and every
 * refresh event repeats the whole load.
 */
package com.nornelin.module.activity.risk.detail;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.nornelin.baselib.bean.RiskInfoBO;
import com.nornelin.baselib.bean.SysUserEntity;
import com.nornelin.baselib.bean.TRiskInfoEntity;
import com.nornelin.baselib.common.okhttp.https.CallBack;
import com.nornelin.baselib.common.okhttp.https.RetrofitUtil;
import com.nornelin.baselib.common.rxbus.RxBus;
import com.nornelin.baselib.utils.AndroidUtil;
import com.nornelin.baselib.utils.CommonUtils;
import com.nornelin.baselib.utils.DateUtils;
import com.nornelin.baselib.widget.imageShow.ImageShowActivity;
import com.nornelin.baselib.widget.imageShow.ImageShowFragment;
import com.nornelin.baselib.widget.imageShow.ShowedImage;
import com.nornelin.module.R;
import com.nornelin.module.pictureSelector.FullyGridLayoutManager;
import com.nornelin.module.pictureSelector.adapter.GridImageShowAdapter;
import com.nornelin.module.service.RiskService;
import com.nornelin.module.widget.UserInfoDialog;
import com.previewlibrary.GPreviewBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import rx.functions.Action1;

public class RiskDetailFragment extends Fragment {

    // () 视图加载
    private Unbinder unbinder;
    /**
     * Assigned in onCreateView from getContext and used for the request, resource lookups and the
     * user dialogs, so it must be set before loadRiskInfoData runs.
     */
    private Context context;
    // 登录用户信息
    private SysUserEntity loginUser;

    // (0) 基础参数
    // 当前风险
    private TRiskInfoEntity currentRisk;
    // 风险ID
    private Long riskId;

    // (1) 加载控件
    // 主体
    @BindView(R.id.scrollView)
    NestedScrollView scrollView;
    // 首次加载
    @BindView(R.id.loading)
    LinearLayout loading;

    // (2) 页面参数
    @BindView(R.id.riskProject)
    TextView riskProject;
    @BindView(R.id.riskIsFinish)
    TextView riskIsFinish;
    @BindView(R.id.riskName)
    TextView riskName;
    @BindView(R.id.riskArea)
    TextView riskArea;
    @BindView(R.id.riskDescription)
    TextView riskDescription;
    @BindView(R.id.riskMeasure)
    TextView riskMeasure;
    @BindView(R.id.riskType)
    TextView riskType;
    @BindView(R.id.riskLevel)
    TextView riskLevel;
    @BindView(R.id.riskCharge)
    TextView riskCharge;
    @BindView(R.id.riskTime)
    TextView riskTime;
    @BindView(R.id.riskMethod)
    TextView riskMethod;
    @BindView(R.id.riskCurrentTotal)
    TextView riskCurrentTotal;
    @BindView(R.id.riskTotal)
    TextView riskTotal;
    @BindView(R.id.riskProgress)
    ProgressBar riskProgress;
    @BindView(R.id.riskPercent)
    TextView riskPercent;
    @BindView(R.id.riskCreate)
    TextView riskCreate;
    @BindView(R.id.riskPublish)
    TextView riskPublish;

    // (3) 方案图片
    @BindView(R.id.planLayout)
    LinearLayout planLayout;
    @BindView(R.id.riskPlan)
    RecyclerView riskPlan;
    /**
     * Replaced with a new list on every render; the grid's click listener reads this field at tap
     * time, so it always previews the latest images.
     */
    private List<ShowedImage> imagePlanList = new ArrayList<>();
    private GridImageShowAdapter imagePlanAdapter;

    // (4) 形象进度图片
    @BindView(R.id.sectionLayout)
    LinearLayout sectionLayout;
    @BindView(R.id.riskSection)
    RecyclerView riskSection;
    private List<ShowedImage> imageSectionList = new ArrayList<>();
    private GridImageShowAdapter imageSectionAdapter;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_risk_detail, container, false);
        // 初始化控件
        unbinder = ButterKnife.bind(this, view);
        // 初始化参数
        context = getContext();
        // Read later by initRiskDetail to decide whether the first label shows publish status or
        // the project abbreviation.
        loginUser = AndroidUtil.getLoginUser();
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // 页面参数给定
        showLoading();
        // The id is read through static accessors on the host activity; if that activity has no
        // instance or gives no id, no request is sent.
        if (RiskDetailLogActivity.getPInstance() != null) {
            riskId = RiskDetailLogActivity.getRiskId();
            if (riskId != null) {
                // The refresh subscription is registered before the first request is issued.
                initRxBus();
                loadRiskInfoData();
            } else {
                finishActivity();
            }
        } else {
            finishActivity();
        }
    }

    @Override
    public void onDestroyView() {
        // The bus subscription is removed by event name here, so the next onViewCreated can
        // register it again.
        unbinder.unbind();
        // 订阅移除
        RxBus.getInstance().unregister("RXBUS_RISK_DETAIL_REFRESH");
        super.onDestroyView();
    }

    private void initRxBus() {
        // 刷新风险详情
        RxBus.getInstance().register("RXBUS_RISK_DETAIL_REFRESH", String.class)
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String requestFlag) {
                        loadRiskInfoData();
                    }
                });
    }

    private void loadRiskInfoData() {
        // The "riskInfoDetail" method of RiskService is invoked by name, with riskId passed as a
        // string argument.
        RetrofitUtil.commonRequest(context, RiskService.class, "riskInfoDetail", new CallBack() {
            @Override
            public void onSuccess(Object bodyStr) {
                // The view may already be gone (left or rotated) before the response arrives.
                if (getView() == null) {
                    return;
                }
                // 格式转换
                Map<String, Object> bodyMap = JSONObject.parseObject(JSONObject.toJSONString(bodyStr), Map.class);
                // Comparing the string form makes both numeric 0 and the string "0" count as
                // success.
                if ("0".equals(String.valueOf(bodyMap.get("code")))) {
                    // The nested "riskInfo" value is re-serialized with String.valueOf and parsed
                    // as a RiskInfoBO.
                    RiskInfoBO riskInfoBO = JSONObject.parseObject(String.valueOf(bodyMap.get("riskInfo")), RiskInfoBO.class);
                    // Both the wrapper and its inner entity must be present; otherwise the page
                    // cannot render, so the host activity is closed.
                    if (riskInfoBO != null && riskInfoBO.getRiskInfo() != null) {
                        currentRisk = riskInfoBO.getRiskInfo();
                        initRiskDetail();
                    } else {
                        finishActivity();
                    }
                } else {
                    finishActivity();
                }
            }

            @Override
            public void onFailure(Object errorMsg, Throwable e) {
                finishActivity();
            }
        }, String.valueOf(riskId));
    }

    private void initRiskDetail() {
        // 项目/建设
        if (AndroidUtil.isProject(loginUser)) {
            // Project users see status "1" as the pending-publish label and any other status as
            // published.
            String status = currentRisk.getStatus().equals("1") ? "待发布风险" : "已发布风险";
            riskProject.setText(status);
        } else {
            // Other users see the abbreviation of the risk's project instead.
            riskProject.setText(currentRisk.getProjectInfo().getAbbreviation());
        }
        // 风险状态
        if (currentRisk.getIsFinish().equals("1")) {
            riskIsFinish.setText("已完成");
            riskIsFinish.setTextColor(context.getResources().getColor(R.color.colorSuccessText));
        } else {
            riskIsFinish.setText("进行中");
            riskIsFinish.setTextColor(context.getResources().getColor(R.color.colorWarningText));
        }
        // 风险名称
        if (!StringUtils.isEmpty(currentRisk.getName())) {
            riskName.setText(CommonUtils.makeTextSpannable("名称：", currentRisk.getName()));
            riskName.setVisibility(View.VISIBLE);
        } else {
            riskName.setVisibility(View.GONE);
        }
        // 风险里程
        if (!StringUtils.isEmpty(currentRisk.getArea())) {
            riskArea.setText(CommonUtils.makeTextSpannable("里程：", currentRisk.getArea()));
            riskArea.setVisibility(View.VISIBLE);
        } else {
            riskArea.setVisibility(View.GONE);
        }
        // 风险描述
        if (!StringUtils.isEmpty(currentRisk.getDescription())) {
            riskDescription.setText(CommonUtils.makeTextSpannable("描述：", currentRisk.getDescription()));
            riskDescription.setVisibility(View.VISIBLE);
        } else {
            riskDescription.setVisibility(View.GONE);
        }
        // 应对的技术措施
        if (!StringUtils.isEmpty(currentRisk.getMeasure())) {
            riskMeasure.setText(CommonUtils.makeTextSpannable("应对的技术措施：", currentRisk.getMeasure()));
            riskMeasure.setVisibility(View.VISIBLE);
        } else {
            riskMeasure.setVisibility(View.GONE);
        }
        // 类型
        if (currentRisk.getType().equals("周边环境风险")) {
            riskType.setText("周边环境风险");
            riskType.setTextColor(context.getResources().getColor(R.color.colorWarningText));
            riskType.setBackground(context.getResources().getDrawable(R.drawable.circle_warning_style));
        } else {
            riskType.setText("工程自身风险");
            riskType.setTextColor(context.getResources().getColor(R.color.colorPrimaryText));
            riskType.setBackground(context.getResources().getDrawable(R.drawable.circle_primary_style));
        }
        // 风险等级
        if (currentRisk.getLevel().equals("特级风险")) {
            riskLevel.setText("特级风险");
            riskLevel.setTextColor(context.getResources().getColor(R.color.colorDangerText));
            riskLevel.setBackground(context.getResources().getDrawable(R.drawable.circle_danger_style));
        } else if (currentRisk.getLevel().equals("I级风险")) {
            riskLevel.setText("I级风险");
            riskLevel.setTextColor(context.getResources().getColor(R.color.colorWarningText));
            riskLevel.setBackground(context.getResources().getDrawable(R.drawable.circle_warning_style));
        } else if (currentRisk.getLevel().equals("II级风险")) {
            riskLevel.setText("II级风险");
            riskLevel.setTextColor(context.getResources().getColor(R.color.colorPrimaryText));
            riskLevel.setBackground(context.getResources().getDrawable(R.drawable.circle_primary_style));
        } else {
            riskLevel.setText("III级风险");
            riskLevel.setTextColor(context.getResources().getColor(R.color.colorInfoText));
            riskLevel.setBackground(context.getResources().getDrawable(R.drawable.circle_info_style));
        }
        // 负责人
        if (currentRisk.getChargePersonInfo() != null) {
            // Name and mobile are joined with two spaces; tapping the row opens a UserInfoDialog
            // for the charge person's user id.
            riskCharge.setText(CommonUtils.makeTextSpannable("负责人：", currentRisk.getChargePersonInfo().getFullname()
                    + "  " + currentRisk.getChargePersonInfo().getMobile()));
            riskCharge.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    new UserInfoDialog(context, currentRisk.getChargePersonInfo().getUserId()).show();
                }
            });
            riskCharge.setVisibility(View.VISIBLE);
        } else {
            riskCharge.setVisibility(View.GONE);
        }
        // 时间
        if (currentRisk.getStartTime() != null && currentRisk.getFinishTime() != null) {
            // 自xxxx-xx-xx至xxxx-xx-xx
            String time = "自 " + DateUtils.format(currentRisk.getStartTime(), "yyyy-MM-dd")
                    + " 至 " + DateUtils.format(currentRisk.getFinishTime(), "yyyy-MM-dd");
            riskTime.setText(CommonUtils.makeTextSpannable("起止时间：", time));
            riskTime.setVisibility(View.VISIBLE);
        } else {
            riskTime.setVisibility(View.GONE);
        }
        // 施工工法
        if (!StringUtils.isEmpty(currentRisk.getMethod())) {
            riskMethod.setText(CommonUtils.makeTextSpannable("施工工法：", currentRisk.getMethod()));
            riskMethod.setVisibility(View.VISIBLE);
        } else {
            riskMethod.setVisibility(View.GONE);
        }
        // 工程量
        riskCurrentTotal.setText(CommonUtils.makeTextSpannable("已完工程量：", currentRisk.getCurrentTotal() + " " + currentRisk.getUnit()));
        riskTotal.setText(CommonUtils.makeTextSpannable("总工程量：", currentRisk.getTotal() + " " + currentRisk.getUnit()));
        // 获取百分比
        int percentInt = StringUtils.isEmpty(currentRisk.getCurrentTotal())
                || StringUtils.isEmpty(currentRisk.getTotal()) ? 0 :
                Integer.parseInt(CommonUtils.getTwoNumPercent(currentRisk.getCurrentTotal(), currentRisk.getTotal()));
        // 进度条
        riskProgress.setProgress(percentInt);
        // The progress bar and the percent label receive the same integer, so they always agree.
        riskPercent.setText(percentInt + "%");
        // 编辑
        if (currentRisk.getCreatorInfo() != null && currentRisk.getCreateTime() != null) {
            riskCreate.setText(currentRisk.getCreatorInfo().getFullname()
                    + " 编辑于 " + DateUtils.format(currentRisk.getCreateTime()));
            riskCreate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    new UserInfoDialog(context, currentRisk.getCreatorInfo().getUserId()).show();
                }
            });
            riskCreate.setVisibility(View.VISIBLE);
        } else {
            riskCreate.setVisibility(View.GONE);
        }
        // 发布
        if (currentRisk.getPublisherInfo() != null && currentRisk.getPublishTime() != null) {
            riskPublish.setText(currentRisk.getPublisherInfo().getFullname()
                    + " 发布于 " + DateUtils.format(currentRisk.getPublishTime()));
            riskPublish.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    new UserInfoDialog(context, currentRisk.getPublisherInfo().getUserId()).show();
                }
            });
            riskPublish.setVisibility(View.VISIBLE);
        } else {
            riskPublish.setVisibility(View.GONE);
        }

        // (3) 设置方案图片 //
        // 格式转换
        String[] imagePlans = getImageArray(currentRisk.getImagePlan());
        // Starting a new list means a refresh replaces the old images instead of appending to
        // them.
        imagePlanList = new ArrayList<>();
        if (imagePlans.length > 0) {
            // 放置图片
            Rect bounds = new Rect();
            for (int i = 0; i < imagePlans.length; i++) {
                // Every image gets the same empty Rect and the same second constructor argument.
                imagePlanList.add(new ShowedImage(imagePlans[i], 99, bounds));
            }
            // 方案图片
            imagePlanAdapter = new GridImageShowAdapter(context);
            imagePlanAdapter.setList(imagePlanList);
            imagePlanAdapter.setOnItemClickListener(new GridImageShowAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int position, View v) {
                    // The preview opens the whole list at the tapped index, with a dot indicator,
                    // scaling on and dragging off.
                    if (imagePlanList != null && !imagePlanList.isEmpty()) {
                        GPreviewBuilder.from(getActivity())
                                .to(ImageShowActivity.class)
                                .setUserFragment(ImageShowFragment.class)
                                .setData(imagePlanList)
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
            // 设定图片
            FullyGridLayoutManager riskImgSectionLayoutManager
                    = new FullyGridLayoutManager(context, 4, GridLayoutManager.VERTICAL, false);
            planLayout.setVisibility(View.VISIBLE);
            riskPlan.setLayoutManager(riskImgSectionLayoutManager);
            riskPlan.setAdapter(imagePlanAdapter);
        } else {
            // The whole plan section is hidden when there are no images.
            planLayout.setVisibility(View.GONE);
        }

        // (4) 设置形象进度图片 //
        // 格式转换
        String[] imageSections = getImageArray(currentRisk.getImageSection());
        // Rebuilt on each render for the same reason as the plan list, and read by its own click
        // listener at tap time.
        imageSectionList = new ArrayList<>();
        if (imageSections.length > 0) {
            Rect bounds = new Rect();
            for (int i = 0; i < imageSections.length; i++) {
                imageSectionList.add(new ShowedImage(imageSections[i], 99, bounds));
            }
            // 形象进度图片
            imageSectionAdapter = new GridImageShowAdapter(context);
            imageSectionAdapter.setList(imageSectionList);
            imageSectionAdapter.setOnItemClickListener(new GridImageShowAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int position, View v) {
                    if (imageSectionList != null && !imageSectionList.isEmpty()) {
                        GPreviewBuilder.from(getActivity())
                                .to(ImageShowActivity.class)
                                .setUserFragment(ImageShowFragment.class)
                                .setData(imageSectionList)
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
            // 设定图片
            FullyGridLayoutManager riskImgSectionLayoutManager
                    = new FullyGridLayoutManager(context, 4, GridLayoutManager.VERTICAL, false);
            sectionLayout.setVisibility(View.VISIBLE);
            riskSection.setLayoutManager(riskImgSectionLayoutManager);
            riskSection.setAdapter(imageSectionAdapter);
        } else {
            // The progress-image section is hidden when there are no images.
            sectionLayout.setVisibility(View.GONE);
        }
        // (5) 设置页面信息 //
        // 通知刷新按钮状态，已完成时传 "99"
        String refreshValue = "1".equals(currentRisk.getIsFinish()) ? "99" : currentRisk.getStatus();
        RxBus.getInstance().post("RXBUS_RISK_DETAIL_LOG_BUTTON_REFRESH", refreshValue);

        // 页面加载完成
        hideLoading();
    }

    private void finishActivity() {
        // The toast is shown before the host activity is closed through ActivityUtils.
        ToastUtils.showLong("获取风险信息失败，请刷新退出后重试");
        ActivityUtils.finishActivity(RiskDetailLogActivity.class);
    }

    private void showLoading() {
        scrollView.setVisibility(View.GONE);
        loading.setVisibility(View.VISIBLE);
    }

    private void hideLoading() {
        // Reached only from the end of initRiskDetail, after every view has been filled.
        scrollView.setVisibility(View.VISIBLE);
        loading.setVisibility(View.GONE);
    }

    /**
     * Splits a comma-separated list of image paths. Example: "a,b" gives [a, b]; "a" gives [a];
     * null or empty gives an empty array. A string starting with a comma has indexOf 0, which is
     * not greater than 0, so it stays one entry. String.split keeps middle empties ("a,,b" gives
     * [a, "", b]) but drops trailing ones.
     */
    private String[] getImageArray(String imageString) {
        String[] images = new String[0];
        if (!StringUtils.isEmpty(imageString)) {
            // 格式转换
            if (imageString.indexOf(",") > 0) {
                images = imageString.split(",");
            } else {
                images = new String[]{imageString};
            }
        }
        return images;
    }

}
