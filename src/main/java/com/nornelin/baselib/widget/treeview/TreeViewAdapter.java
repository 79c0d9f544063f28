/*
 * RecyclerView adapter that shows a TreeNode tree as a flat list: expandedNodeList holds the
 * visible nodes in depth-first order without the root, and each adapter position is one entry.
 * Binding connects toggle clicks and checkbox clicks back to the adapter, which updates node state
 * through TreeHelper and then edits expandedNodeList with range inserts, removals or change
 * notifications instead of rebuilding it. Every binder receives the treeView reference when it is
 * created, so setTreeView should be called before the list is laid out. refreshView rebuilds the
 * whole flat list after structural changes.
 */
package com.nornelin.baselib.widget.treeview;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;

import com.nornelin.baselib.widget.treeview.base.BaseNodeViewBinder;
import com.nornelin.baselib.widget.treeview.base.BaseNodeViewFactory;
import com.nornelin.baselib.widget.treeview.base.CheckableNodeViewBinder;
import com.nornelin.baselib.widget.treeview.helper.TreeHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 用于展示树形结构的数据。
 * <p>
 * 此Adapter为辅助类。展示TreeNode的ViewBinder需自己实现，且在构建Adapter实例时传入。
 * <p>
 * Adapter持有原始数据集合，并维护了一套用于展示树的扁平数据集。在树结构发生改变时，调用{@link #refreshView()}会刷新整个扁平集合。
 * <p>
 * Adapter还提供对{@link TreeNode}（展示树的单元，相当于扁平集合的Item）的常用操作，使用操作方法时对应的树节点只会对对应的view作局部刷新
 * <p>
 */
public class TreeViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    // 上下文
    private Context context;
    // 根节点
    private TreeNode root;

    // Note 扁平集合
    private List<TreeNode> expandedNodeList;

    /**
     * Supplies the viewType, layout id and binder for a node; the viewType returned by getViewType
     * is what the two creation calls receive back.
     */
    private BaseNodeViewFactory baseNodeViewFactory;

    private TreeView treeView;

    /**
     * 构造方法
     *
     * @param context             上下文
     * @param root                树的根节点
     * @param baseNodeViewFactory 节点view的生产工厂
     */
    TreeViewAdapter(Context context, TreeNode root, @NonNull BaseNodeViewFactory baseNodeViewFactory) {
        this.context = context;
        this.root = root;
        this.baseNodeViewFactory = baseNodeViewFactory;

        expandedNodeList = new ArrayList<>();
        buildExpandedNodeList();
    }

    /**
     * 构建扁平集合。
     * <p>
     */
    private void buildExpandedNodeList() {
        // Cleared first so that refreshView can rebuild repeatedly without duplicating rows.
        expandedNodeList.clear();
        // Note 以深度优先的顺序来添加到扁平集合中
        // 只添加children节点
        for (TreeNode node : root.getChildren()) {
            insertNode(expandedNodeList, node);
        }
    }

    /**
     * 将指定节点添加到指定集合中。
     * <p>
     *
     * @param list 集合
     * @param node 待添加 TreeNode
     */
    private void insertNode(List<TreeNode> list, TreeNode node) {
        // A node is added before its children, so a parent always sits directly before its visible
        // descendants. Example: root children A (expanded, with A1 and A2) and B (collapsed) give
        // A, A1, A2, B.
        list.add(node);

        // 如果无子节点，直接返回
        if (!node.hasChild()) return;

        // 如果节点是收起状态，无需添加其子节点到expandedNodeList中
        if (!node.isExpanded()) return;

        // 递归调用insertNode
        for (TreeNode child : node.getChildren()) {
            insertNode(list, child);
        }
    }

    /**
     * 获取节点的viewType
     *
     * @param position 节点在扁平集合中的索引
     * @return 节点的viewType
     */
    @Override
    public int getItemViewType(int position) {
        TreeNode node = expandedNodeList.get(position);
        return baseNodeViewFactory.getViewType(node);
    }

    /**
     * 根据节点的类型创建viewHolder
     *
     * @param viewGroup RecyclerView
     * @param viewType  节点类型
     * @return ViewHolder实例
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(context).inflate(baseNodeViewFactory.getNodeLayoutId(viewType), viewGroup, false);
        BaseNodeViewBinder vb = baseNodeViewFactory.getNodeViewBinder(view, viewType);
        // The binder gets whatever treeView is set at creation time, which is null if setTreeView
        // has not been called yet.
        vb.setTreeView(treeView);
        return vb;
    }

    /**
     * 根据position，获取{@link TreeNode}并绑定{@link RecyclerView.ViewHolder}。
     * <p>
     *
     * @param viewHolder ViewHolder
     * @param position   index
     */
    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder viewHolder, int position) {
        View view = viewHolder.itemView;
        final TreeNode treeNode = expandedNodeList.get(position);

        final BaseNodeViewBinder viewBinder = (BaseNodeViewBinder) viewHolder;

        // When the binder names a trigger view, only that view toggles. Otherwise the whole row
        // toggles, and only if the node allows item clicks. The adapter flips the state first, so
        // the binder's callback receives the new expanded value.
        if (viewBinder.getToggleTriggerViewId() != 0) {
            View trigger = view.findViewById(viewBinder.getToggleTriggerViewId());

            if (trigger != null) {
                trigger.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onNodeToggled(treeNode);
                        viewBinder.onNodeToggled(treeNode, treeNode.isExpanded());
                    }
                });
            }
        } else {
            if(treeNode.isItemClickEnable()){
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onNodeToggled(treeNode);
                        viewBinder.onNodeToggled(treeNode, treeNode.isExpanded());
                    }
                });
            } else {
                // Rows are recycled, so clearing the listener stops a row reused for a
                // non-clickable node from keeping a previous node's toggle.
                view.setOnClickListener(null);
            }
        }

        // 节点是否是可选的
        if (viewBinder instanceof CheckableNodeViewBinder) {
            CheckableNodeViewBinder checkableViewBinder = (CheckableNodeViewBinder) viewBinder;
            setupCheckableItem(view, treeNode, checkableViewBinder);
        }

        viewBinder.bindView(treeNode);
    }

    /**
     * 设置可选的节点。将对应view的点击事件交给ViewBinder处理。
     * <p>
     *
     * @param view           根布局view
     * @param treeNode       TreeNode实例
     * @param viewBinder     viewBinder实例
     */
    private void setupCheckableItem(View view, final TreeNode treeNode, final CheckableNodeViewBinder viewBinder) {
        // The id must point to a view implementing Checkable; otherwise binding throws
        // ClassCastException.
        View checkView = view.findViewById(viewBinder.getCheckableViewId());

        if (checkView instanceof Checkable) {
            final Checkable checkable = (Checkable) checkView;
            // Set from the node on every bind, so a recycled row never shows another node's
            // checked state.
            checkable.setChecked(treeNode.isSelected());

            checkView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // For a CompoundButton such as CheckBox, the click has already toggled the
                    // view before this listener runs, so isChecked is the new state.
                    boolean checked = checkable.isChecked();
                    selectNode(checked, treeNode);
                    viewBinder.onNodeSelectedChanged(treeNode, checked);
                }
            });
        } else {
            throw new ClassCastException("The getCheckableViewId() must return a CheckBox's id");
        }
    }

    /**
     * 选择/取消选择节点，
     * 并将节点的父/子节点的刷新通知RecyclerView。
     * <p>
     *
     * @param nodeSelected 是否选择
     * @param treeNode     TreeNode
     */
    void selectNode(boolean nodeSelected, TreeNode treeNode) {
        // The node's own flag is set first; the helpers below then update its descendants and
        // ancestors and notify their rows.
        treeNode.setSelected(nodeSelected);

        selectChildren(treeNode, nodeSelected);
        selectParentIfNeed(treeNode, nodeSelected);
    }

    /**
     * 将该节点的全部子节点设置为selected或者非selected。并通知RecyclerView刷新
     * <p>
     *
     * @param node         TreeNode
     * @param nodeSelected 是否选中
     */
    private void selectChildren(TreeNode node, boolean nodeSelected) {
        List<TreeNode> list = TreeHelper.selectNodeAndChild(node, nodeSelected);
        // The refresh starts at the node's row and spans list.size()+1 rows. Example: node at
        // index 3 with two returned entries refreshes rows 3 to 5. A node not in the flat list
        // gets no notification.
        int posStart = expandedNodeList.indexOf(node);
        // 刷新一段范围是为了更加高效，而不是逐个刷新
        if (posStart != -1 && list.size() > 0) {
            notifyItemRangeChanged(posStart, list.size() + 1);
        }
    }

    /**
     * 根据该节点的选中状态更新父节点，并通知RecyclerView刷新
     * <p>
     *
     * @param node TreeNode
     */
    private void selectParentIfNeed(TreeNode node, boolean nodeSelected) {
        List<TreeNode> list = TreeHelper.selectParentIfNeedWhenNodeSelected(node, nodeSelected);
        if (list.size() > 0) {
            for (TreeNode treeNode : list) {
                // Ancestors hidden under a collapsed node return -1 and are skipped; they show
                // their new state when they are next bound.
                int index = expandedNodeList.indexOf(treeNode);
                if (index != -1) {
                    notifyItemChanged(index);
                }
            }
        }
    }

    /**
     * 节点展开、收缩
     *
     * @param treeNode TreeNode
     */
    private void onNodeToggled(TreeNode treeNode) {
        //将节点状态切换，展开切换成合并，合并切换成展开
        treeNode.setExpanded(!treeNode.isExpanded());
        // After the flip, true inserts the children after the node and false removes them.
        if (treeNode.isExpanded()) {
            expandNode(treeNode);
        } else {
            collapseNode(treeNode);
        }
    }

    /**
     * 该树在扁平集合中的条目
     * <p>
     *
     * @return int
     */
    @Override
    public int getItemCount() {
        // Guards the null case; after construction the list always exists.
        return expandedNodeList == null ? 0 : expandedNodeList.size();
    }

    /**
     * 刷新整棵树(集合变化)
     * <p>
     */
    void refreshView() {
        buildExpandedNodeList();
        this.notifyDataSetChanged();
    }

    /**
     * 在指定索引插入子节点列表
     *
     * @param position          指定位置即父节点的位置
     * @param treeNodeChildList 子节点列表
     */
    private void insertNodesAtIndex(int position, List<TreeNode> treeNodeChildList) {
        // A position of -1 (node not visible) or past the end does nothing. Example: expanding A
        // at index 0 with children A1 and A2 inserts them at 1 and notifies the range (1, 2).
        if (position < 0 || position > expandedNodeList.size() - 1) return;
        if (treeNodeChildList == null) return;

        expandedNodeList.addAll(position + 1, treeNodeChildList);
        // 子节点从父节点的下一个位置开始
        notifyItemRangeInserted(position + 1, treeNodeChildList.size());
    }

    /**
     * 将指定节点从指定位置开始移除
     *
     * @param position          节点位置
     * @param treeNodeChildList 节点的子节点
     */
    private void removeNodesAtIndex(int position, List<TreeNode> treeNodeChildList) {
        if (position < 0 || position > expandedNodeList.size() - 1) return;
        if (treeNodeChildList == null) return;

        // removeAll matches by equality wherever the nodes sit, while the notification reports
        // them as the block right after position, which matches the depth-first layout.
        expandedNodeList.removeAll(treeNodeChildList);
        // 子节点从父节点的下一个位置开始
        notifyItemRangeRemoved(position + 1, treeNodeChildList.size());
    }

    /**
     * 展开节点
     *
     * @param treeNode 指定节点
     */
    void expandNode(TreeNode treeNode) {
        if (treeNode == null) return;
        // 添加子节点列表
        List<TreeNode> children = TreeHelper.expandNode(treeNode, false);
        // 添加子节点列表(在父节点位置开始)
        insertNodesAtIndex(expandedNodeList.indexOf(treeNode), children);
    }

    /**
     * 折叠节点
     *
     * @param treeNode 指定节点
     */
    void collapseNode(TreeNode treeNode) {
        if (treeNode == null) return;
        // 移除子节点列表
        List<TreeNode> children = TreeHelper.collapseNode(treeNode, false);
        // 移除子节点列表
        removeNodesAtIndex(expandedNodeList.indexOf(treeNode), children);
    }

    /**
     * 删除节点
     * <p>
     *
     * @param treeNode TreeNode
     */
    void deleteNode(TreeNode treeNode) {
        // A node without a parent, such as the root, cannot be deleted.
        if (treeNode == null || treeNode.getParent() == null) return;

        // The node is detached only if it is still in the tree; a repeated call skips this step
        // but still runs the list cleanup below.
        if (TreeHelper.getAllNodes(root).indexOf(treeNode) != -1) {
            treeNode.getParent().removeChild(treeNode);
        }

        // 删除节点的时候需要将其折叠
        collapseNode(treeNode);
        // collapseNode has already removed the visible descendants, so this index points to the
        // node's own row, which is removed and notified separately.
        int posStart = expandedNodeList.indexOf(treeNode);
        if (posStart != -1) {
            expandedNodeList.remove(treeNode);
            notifyItemRemoved(posStart);
        }
    }

    /**
     * Called by the owning TreeView; it only affects binders created afterwards.
     */
    void setTreeView(TreeView treeView) {
        this.treeView = treeView;
    }
}
