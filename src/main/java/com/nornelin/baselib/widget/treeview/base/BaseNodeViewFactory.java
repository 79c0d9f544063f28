package com.nornelin.baselib.widget.treeview.base;

import android.view.View;

import com.nornelin.baselib.widget.treeview.TreeNode;

public abstract class BaseNodeViewFactory {
    /**
     * level receives the view type, which is the node level unless getViewType is overridden.
     */
    public abstract BaseNodeViewBinder getNodeViewBinder(View view, int level);
    public abstract int getNodeLayoutId(int viewType);

    /**
     * Get the view type
     * override this method if you have multiple view type for your nodes.
     *
     * @param treeNode from which node.
     *
     * @return the view type will be used as parameter for getNodeLayoutId and getNodeViewBinder
     */
    public int getViewType(TreeNode treeNode) {
        // By default each depth gets its own view type, so layouts and binders are chosen per
        // level.
        return treeNode.getLevel();
    }
}
