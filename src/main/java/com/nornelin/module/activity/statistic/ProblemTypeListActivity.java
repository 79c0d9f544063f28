/*
 * Screen that fetches how many hazards of each type were recorded over the last 7, 30, 183 or 365
 * days and lists each type with its count and its share of the total. onCreate binds the views and
 * uses the logged-in user to choose between the company-wide and the project request, and initView
 * then sends that request with postLastDay as the date length. The callback builds ProblemTypeBo
 * rows and either creates the inner adapter or refreshes it. Each period button sets postLastDay,
 * restyles the buttons and calls initView again. Tapping a row opens NewProjectProblemActivity for
 * that type and the current period.
 */
package com.nornelin.module.activity.statistic;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.nornelin.baselib.bean.CommonForm;
import com.nornelin.baselib.bean.SysUserEntity;
import com.nornelin.baselib.common.okhttp.https.CallBack;
import com.nornelin.baselib.common.okhttp.https.RetrofitUtil;
import com.nornelin.baselib.utils.AndroidUtil;
import com.nornelin.module.R;
import com.nornelin.module.activity.project.NewProjectProblemActivity;
import com.nornelin.module.activity.video.ezviz.widget.WaitDialog;
import com.nornelin.module.base.BaseActivity;
import com.nornelin.module.service.HomeService;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ProblemTypeListActivity extends BaseActivity {

    @BindView(R.id.empty)
    RelativeLayout empty;

    @BindView(R.id.tv_last30)
    TextView tvLast30;

    @BindView(R.id.tv_last183)
    TextView tvLast183;

    @BindView(R.id.tv_last365)
    TextView tvLast365;

    @BindView(R.id.tv_last7)
    TextView tvLast7;

    @BindView(R.id.tv_cnt_sum)
    TextView tvCntSum;

    @BindView(R.id.lv_type_list)
    RecyclerView lvTypeList;

    /**
     * Created on the first non-empty result and reused for every later one.
     */
    private ProblemTypeAdapter adapter;

    /**
     * True when the logged-in user is a project user; it selects the request method name.
     */
    private boolean isProject;
    private Context context;
    private SysUserEntity currentUser;

    private WaitDialog waitDialog;
    /**
     * Days covered by the request and by the detail screen. It starts at 30, and the buttons set
     * it to 7, 30, 183 or 365.
     */
    private Integer postLastDay = 30;
    private List<ProblemTypeBo> ptList = new ArrayList<>();
    /**
     * Sum of every type's count in the latest response; it is the denominator for each percentage.
     */
    private Integer cntSum = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.isProject = false;
        this.context = this;

        setContentView(R.layout.activity_problem_type_list);
        // Views must be bound here, because initView writes to them.
        ButterKnife.bind(this);
        initToolBar("隐患类型");

        currentUser = AndroidUtil.getLoginUser();
        // This has to be set before initView, because initView uses it to pick the method name.
        isProject = AndroidUtil.isProject(currentUser);

        initView();
        initClick();
    }

    private void initView() {
        // The loading dialog is shown for every request, including each period change.
        showLoading();
        String method = "getChartPieCompany";
        if (isProject) {
            method = "getChartPieProject";
        }
        CommonForm form = new CommonForm();
        // On first load this is the initial 30-day period.
        form.setDateLength(postLastDay);
        RetrofitUtil.commonRequest(this.context, HomeService.class, method, new CallBack() {
            @Override
            public void onSuccess(Object t) {
                Map resultMap = (Map) t;

                // Any code other than "0", including a missing code, is treated as having no data.
                if (!String.valueOf(resultMap.get("code")).equals("0")) {
                    ToastUtils.showLong("暂无隐患类型");
                    showEmpty();
                    dismissLoading();
                    return;
                }
                List<Map<String, Object>> resultList = (List<Map<String, Object>>) resultMap.get("result");
                // A new list is needed here. setProblemTypeList clears the adapter's own list
                // before copying, and that list is the previous ptList, so reusing the same object
                // would wipe the new rows before they are copied.
                ptList = new ArrayList<>();
                cntSum = 0;
                for (Map map: resultList) {
                    // Counts are parsed from their string form; counts 3, 5 and 2 give a total of
                    // 10.
                    cntSum += Integer.valueOf(String.valueOf(map.get("cnt")));
                }
                tvCntSum.setText(String.valueOf(cntSum) + " 个隐患");

                // 计算各隐患类型的占比
                for (Map map: resultList) {
                    String item = String.valueOf(map.get("item"));
                    Integer cnt = Integer.valueOf(String.valueOf(map.get("cnt")));
                    // Each share is computed against the full total, so cnt 3 out of 10 gives
                    // "30.0%".
                    ProblemTypeBo ptBo = new ProblemTypeBo(item, cnt, dividePercent(cnt, cntSum));
                    ptList.add(ptBo);
                }

                // An empty result list arrives here as an empty ptList and falls through to the
                // empty view.
                if (ptList != null && !ptList.isEmpty()) {
                    if (adapter != null) {
                        adapter.setProblemTypeList(ptList);
                        // Jumps back to the top after a period switch, since the rows are replaced
                        // in place.
                        lvTypeList.smoothScrollToPosition(0);
                    } else {
                        lvTypeList.setLayoutManager(new LinearLayoutManager(context));
                        //instantiate our custom adapter
                        adapter = new ProblemTypeAdapter(context, ptList);
                        lvTypeList.setAdapter(adapter);
                    }
                    // Brings back the list and the total that an earlier empty result may have
                    // hidden.
                    dismissEmpty();
                } else {
                    ToastUtils.showLong("暂无隐患类型");
                    showEmpty();
                }
                dismissLoading();
            }

            @Override
            public void onFailure(Object t, Throwable error) {
                showEmpty();
                dismissLoading();
                // The message from the response is shown only when t is a Map with a non-empty
                // "msg". Otherwise a generic failure text is shown.
                Object msg = t instanceof Map ? ((Map) t).get("msg") : null;
                if (msg != null && !StringUtils.isEmpty(String.valueOf(msg))) {
                    ToastUtils.showLong(String.valueOf(msg));
                } else {
                    ToastUtils.showLong("获取数据失败，请稍后再试");
                }
            }
        }, form);
    }

    private void initClick() {
        tvLast7.setOnClickListener(new View.OnClickListener() {
            // Required because setViewBackgroundColor uses the API 23 getColor and getDrawable
            // overloads.
            @RequiresApi(api = Build.VERSION_CODES.M)
            @Override
            public void onClick(View v) {
                // The tapped button is passed first and gets the selected style; the other three
                // are styled as unselected.
                setViewBackgroundColor(tvLast7, tvLast30, tvLast183, tvLast365);
                postLastDay = 7;
                initView();
            }
        });

        tvLast30.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.M)
            @Override
            public void onClick(View v) {
                setViewBackgroundColor(tvLast30, tvLast7, tvLast183, tvLast365);
                postLastDay = 30;
                initView();
            }
        });

        tvLast183.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.M)
            @Override
            public void onClick(View v) {
                setViewBackgroundColor(tvLast183, tvLast7, tvLast30, tvLast365);
                postLastDay = 183;
                initView();
            }
        });

        tvLast365.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.M)
            @Override
            public void onClick(View v) {
                setViewBackgroundColor(tvLast365, tvLast7, tvLast30, tvLast183);
                postLastDay = 365;
                initView();
            }
        });
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    private void setViewBackgroundColor(TextView selectedView, TextView noSelected1, TextView noSelected2, TextView noSelected3) {
        selectedView.setTextColor(getResources().getColor(R.color.colorWhiteAlpha80, null));
        selectedView.setBackground(getResources().getDrawable(R.drawable.button_send_shape, null));

        noSelected1.setTextColor(getResources().getColor(R.color.colorBlackAlpha50, null));
        noSelected1.setBackground(getResources().getDrawable(R.drawable.disable_button_send_shape, null));

        noSelected2.setTextColor(getResources().getColor(R.color.colorBlackAlpha50, null));
        noSelected2.setBackground(getResources().getDrawable(R.drawable.disable_button_send_shape, null));

        noSelected3.setTextColor(getResources().getColor(R.color.colorBlackAlpha50, null));
        noSelected3.setBackground(getResources().getDrawable(R.drawable.disable_button_send_shape, null));
    }

    /**
     * Returns a as a percentage of b with one decimal place. The quotient is rounded half-up to
     * six places, multiplied by 100, then rounded half-up to one place, so 1 of 3 gives 0.333333,
     * then 33.3333, then "33.3%". Null or non-positive inputs give "0%"; toPlainString avoids
     * exponent notation.
     */
    private String dividePercent(Integer a, Integer b) {
        if (a == null || b == null || a <= 0 || b <= 0) {
            return "0%";
        }
        BigDecimal percent = new BigDecimal(a)
                .divide(new BigDecimal(b), 6, BigDecimal.ROUND_HALF_UP)
                .multiply(new BigDecimal(100))
                .setScale(1, BigDecimal.ROUND_HALF_UP);
        return percent.toPlainString() + "%";
    }

    private void showLoading() {
        // Only one WaitDialog object is ever created; later calls dismiss it and show it again.
        if (this.waitDialog != null) {
            this.waitDialog.dismiss();
            this.waitDialog.show();
        } else {
            this.waitDialog = new WaitDialog(this.context, android.R.style.Theme_Translucent_NoTitleBar);
            this.waitDialog.show();
        }
    }

    private void dismissLoading() {
        if (this.waitDialog != null) {
            this.waitDialog.dismiss();
        }
    }

    /**
     * Hides both the list and the total, so no stale numbers stay visible over the empty view.
     */
    private void showEmpty() {
        lvTypeList.setVisibility(View.GONE);
        tvCntSum.setVisibility(View.GONE);
        empty.setVisibility(View.VISIBLE);
    }

    private void dismissEmpty() {
        lvTypeList.setVisibility(View.VISIBLE);
        tvCntSum.setVisibility(View.VISIBLE);
        empty.setVisibility(View.GONE);
    }

    /**
     * A non-static inner class, so a row click can read the activity's current postLastDay.
     */
    private class ProblemTypeAdapter extends RecyclerView.Adapter<ProblemTypeAdapter.ViewHolder> {
        private List<ProblemTypeBo> problemTypeList;
        private Context context;

        public ProblemTypeAdapter(Context context, List<ProblemTypeBo> problemTypeList) {
            this.context = context;
            this.problemTypeList = problemTypeList;
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            TextView name;

            public ViewHolder(@NonNull View itemView) {
                super(itemView);
                name = itemView.findViewById(R.id.name);
            }

            public void setData(ProblemTypeBo bo) {
                // Holds the count and the percentage, for example "  3起（30.0%）".
                String suffix = "  " + bo.getCnt() + "起（" + bo.getPercent() + "）";
                SpannableString span1 = new SpannableString(
                        bo.getName() + suffix
                );
                // The span covers exactly the suffix, so only the count and the percentage are
                // drawn in the dimmed colour while the name keeps the default style.
                int clickStartIndex = span1.length() - suffix.length();
                int clickEndIndex = span1.length();

                // The span is used for the colour set in updateDrawState. Its onClick is empty,
                // and taps are handled by the TextView's own listener below.
                span1.setSpan(new ClickableSpan() {
                    @Override
                    public void updateDrawState(@NonNull TextPaint ds) {
                        ds.setColor(context.getResources().getColor(R.color.colorBlackAlpha50));
                    }

                    @Override
                    public void onClick(@NonNull View widget) {
                    }
                }, clickStartIndex, clickEndIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                name.setText(span1);

                name.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, NewProjectProblemActivity.class);
                        intent.putExtra("ruleName", bo.getName());
                        // postLastDay is read when the row is clicked, so it is the period
                        // selected at that moment, passed as a long.
                        intent.putExtra("lastDay", postLastDay.longValue());
                        context.startActivity(intent);
                    }
                });
            }
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View view = inflater.inflate(R.layout.problem_type_recycler_item, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder viewHolder, int position) {
            viewHolder.setIsRecyclable(true); // 复用缓存
            viewHolder.setData(problemTypeList.get(position));
        }

        @Override
        public int getItemCount() {
            // A null list reports zero rows instead of throwing.
            if (problemTypeList == null || problemTypeList.isEmpty()) {
                return 0;
            }
            return problemTypeList.size();
        }

        @Override
        public long getItemId(int position) {
            // The id is the row position, so it changes whenever the rows shift.
            return position;
        }

        /**
         * A null argument is ignored. Otherwise the contents are copied into the list already
         * held, or the argument is adopted when none is held, and then every row is redrawn.
         */
        public void setProblemTypeList(List<ProblemTypeBo> problemTypeList) {
            if (problemTypeList == null) {
                return;
            }
            if (this.problemTypeList != null) {
                // The incoming list must not be the same object as the held one, or this clear
                // would empty it before addAll copies it.
                this.problemTypeList.clear();
                this.problemTypeList.addAll(problemTypeList);
            } else {
                this.problemTypeList = problemTypeList;
            }
            this.notifyDataSetChanged();
        }
    }

    /**
     * Value for one row: the type name, its count, and the percentage already formatted by
     * dividePercent.
     */
    private class ProblemTypeBo {
        private String name;
        private Integer cnt;
        private String percent;

        public ProblemTypeBo(String name, Integer cnt, String percent) {
            this.name = name;
            this.cnt = cnt;
            this.percent = percent;
        }

        public String getName() {
            return name;
        }

        public Integer getCnt() {
            return cnt;
        }

        public String getPercent() {
            return percent;
        }
    }
}
