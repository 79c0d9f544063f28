/*
 * Builds and caches the row views of a check-rule tree and turns taps on those rows into actions.
 * Each node's IconTreeItem decides the layout: `top == 1` gives a rule row, and any other value
 * gives a group header row indented by `nodeLevel`. On a rule row, a tap copies the item into a
 * TQuestionRule. Depending on `clickType`, that rule is either posted on RxBus under
 * "CHECK_QUESTION_RULE" before the host Activity is finished, or shown in a detail dialog. Header
 * rows keep their expand state in the node's selected flag and swap the arrow icon on every tap. A
 * separate string map gives callers per-holder key/value storage.
 */
package com.nornelin.module.activity.common.check;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.allen.library.SuperTextView;
import com.blankj.utilcode.util.StringUtils;
import com.nornelin.baselib.common.rxbus.RxBus;
import com.nornelin.baselib.widget.IconView;
import com.nornelin.module.R;
import com.nornelin.module.activity.rule.CommonRuleUtils;
import com.nornelin.module.model.TQuestionRule;
import com.orhanobut.dialogplus.DialogPlus;
import com.unnamed.b.atv.model.TreeNode;
import com.unnamed.b.atv.view.TreeNodeWrapperView;

import java.util.HashMap;
import java.util.Map;

public class CheckHolder extends TreeNode.BaseNodeViewHolder<CheckHolder.IconTreeItem> {
    /**
     * Wrapped row built on the first getView call and returned on every later call.
     */
    private View mView;

    /**
     * Free-form per-holder string storage, read and written only through getParameterMapValue and
     * setParameterMap.
     */
    private Map<String, String> parameterMap = new HashMap<>();

    /**
     * Holds the most recent rule-detail dialog; each showRuleDetail call replaces it.
     */
    private DialogPlus infoDialog = null;

    /**
     * Kept so the click handler can finish the host when it is an Activity.
     */
    private Context mcontext;

    public CheckHolder(Context context) {
        super(context);
        this.mcontext = context;
    }

