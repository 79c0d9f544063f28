/*
 * Adds selection to the tree operations: selecting or deselecting one node or all nodes, and
 * listing the selected ones.
 */
package com.nornelin.baselib.widget.treeview.base;

import com.nornelin.baselib.widget.treeview.TreeNode;

import java.util.List;

public interface SelectableTreeAction extends BaseTreeAction {
    void selectNode(TreeNode node);

    void deselectNode(TreeNode node);

    void selectAll();

    void deselectAll();

    List<TreeNode> getSelectedNodes();
}
