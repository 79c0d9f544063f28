/*
 * Shows the details of one risk point that arrives as a JSON string in the intent extra
 * "riskPointInfo". onCreate binds the views and handles a missing or "null" payload by closing the
 * screen with a toast. Otherwise it parses the payload into currentPoint and calls initView.
 * initView fills each row from that entity and hides any row whose value is empty. It also builds
 * a person list from two named charge persons plus any other persons, and shows the first plan
 * image and first section image as thumbnails that open a full preview. getImageArray turns the
 * comma-separated image fields into the arrays that step uses.
 */
package com.nornelin.module.activity.riskPoint;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.CollectionUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.nornelin.baselib.bean.EasyRiskPointUserBo;
import com.nornelin.baselib.bean.TRiskPointEntity;
import com.nornelin.baselib.utils.DateUtils;
import com.nornelin.baselib.utils.GlideUtils;
import com.nornelin.baselib.widget.RoundImageView;
import com.nornelin.baselib.widget.imageShow.ImageShowActivity;
import com.nornelin.baselib.widget.imageShow.ImageShowFragment;
import com.nornelin.baselib.widget.imageShow.ShowedImage;
import com.nornelin.module.R;
import com.nornelin.module.R2;
import com.nornelin.module.activity.riskPoint.components.RiskPointPersonListAdapter;
import com.nornelin.module.base.BaseActivity;
import com.previewlibrary.GPreviewBuilder;

import java.util.ArrayList;
import java.util.List;

public class RiskPointDetailActivity extends BaseActivity {
    /**
     * The bindings use R2 ids because annotation values must be constants. ButterKnife.bind in
     * onCreate fills these fields through RiskPointDetailActivity_ViewBinding, so they stay null
     * until that call.
     */
    @BindView(R2.id.toolbar)
    Toolbar toolbar;

    @BindView(R2.id.name_text)
    TextView nameText;

    @BindView(R2.id.full_name_text)
    TextView fullNameText;

    @BindView(R2.id.description_layout)
    LinearLayout descriptionLayout;

    @BindView(R2.id.description_text)
    TextView descriptionText;

    @BindView(R2.id.measure1_layout)
    LinearLayout measure1Layout;

    @BindView(R2.id.measure1_text)
    TextView measure1Text;

    @BindView(R2.id.measure2_layout)
    LinearLayout measure2Layout;

    @BindView(R2.id.measure2_text)
    TextView measure2Text;

    @BindView(R2.id.measure3_layout)
    LinearLayout measure3Layout;

    @BindView(R2.id.measure3_text)
    TextView measure3Text;

    @BindView(R2.id.progress_layout)
    LinearLayout progressLayout;

    @BindView(R2.id.progress_text)
    TextView progressText;

    @BindView(R2.id.date_layout)
    LinearLayout dateLayout;

    @BindView(R2.id.date_text)
    TextView dateText;

    @BindView(R2.id.level_layout)
    LinearLayout levelLayout;

    @BindView(R2.id.level_text)
    TextView levelText;

    @BindView(R2.id.type_layout)
    LinearLayout typeLayout;

    @BindView(R2.id.type_text)
    TextView typeText;

    @BindView(R2.id.dept_layout)
    LinearLayout deptLayout;

    @BindView(R2.id.dept_text)
    TextView deptText;

    @BindView(R2.id.area_layout)
    LinearLayout areaLayout;

    @BindView(R2.id.area_text)
    TextView areaText;

    @BindView(R2.id.work_point_layout)
    LinearLayout workPointLayout;

    @BindView(R2.id.work_point_text)
    TextView workPointText;

    @BindView(R2.id.person_layout)
    LinearLayout personLayout;

    @BindView(R2.id.person_list)
    RecyclerView personList;

    @BindView(R2.id.plan_layout)
    LinearLayout planLayout;

    @BindView(R2.id.plan_image)
    RoundImageView planImage;

    @BindView(R2.id.section_layout)
    LinearLayout sectionLayout;

    @BindView(R2.id.section_image)
    RoundImageView sectionImage;


    /**
     * The parsed risk point. It is set only when onCreate receives a usable payload, and initView
     * reads it without null checks, so initView must not run before it is assigned.
     */
    private TRiskPointEntity currentPoint;