    @Override
    public View getView() {
        // Reusing the cached wrapper matters because wrapping a second time would try to add the
        // same node view to a second parent, which Android rejects.
        if (mView != null)
            return mView;
        View nodeView = getNodeView();
        nodeView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));//重点布局，由TreeNodeWrapper填充
        //the inflated View is wrapped into a container
        TreeNodeWrapperView nodeWrapperView = new TreeNodeWrapperView(nodeView.getContext(), getContainerStyle());
        // The node view must go into the wrapper before the wrapper is cached and returned;
        // callers only ever get the wrapper, never the bare node view.
        nodeWrapperView.insertNodeView(nodeView);
        mView = nodeWrapperView;
        return mView;
    }

    @Override
    public View createNodeView(final TreeNode node, IconTreeItem value) {
        LayoutInflater inflater = LayoutInflater.from(context);
        final View view;
        // Only the exact value 1 picks the rule layout; the default 0 and every other value fall
        // to the header layout.
        if (1 == value.getTop()) {
            view = inflater.inflate(R.layout.activity_check_index_sub_item, null, false);
            final TextView tvContent = view.findViewById(R.id.content);
            final TextView description = view.findViewById(R.id.description);
            final SuperTextView rule_layout = view.findViewById(R.id.rule_layout);
            final ImageView stress = view.findViewById(R.id.stress);
            final TextView ruleId = view.findViewById(R.id.ruleId);
            final IconView ruleImage = view.findViewById(R.id.ruleImage);
            // Both the rule area and its icon get their own listener built from the same item, so
            // tapping either one has the same effect.
            rule_layout.setOnClickListener(this.getClickListenerHashMap(value));
            ruleImage.setOnClickListener(this.getClickListenerHashMap(value));
            tvContent.setText(value.getContent());
            description.setText(value.getDescription());
            // String.valueOf on a null Integer yields the text "null", so a missing id is shown
            // rather than throwing.
            ruleId.setText(String.valueOf(value.getId()));
            // Only an exact "N" hides the stress icon; null or any other value leaves the
            // visibility the layout gives it.
            if ("N".equals(value.getStress())) {
                stress.setVisibility(View.GONE);
            }
            // The stored int is applied directly as a text colour, so it must be a colour value.
            ruleImage.setTextColor(value.getRuleImage());
        } else {
            view = inflater.inflate(R.layout.activity_check_index_item, null, false);
            final TextView tvContent = view.findViewById(R.id.content);
            final TextView ruleId = view.findViewById(R.id.ruleId);
            final IconView ruleImage = view.findViewById(R.id.ruleImage);
            final ImageView showMore = view.findViewById(R.id.showMore);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams
                    (LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Indent grows 32 px per level beyond the first; for example nodeLevel 3 gives
            // (3-1)*32 = 64 px of left margin on the icon, while level 1 or null keeps the default
            // params.
            if (value.getNodeLevel() != null && value.getNodeLevel() > 1) {
                params.setMargins((value.getNodeLevel() - 1) * 32, 0, 0, 0);
                ruleImage.setLayoutParams(params);
            }
            tvContent.setText(value.getContent());
            ruleId.setText(String.valueOf(value.getId()));
            // The node starts in the selected state, and the click listener below flips that flag
            // on each tap.
            showMore.setVisibility(View.VISIBLE);
            node.setSelected(true);
            node.setClickListener(new TreeNode.TreeNodeClickListener() {
                @Override
                public void onClick(TreeNode node, Object value) {
                    // Selected means the header shows the up arrow after the tap and becomes
                    // unselected; the next tap restores the down arrow and the selected flag.
                    if (node.isSelected()) {
                        showMore.setImageResource(R.drawable.up_arrows);
                        node.setSelected(false);
                    } else {
                        showMore.setImageResource(R.drawable.down_arrows);
                        node.setSelected(true);
                    }
                }
            });
        }
        return view;
    }

    /**
     * Returns "" for an empty map, a missing key, or a null or empty stored value, so callers
     * never receive null.
     */
    public String getParameterMapValue(String key) {
        if (this.parameterMap != null && this.parameterMap.size() > 0) {
            String value = this.parameterMap.get(key);
            if (!StringUtils.isEmpty(value)) {
                return value;
            }
        }
        return "";
    }

    /**
     * Puts the pair, replacing any earlier value for the same key; the map is recreated first when
     * it is null or empty.
     */
    public void setParameterMap(String key, String value) {
        if (this.parameterMap == null || this.parameterMap.size() < 1) {
            this.parameterMap = new HashMap<>();
        }
        this.parameterMap.put(key, value);
    }

    /**
     * The item's fields are read inside onClick, so the TQuestionRule reflects the item as it is
     * at tap time, not when the view was built.
     */
    private View.OnClickListener getClickListenerHashMap(final IconTreeItem iconTreeItem) {

        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                TQuestionRule ruleInfo = new TQuestionRule();

                ruleInfo.setId(iconTreeItem.getId());
                ruleInfo.setForfeit(iconTreeItem.getForfeit());
                ruleInfo.setScore(iconTreeItem.getScore());
                ruleInfo.setLevel(iconTreeItem.getLevel());
                ruleInfo.setContent(iconTreeItem.getContent());
                ruleInfo.setDescription(iconTreeItem.getDescription());
                ruleInfo.setStress(iconTreeItem.getStress());
                ruleInfo.setCategory(iconTreeItem.getCategory());
                ruleInfo.setParentName(iconTreeItem.getParentName());

                // clickType 1 (the default) publishes the rule and closes the screen; 2 opens the
                // detail dialog; any other value does nothing.
                if (1 == iconTreeItem.getClickType()) {
                    //判断如果是选中问题规则将点击数据传送出去
                    RxBus.getInstance().post("CHECK_QUESTION_RULE", ruleInfo);
                    // The rule is still posted when the context is not an Activity; only the
                    // finish step is skipped.
                    if (mcontext instanceof Activity) {
                        ((Activity)mcontext).finish();
                    }
                } else if (2 == iconTreeItem.getClickType()) {
                    showRuleDetail(ruleInfo);
                }
            }
        };
    }

    private void showRuleDetail(TQuestionRule item) {
        // The dialog comes from CommonRuleUtils with a callback that does nothing, so closing the
        // dialog triggers no extra work here.
        infoDialog = CommonRuleUtils.createRuleInfoDialog(context, item, dialog -> {
        });

        infoDialog.show();
    }

    /**
     * Plain data carrier for one tree node. `top` selects the row layout, `clickType` selects the
     * tap action, `nodeLevel` sets the header indent, and `ruleImage` holds the icon colour.
     */
    public static class IconTreeItem {

        public String getParentName() {
            return parentName;
        }

        public void setParentName(String parentName) {
            this.parentName = parentName;
        }

        private Integer id;

        private String content;

        private String description;

        private String remark;

        private String forfeit;

        private Integer level;

        private String score;

        private String stress;

        private String category;

        private Integer nodeLevel;

        private Integer parentId;

        private String allParentId;

        private Integer projectId;

        private int top;

        /**
         * 点击类型 1: 点击添加到layout列表  2 ： 显示规则详细
         */
        private int clickType = 1;

        private String parentName;

        private int itemLevel;

        public int getRuleImage() {
            return ruleImage;
        }

        public void setRuleImage(int ruleImage) {
            this.ruleImage = ruleImage;
        }

        /**
         * Used as the icon's text colour in the rule layout.
         */
        private int ruleImage;

        public Integer getId() {
            return id;
        }

        public void setId(Integer id) {
            this.id = id;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public String getForfeit() {
            return forfeit;
        }

        public void setForfeit(String forfeit) {
            this.forfeit = forfeit;
        }

        public Integer getLevel() {
            return level;
        }

        public void setLevel(Integer level) {
            this.level = level;
        }

        public String getScore() {
            return score;
        }

        public void setScore(String score) {
            this.score = score;
        }

        public String getStress() {
            return stress;
        }

        public void setStress(String stress) {
            this.stress = stress;
        }

        public String getCategory() {
            return category;
        }

        public void setCategory(String category) {
            this.category = category;
        }

        public Integer getNodeLevel() {
            return nodeLevel;
        }

        public void setNodeLevel(Integer nodeLevel) {
            this.nodeLevel = nodeLevel;
        }

        public Integer getParentId() {
            return parentId;
        }

        public void setParentId(Integer parentId) {
            this.parentId = parentId;
        }

        public String getAllParentId() {
            return allParentId;
        }

        public void setAllParentId(String allParentId) {
            this.allParentId = allParentId;
        }

        public Integer getProjectId() {
            return projectId;
        }

        public void setProjectId(Integer projectId) {
            this.projectId = projectId;
        }

        public int getTop() {
            return top;
        }

        public void setTop(int top) {
            this.top = top;
        }

        public int getItemLevel() {
            return itemLevel;
        }

        public void setItemLevel(int itemLevel) {
            this.itemLevel = itemLevel;
        }

        public int getClickType() {
            return clickType;
        }

        public void setClickType(int clickType) {
            this.clickType = clickType;
        }
    }
}
