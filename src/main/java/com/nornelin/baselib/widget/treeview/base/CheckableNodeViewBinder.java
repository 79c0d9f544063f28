/*
 * Holder for rows with a checkable view: subclasses return that view's id and may override
 * onNodeSelectedChanged, which is empty by default.
 */
package com.nornelin.baselib.widget.treeview.base;

import android.view.View;

import com.nornelin.baselib.widget.treeview.TreeNode;

public abstract class CheckableNodeViewBinder extends BaseNodeViewBinder {

    public CheckableNodeViewBinder(View itemView) {
        super(itemView);
    }

    public abstract int getCheckableViewId();

    public void onNodeSelectedChanged(TreeNode node,boolean selected){
    }


}