    /**
     * Holds this activity. It is the Context for the layout manager and the Glide loads, including
     * the loads made inside anonymous classes.
     */
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.activity_risk_point_detail);
        // The content view must be set before binding, because the binding looks up each view
        // under the window's decor view and throws if one is absent.
        ButterKnife.bind(this);

        initToolBar("风险详情");

        // The payload is the whole entity serialized as JSON text, not an id to be looked up.
        String riskPointInfo = getIntent().getExtras().getString("riskPointInfo");

        // A payload that is null, empty, or the literal text "null" in any letter case counts as
        // missing. The last case covers a sender that serialized a null entity into the extra.
        if (StringUtils.isEmpty(riskPointInfo) || "null".equalsIgnoreCase(riskPointInfo)){
            // finish only asks the activity to close, so the toast after it still shows. initView
            // is never called on this path, which leaves currentPoint null.
            this.finish();
            ToastUtils.showLong("获取风险信息失败，请刷新列表后重试");
        }else {
            // fastjson maps the JSON keys onto TRiskPointEntity. From here on, initView reads only
            // this object.
            currentPoint = JSONObject.parseObject(riskPointInfo,TRiskPointEntity.class);

            initView();
        }
    }

    /**
     * Each text row follows one rule. An empty or null value sets the row to GONE so it takes no
     * space; otherwise the row is set VISIBLE and filled. Setting VISIBLE explicitly keeps the
     * result independent of the layout's default visibility.
     */
    private void initView(){
        //初始化风险项
        if (StringUtils.isEmpty(currentPoint.getName())){
            nameText.setVisibility(View.GONE);
        }else {
            nameText.setVisibility(View.VISIBLE);
            nameText.setText(currentPoint.getName());
        }

        if (StringUtils.isEmpty(currentPoint.getFullName())){
            fullNameText.setVisibility(View.GONE);
        }else {
            fullNameText.setVisibility(View.VISIBLE);
            fullNameText.setText(currentPoint.getFullName());
        }

        if (StringUtils.isEmpty(currentPoint.getDescription())){
            descriptionLayout.setVisibility(View.GONE);
        }else {
            descriptionLayout.setVisibility(View.VISIBLE);
            descriptionText.setText(currentPoint.getDescription());
        }

        if (StringUtils.isEmpty(currentPoint.getMeasure1())){
            measure1Layout.setVisibility(View.GONE);
        }else {
            measure1Layout.setVisibility(View.VISIBLE);
            measure1Text.setText(currentPoint.getMeasure1());
        }

        if (StringUtils.isEmpty(currentPoint.getMeasure2())){
            measure2Layout.setVisibility(View.GONE);
        }else {
            measure2Layout.setVisibility(View.VISIBLE);
            measure2Text.setText(currentPoint.getMeasure2());
        }

        if (StringUtils.isEmpty(currentPoint.getMeasure3())){
            measure3Layout.setVisibility(View.GONE);
        }else {
            measure3Layout.setVisibility(View.VISIBLE);
            measure3Text.setText(currentPoint.getMeasure3());
        }

        if (StringUtils.isEmpty(currentPoint.getProgress())){
            progressLayout.setVisibility(View.GONE);
        }else {
            progressLayout.setVisibility(View.VISIBLE);
            progressText.setText(currentPoint.getProgress());
        }

        // The date row needs both ends of the range. If only one date is set, the whole row is
        // hidden rather than showing half a range. When both are set, they render as two
        // yyyy-MM-dd strings around the separator text.
        if (currentPoint.getStartDate() == null || currentPoint.getEndDate() == null){
            dateLayout.setVisibility(View.GONE);
        }else {
            dateLayout.setVisibility(View.VISIBLE);
            dateText.setText(DateUtils.format(currentPoint.getStartDate(),"yyyy-MM-dd")+" 至 "+ DateUtils.format(currentPoint.getEndDate(),"yyyy-MM-dd"));
        }

        if (StringUtils.isEmpty(currentPoint.getLevel())){
            levelLayout.setVisibility(View.GONE);
        }else {
            levelLayout.setVisibility(View.VISIBLE);
            levelText.setText(currentPoint.getLevel());
        }

        if (StringUtils.isEmpty(currentPoint.getType())){
            typeLayout.setVisibility(View.GONE);
        }else {
            typeLayout.setVisibility(View.VISIBLE);
            typeText.setText(currentPoint.getType());
        }

        // The department and area rows are hidden only when the nested object is null. A present
        // object with an empty name or description still shows its row with empty text.
        if (currentPoint.getDeptInfo() == null){
            deptLayout.setVisibility(View.GONE);
        }else {
            deptLayout.setVisibility(View.VISIBLE);
            deptText.setText(currentPoint.getDeptInfo().getName());
        }

        if (currentPoint.getAreaInfo() == null){
            areaLayout.setVisibility(View.GONE);
        }else {
            areaLayout.setVisibility(View.VISIBLE);
            areaText.setText(currentPoint.getAreaInfo().getAreaDesc());
        }

        if (StringUtils.isEmpty(currentPoint.getWorkPoint())){
            workPointLayout.setVisibility(View.GONE);
        }else {
            workPointLayout.setVisibility(View.VISIBLE);
            workPointText.setText(currentPoint.getWorkPoint());
        }

        //加载责任人
        List<EasyRiskPointUserBo> personList = new ArrayList<>();

        // The order of the list is the project safety person first, then the company person, then
        // the entity's other persons in their own order. A named person is added whenever the name
        // is present, whatever the mobile value is.
        if(!StringUtils.isEmpty(currentPoint.getChargePersonProject())){
            EasyRiskPointUserBo bo = new EasyRiskPointUserBo("项目专职安全员",currentPoint.getChargePersonProject(),currentPoint.getChargeMobileProject());
            personList.add(bo);
        }

        if (!StringUtils.isEmpty(currentPoint.getChargePersonCompany())){
            EasyRiskPointUserBo bo = new EasyRiskPointUserBo("公司专职责任人",currentPoint.getChargePersonCompany(),currentPoint.getChargeMobileCompany());
            personList.add(bo);
        }

        if (CollectionUtils.isNotEmpty(currentPoint.getOtherPersonList())){
            personList.addAll(currentPoint.getOtherPersonList());
        }

        if (CollectionUtils.isNotEmpty(personList)){
            personLayout.setVisibility(View.VISIBLE);

            // Inside this block the local personList holds the data, while this.personList is the
            // RecyclerView it shadows.
            RiskPointPersonListAdapter adapter  = new RiskPointPersonListAdapter(personList,this);

            // Vertical scrolling is turned off so the list lays out every row at full height
            // inside the surrounding page instead of scrolling by itself.
            this.personList.setLayoutManager(new LinearLayoutManager(context){
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            });

            // A cache of 20 item views lets rows be reused without rebinding. Fixed size lets the
            // RecyclerView skip remeasuring itself when the adapter's contents change. With nested
            // scrolling disabled, flings go to the outer container.
            this.personList.setItemViewCacheSize(20);
            this.personList.setHasFixedSize(true);
            this.personList.setNestedScrollingEnabled(false);
            this.personList.setAdapter(adapter);
        }else {
            personLayout.setVisibility(View.GONE);
        }

        //初始化图片
        String[] planImages = getImageArray(currentPoint.getImagePlan());

        // Only the first image is loaded as the thumbnail, and the full array goes to the preview.
        // For "a.jpg,b.jpg" the thumbnail is a.jpg and the preview has two pages.
        if (planImages.length > 0){
            planLayout.setVisibility(View.VISIBLE);

            GlideUtils.load(context,planImages[0],planImage);

            // The list is final so the click listener can capture it. Every entry shares one empty
            // Rect and the same -1 argument.
            final List<ShowedImage> allImageList = new ArrayList<>();
            Rect bounds = new Rect();

            for (int i = 0; i < planImages.length; i++) {
                allImageList.add(new ShowedImage(planImages[i], -1, bounds));
            }

            planImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Always opens the preview at index 0, whatever is shown. The preview uses dot
                    // indicators, no drag, zoom enabled, not fullscreen, and zero duration.
                    GPreviewBuilder.from(RiskPointDetailActivity.this)
                            .to(ImageShowActivity.class)
                            .setUserFragment(ImageShowFragment.class).setData(allImageList)
                            .setDrag(false)
                            .setIsScale(true)
                            .setFullscreen(false)
                            .setSingleShowType(false)
                            .setCurrentIndex(0)//显示当前图片的位置
                            .setSingleFling(false)
                            .setDuration(0)
                            .setType(GPreviewBuilder.IndicatorType.Dot)
                            .start();

                }
            });

        }else {
            planLayout.setVisibility(View.GONE);
        }



        // Section images go through the same steps as the plan images, with their own list,
        // thumbnail and listener.
        String[] sectionImages = getImageArray(currentPoint.getImageSection());

        if (sectionImages.length > 0){
            sectionLayout.setVisibility(View.VISIBLE);

            GlideUtils.load(context,sectionImages[0],sectionImage);

            final List<ShowedImage> allImageList = new ArrayList<>();
            Rect bounds = new Rect();

            for (int i = 0; i < sectionImages.length; i++) {
                allImageList.add(new ShowedImage(sectionImages[i], -1, bounds));
            }

            sectionImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    GPreviewBuilder.from(RiskPointDetailActivity.this)
                            .to(ImageShowActivity.class)
                            .setUserFragment(ImageShowFragment.class).setData(allImageList)
                            .setDrag(false)
                            .setIsScale(true)
                            .setFullscreen(false)
                            .setSingleShowType(false)
                            .setCurrentIndex(0)//显示当前图片的位置
                            .setSingleFling(false)
                            .setDuration(0)
                            .setType(GPreviewBuilder.IndicatorType.Dot)
                            .start();

                }
            });
        }else {
            sectionLayout.setVisibility(View.GONE);
        }

    }

    /**
     * Splits a comma-separated image string; null or empty input gives an empty array, which
     * callers use to hide the image row. The split happens only when a comma appears after index
     * 0. For example, "a,b" gives [a, b], and "a,b," also gives [a, b] because split drops
     * trailing empty strings. ",a" stays whole as [",a"], and a string with no comma gives a
     * one-element array.
     */
    private String[] getImageArray(String imgStr){
        String[] result = new String[]{};

        if (StringUtils.isEmpty(imgStr)){
            return result;
        }

        if (imgStr.indexOf(",") > 0){
            result = imgStr.split(",");
        }else {
            result = new String[]{imgStr};
        }

        return result;
    }
}
