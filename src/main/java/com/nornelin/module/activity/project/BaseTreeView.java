/*
 * Supplies the row views for a two-level tree: company rows use view type 0 and project rows use
 * view type 1. Each node value is a string split on ",.," into two parts. A company row shows the
 * first part as its name and the first character of the second part as a short badge. A project
 * row shows the first part, in red from a "（无）" marker to the end, and treats the second part as a
 * project id. Tapping a project row opens either the project detail screen or the camera list for
 * that id, depending on type.
 */
package com.nornelin.module.activity.project;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.StringUtils;
import com.nornelin.baselib.widget.treeview.TreeNode;
import com.nornelin.baselib.widget.treeview.base.BaseNodeViewBinder;
import com.nornelin.baselib.widget.treeview.base.BaseNodeViewFactory;
import com.nornelin.module.R;
import com.nornelin.module.activity.video.IpcListActivity;

public class BaseTreeView {

    /**
     * Decides which screen a project row opens in createProjectClickListener.
     */
    int type=0; //1打开摄像头列表，其他打开项目详情
    Context context;

    public BaseTreeView(Context context) {
        this.context= context;
    }

    /**
     * Pass type 1 to make project rows open the camera list; the one-argument constructor leaves
     * type at 0.
     */
    public BaseTreeView(Context context, int type) {
        this.context= context;
        this.type=type;
    }

    /**
     * Returns a new factory on each call; its binders share this object's context and type.
     */
    public BaseNodeViewFactory getTeamCompanyViewFactory() {
        return new TeamCompanyViewFactory();
    }

    private class TeamCompanyViewFactory extends BaseNodeViewFactory {
        @Override
        public BaseNodeViewBinder getNodeViewBinder(View view, int viewType) {
            // View type 0 is a company row and 1 is a project row; any other type gets no binder.
            switch (viewType) {
                case 0:
                    return new FirstCompanyViewBinder(view);
                case 1:
                    return new SecondProjectViewBinder(view);
                default:
                    return null;
            }
        }

        @Override
        public int getNodeLayoutId(int viewType) {
            // Uses the same type codes as getNodeViewBinder; 0 is returned for an unknown type.
            switch (viewType) {
                case 0:
                    return R.layout.tree_jituan_project_first_item;
                case 1:
                    return R.layout.tree_jituan_project_second_item;
                default:
                    return 0;
            }
        }
    }

    private class FirstCompanyViewBinder extends BaseNodeViewBinder {
        TextView name;
        TextView shortName;
        LinearLayout wrap;
        ImageView arrowImg;

        public FirstCompanyViewBinder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.node_name_view);
            shortName = itemView.findViewById(R.id.tv_left_short_name);
            wrap= itemView.findViewById(R.id.node_container);
            arrowImg = itemView.findViewById(R.id.arrow_img);
        }

        @Override
        public void bindView(TreeNode treeNode) {
            String typeValue = treeNode.getValue().toString();
            if(StringUtils.isEmpty(typeValue) || typeValue.indexOf(",.,")==-1)    //如果分割不成功，则隐藏
                wrap.setVisibility(View.GONE);
            else{
                // The dot is escaped because a bare "." in the regex would match any character.
                // split also drops trailing empty parts, so "Site A,.," yields one part and the
                // row is hidden.
                String[] strings = typeValue.split(",\\.,");
                if(strings==null || strings.length<2)
                    wrap.setVisibility(View.GONE);
                else {
                    wrap.setVisibility(View.VISIBLE);
                    name.setText(strings[0]);
                    // For example, "Site A,.,SA" shows "Site A" with the badge "S".
                    shortName.setText(strings[1].substring(0,1));
                }
            }
            // Rows are rebound while scrolling, so the arrow is set straight to the right angle
            // here without animation, while onNodeToggled animates it.
            arrowImg.setRotation(treeNode.isExpanded() ? 180f : 0f);
            // INVISIBLE keeps the arrow's space on leaf rows, so their names line up with those of
            // expandable rows.
            arrowImg.setVisibility(treeNode.hasChild() ? View.VISIBLE : View.INVISIBLE);
        }

        @Override
        public void onNodeToggled(TreeNode treeNode, boolean expand) {
            if (expand)
                arrowImg.animate().rotation(180f).setDuration(200).start();
            else
                arrowImg.animate().rotation(0f).setDuration(200).start();
            // The name color is set on every toggle, in both directions.
            name.setTextColor(context.getResources().getColor(R.color.colorBlackAlpha80));

        }
    }

    private class SecondProjectViewBinder extends BaseNodeViewBinder {
        TextView name;
        LinearLayout wrap;

        public SecondProjectViewBinder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.node_name_view);
            wrap= itemView.findViewById(R.id.node_container);
        }

        @Override
        public void bindView(TreeNode treeNode) {
            String typeValue = String.valueOf(treeNode.getValue());
            if(StringUtils.isEmpty(typeValue) || typeValue.indexOf(",.,")==-1)    //如果分割不成功，则隐藏
                wrap.setVisibility(View.GONE);
            else{
                String[] strings = typeValue.split(",\\.,");
                if(strings==null || strings.length<2)   //分割不成功，则隐藏
                    wrap.setVisibility(View.GONE);
                else {
                    wrap.setVisibility(View.VISIBLE);
                    String showStr=strings[0];
                    // The marker uses full-width parentheses. For "Site A（无）", the indexes run
                    // from 6 to 9, so only the marker turns red.
                    if(!showStr.contains("（无）")){
                        name.setText(showStr);
                    }else{
                        SpannableString spannableString = new SpannableString(showStr);
                        ForegroundColorSpan redColor = new ForegroundColorSpan(context.getResources().getColor(R.color.colorAccentRed));
                        int startIndex = showStr.indexOf("（无）");
                        int endIndex = showStr.length();
                        spannableString.setSpan(redColor, startIndex, endIndex, 0);
                        name.setText(spannableString);
                    }

                    // The listener is replaced on each bind, so a recycled row never keeps the
                    // previous project's id. An empty id gives null, which removes the click
                    // action.
                    wrap.setOnClickListener(createProjectClickListener(strings[1]));
                }
            }
        }
    }

    /**
     * The lambdas capture projectId, the context and the branch chosen by type at the moment the
     * row was bound.
     */
    private View.OnClickListener createProjectClickListener(String projectId){
        if(StringUtils.isEmpty(projectId))
            return null;

        // Both branches send the id under the same "project_id" extra and differ only in the
        // screen they start.
        if(type!=1){
            return v -> {
                Intent intent = new Intent(context, ProjectDetailActivity.class);
                intent.putExtra("project_id", projectId);
                context.startActivity(intent);
            };
        }else{
            return v -> {
                Intent intent = new Intent(context, IpcListActivity.class);
                intent.putExtra("project_id", projectId);
                context.startActivity(intent);
            };
        }
    }

}
