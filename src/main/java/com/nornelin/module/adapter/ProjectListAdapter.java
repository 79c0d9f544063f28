/*
 * Shows a list of projects, each a Map read by the keys "company", "abbreviation" and "id", as
 * cards. Tapping a card posts the project id on RxBus under "projectStartActivity" rather than
 * starting a screen directly. ProblemViewHolder.setData builds both the label and the click
 * listener for a row. Holders are marked non-recyclable at creation and again at bind. setMap
 * replaces the held list and addMap appends to it; neither notifies the adapter.
 */
package com.nornelin.module.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nornelin.baselib.common.rxbus.RxBus;
import com.nornelin.module.R;

import java.util.List;
import java.util.Map;

public class ProjectListAdapter extends RecyclerView.Adapter<ProjectListAdapter.ProblemViewHolder> {
    private List<Map> projectList;
    private Context context;
    private LayoutInflater layoutInflater;

    public ProjectListAdapter(List<Map> projectList, Context context) {
        this.projectList=projectList;
        this.context=context;
        // Built once from the constructor context and reused for every row inflation.
        layoutInflater=LayoutInflater.from(this.context);
    }

    @NonNull
    @Override
    public ProblemViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        ProblemViewHolder problemViewHolder=new ProblemViewHolder(layoutInflater.inflate(R.layout.project_recycler_item,viewGroup,false));
        // Marked non-recyclable here and again in onBindViewHolder, so each row keeps its own view
        // instead of being rebound for another position.
        problemViewHolder.setIsRecyclable(false);
        return problemViewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull ProblemViewHolder problemViewHolder, int i) {
        Map map=projectList.get(i);
        problemViewHolder.setIsRecyclable(false);
        problemViewHolder.setData(map);
    }

    @Override
    public int getItemCount() {
        int count=0;
        if (this.projectList != null && !this.projectList.isEmpty()){
            count=this.projectList.size();
        }
        return count;
    }

    class ProblemViewHolder extends RecyclerView.ViewHolder{
        public TextView projectName;
        public CardView cardView;
        public ProblemViewHolder(View itemView) {
            super(itemView);
            projectName = itemView.findViewById(R.id.project_name);
            cardView = itemView.findViewById(R.id.card_view);

        }

        public void setData(Map map){
            // Company and abbreviation are joined with no separator: company "X" with abbreviation
            // "1" shows "X1", and a null abbreviation adds nothing, but a null company is printed
            // as "null" by string concatenation.
            projectName.setText(map.get("company")+String.valueOf(map.get("abbreviation")==null ? "":map.get("abbreviation")));
            // A missing id posts an empty string; a numeric id 42 posts "42".
            final String projectId = map.get("id") != null ? String.valueOf(map.get("id")):"";
            cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Subscribers registered for this tag decide what happens on a tap.
                    RxBus.getInstance().post("projectStartActivity",projectId);
                }
            });
        }
    }

    public List<Map> getMap() {
        return projectList;
    }

    public void setMap(List<Map> projectList) {
        this.projectList = projectList;
    }

    /**
     * Appends into the held list itself, so that list must be non-null and mutable; the caller
     * must notify the adapter afterwards.
     */
    public void addMap(List<Map> projectList) {
        this.projectList.addAll(projectList);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
