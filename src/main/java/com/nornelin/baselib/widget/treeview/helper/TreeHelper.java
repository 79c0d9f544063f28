package com.nornelin.baselib.widget.treeview.helper;

import com.nornelin.baselib.widget.treeview.TreeNode;

import java.util.ArrayList;
import java.util.List;

/**
 * Tree operations that change node state and tell which nodes' rows are affected.
 */
public class TreeHelper {

    /**
     * Expands the node (and, with includeChild, every descendant) and gives the nodes that
     * become visible under it, in depth-first order.
     */
    public static List<TreeNode> expandNode(TreeNode treeNode, boolean includeChild) {
        List<TreeNode> expandChildren = new ArrayList<>();
        if (treeNode == null) {
            return expandChildren;
        }
        treeNode.setExpanded(true);
        for (TreeNode child : treeNode.getChildren()) {
            expandChildren.add(child);
            if (includeChild || child.isExpanded()) {
                expandChildren.addAll(expandNode(child, includeChild));
            }
        }
        return expandChildren;
    }

    /**
     * Expands every node of the given level (and those above it on the way) under the root.
     */
    public static void expandLevel(TreeNode root, int level) {
        if (root == null) {
            return;
        }
        for (TreeNode child : root.getChildren()) {
            if (child.getLevel() <= level) {
                child.setExpanded(true);
                expandLevel(child, level);
            }
        }
    }

    /**
     * Collapses the node (and, with includeChild, every descendant) and gives the nodes that
     * were visible under it, in depth-first order.
     */
    public static List<TreeNode> collapseNode(TreeNode treeNode, boolean includeChild) {
        List<TreeNode> collapseChildren = new ArrayList<>();
        if (treeNode == null) {
            return collapseChildren;
        }
        for (TreeNode child : treeNode.getChildren()) {
            collapseChildren.add(child);
            if (child.isExpanded()) {
                collapseChildren.addAll(visibleDescendants(child));
            }
            if (includeChild) {
                collapseNode(child, true);
            }
        }
        treeNode.setExpanded(false);
        return collapseChildren;
    }

    /**
     * Collapses every node of the given level under the root.
     */
    public static void collapseLevel(TreeNode root, int level) {
        if (root == null) {
            return;
        }
        for (TreeNode child : root.getChildren()) {
            if (child.getLevel() == level) {
                child.setExpanded(false);
            } else {
                collapseLevel(child, level);
            }
        }
    }

    /**
     * Every node under the root (not the root itself), depth first.
     */
    public static List<TreeNode> getAllNodes(TreeNode root) {
        List<TreeNode> allNodes = new ArrayList<>();
        if (root == null) {
            return allNodes;
        }
        for (TreeNode child : root.getChildren()) {
            allNodes.add(child);
            allNodes.addAll(getAllNodes(child));
        }
        return allNodes;
    }

    /**
     * Every selected node under the root.
     */
    public static List<TreeNode> getSelectedNodes(TreeNode root) {
        List<TreeNode> selectedNodes = new ArrayList<>();
        for (TreeNode node : getAllNodes(root)) {
            if (node.isSelected()) {
                selectedNodes.add(node);
            }
        }
        return selectedNodes;
    }

    /**
     * Gives the node and all its descendants the selection state, and returns the descendants
     * that are visible (their rows follow the node's row).
     */
    public static List<TreeNode> selectNodeAndChild(TreeNode treeNode, boolean select) {
        List<TreeNode> visibleChanged = new ArrayList<>();
        if (treeNode == null) {
            return visibleChanged;
        }
        treeNode.setSelected(select);
        for (TreeNode child : treeNode.getChildren()) {
            boolean visible = treeNode.isExpanded();
            List<TreeNode> below = selectNodeAndChild(child, select);
            if (visible) {
                visibleChanged.add(child);
                visibleChanged.addAll(below);
            }
        }
        return visibleChanged;
    }

    /**
     * After the node's selection changed: a selected node makes its parent selected once all the
     * parent's children are selected (and so on upwards); a deselected node deselects its
     * selected ancestors. Returns the ancestors whose state changed.
     */
    public static List<TreeNode> selectParentIfNeedWhenNodeSelected(TreeNode treeNode, boolean select) {
        List<TreeNode> impactedParents = new ArrayList<>();
        if (treeNode == null) {
            return impactedParents;
        }
        TreeNode parent = treeNode.getParent();
        // The root has no row and keeps no state.
        while (parent != null && parent.getParent() != null) {
            if (select) {
                if (parent.isSelected() || !allChildrenSelected(parent)) {
                    break;
                }
                parent.setSelected(true);
            } else {
                if (!parent.isSelected()) {
                    break;
                }
                parent.setSelected(false);
            }
            impactedParents.add(parent);
            parent = parent.getParent();
        }
        return impactedParents;
    }

    private static boolean allChildrenSelected(TreeNode node) {
        for (TreeNode child : node.getChildren()) {
            if (!child.isSelected()) {
                return false;
            }
        }
        return true;
    }

    private static List<TreeNode> visibleDescendants(TreeNode node) {
        List<TreeNode> visible = new ArrayList<>();
        for (TreeNode child : node.getChildren()) {
            visible.add(child);
            if (child.isExpanded()) {
                visible.addAll(visibleDescendants(child));
            }
        }
        return visible;
    }
}
