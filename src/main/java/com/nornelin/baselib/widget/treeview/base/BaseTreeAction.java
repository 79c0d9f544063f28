/*
 * Declares the tree operations a view offers: expanding and collapsing all nodes, single nodes or
 * whole levels, adding and deleting nodes, and listing every node.
 */
package com.nornelin.baselib.widget.treeview.base;

import com.nornelin.baselib.widget.treeview.TreeNode;

import java.util.List;

public interface BaseTreeAction {
    void expandAll();

    void collapseAll();

    void expandNode(TreeNode node);

    void collapseNode(TreeNode node);

    void toggleNode(TreeNode node);

    void expandLevel(int level);

    void collapseLevel(int level);

    void addNode(TreeNode parent, TreeNode node);

    void deleteNode(TreeNode node);

    List<TreeNode> getAllNodes();

}
