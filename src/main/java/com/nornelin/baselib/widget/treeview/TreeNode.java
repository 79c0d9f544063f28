package com.nornelin.baselib.widget.treeview;

import java.util.ArrayList;
import java.util.List;

/**
 * One node of a tree shown by {@link TreeView}: a value (shown by the node's binder), its depth
 * (level; the root is -1, its children 0), its children and its expanded / selected state.
 */
public class TreeNode {

    private Object value;
    private int level;
    private TreeNode parent;
    private final List<TreeNode> children = new ArrayList<>();
    private boolean expanded;
    private boolean selected;
    private boolean itemClickEnable = true;

    public TreeNode(Object value) {
        this(value, 0);
    }

    public TreeNode(Object value, int level) {
        this.value = value;
        this.level = level;
    }

    /**
     * A new, invisible root (level -1) to hang the top nodes on.
     */
    public static TreeNode root() {
        return new TreeNode(null, -1);
    }

    /**
     * Adds the node as this node's last child.
     */
    public void addChild(TreeNode treeNode) {
        if (treeNode == null) {
            return;
        }
        children.add(treeNode);
        treeNode.setParent(this);
    }

    public void removeChild(TreeNode treeNode) {
        if (treeNode != null && children.remove(treeNode)) {
            treeNode.setParent(null);
        }
    }

    /**
     * The children themselves (not a copy), in order.
     */
    public List<TreeNode> getChildren() {
        return children;
    }

    public boolean hasChild() {
        return !children.isEmpty();
    }

    public boolean isLastChild() {
        return parent != null && parent.getChildren().indexOf(this) == parent.getChildren().size() - 1;
    }

    public boolean isRoot() {
        return parent == null;
    }

    public TreeNode getParent() {
        return parent;
    }

    public void setParent(TreeNode parent) {
        this.parent = parent;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * Whether a click on the row toggles the node (when its binder names no trigger view).
     */
    public boolean isItemClickEnable() {
        return itemClickEnable;
    }

    public void setItemClickEnable(boolean itemClickEnable) {
        this.itemClickEnable = itemClickEnable;
    }

    /**
     * The selected nodes among the descendants.
     */
    public List<TreeNode> getSelectedChildren() {
        List<TreeNode> selectedChildren = new ArrayList<>();
        for (TreeNode child : children) {
            if (child.isSelected()) {
                selectedChildren.add(child);
            }
            selectedChildren.addAll(child.getSelectedChildren());
        }
        return selectedChildren;
    }
}
