/*
 * RecyclerView holder for one tree node: subclasses draw a TreeNode in bindView, and the owning
 * TreeView is handed in through setTreeView.
 */
package com.nornelin.baselib.widget.treeview.base;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.nornelin.baselib.widget.treeview.TreeNode;
import com.nornelin.baselib.widget.treeview.TreeView;

public abstract class BaseNodeViewBinder extends RecyclerView.ViewHolder {
    protected TreeView treeView;

    public BaseNodeViewBinder(View itemView) {
        super(itemView);
    }

    public void setTreeView(TreeView treeView) {
        this.treeView = treeView;
    }

    /**
     * Returning zero means no toggle view id is given.
     */
    public int getToggleTriggerViewId() {
        return 0;
    }

    public abstract void bindView(TreeNode node);

    public void onNodeToggled(TreeNode treeNode, boolean expand) {

    }
}
