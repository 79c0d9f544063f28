package com.nornelin.module.activity.tree;

import java.util.ArrayList;
import java.util.List;

/**
 * One entry of the receiver tree in TreeListView. Nodes are joined by id: a node hangs under the
 * node whose curId equals its parentId; a node whose parent is not in the list is a root.
 * type marks the kind of receiver, e.g. "GR" (headquarters), "CR" (company), "PR" (project).
 */
public class Node {

    private String parentId;
    private String curId;
    private String value;
    private String type;
    private boolean checked = false;
    /** 是否展开 */
    private boolean explaned = false;

    private Node parent;
    private final List<Node> children = new ArrayList<>();

    public Node(String parentId, String curId, String value, String type) {
        this.parentId = parentId;
        this.curId = curId;
        this.value = value;
        this.type = type;
    }

    public String getParentId() {
        return parentId;
    }

    public String getCurId() {
        return curId;
    }

    public String getValue() {
        return value;
    }

    public String getType() {
        return type;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isExplaned() {
        return explaned;
    }

    public void setExplaned(boolean explaned) {
        this.explaned = explaned;
    }

    public Node getParent() {
        return parent;
    }

    void setParent(Node parent) {
        this.parent = parent;
    }

    public List<Node> getChildren() {
        return children;
    }

    public boolean isLeaf() {
        return children.isEmpty();
    }

    /**
     * Depth in the tree, 0 for a root.
     */
    public int getLevel() {
        return parent == null ? 0 : parent.getLevel() + 1;
    }
}
