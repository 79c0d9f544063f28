/*
 * Wraps a root node and shows its tree in a RecyclerView, which is built lazily on the first
 * getView call along with a TreeViewAdapter. Single-node operations go to the adapter when it
 * exists, so it can update the affected rows. Before the view exists, the same operations only
 * change node state through TreeHelper. Bulk operations change state through TreeHelper and then
 * refresh the whole list.
 */
package com.nornelin.baselib.widget.treeview;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.View;
import android.view.ViewGroup;

import com.nornelin.baselib.widget.treeview.base.BaseNodeViewFactory;
import com.nornelin.baselib.widget.treeview.base.SelectableTreeAction;
import com.nornelin.baselib.widget.treeview.helper.TreeHelper;

import java.util.List;

/**
 * Shows the tree under a root (the root itself has no row) as a vertical list, one row per
 * visible node, with rows made by the given factory. {@link #getView()} gives the list view to
 * put into a layout.
 */
public class TreeView implements SelectableTreeAction {

    private final TreeNode root;
    private final Context context;
    private final BaseNodeViewFactory baseNodeViewFactory;
    /**
     * rootView and adapter stay null until getView is first called; every operation checks this.
     */
    private RecyclerView rootView;
    private TreeViewAdapter adapter;

    public TreeView(@NonNull TreeNode root, @NonNull Context context, @NonNull BaseNodeViewFactory baseNodeViewFactory) {
        this.root = root;
        this.context = context;
        this.baseNodeViewFactory = baseNodeViewFactory;
    }

    /**
     * The list view showing the tree (made on the first call).
     */
    public View getView() {
        if (rootView == null) {
            rootView = buildRootView();
        }
        return rootView;
    }

    private RecyclerView buildRootView() {
        RecyclerView recyclerView = new RecyclerView(context);
        // Row changes come with their own notifications; the default change animation would
        // flash the whole row on each check box click.
        RecyclerView.ItemAnimator animator = recyclerView.getItemAnimator();
        if (animator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) animator).setSupportsChangeAnimations(false);
        }
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        adapter = new TreeViewAdapter(context, root, baseNodeViewFactory);
        // The adapter gets a reference back to this tree view.
        adapter.setTreeView(this);
        recyclerView.setAdapter(adapter);
        return recyclerView;
    }

    private void refreshTreeView() {
        if (adapter != null) {
            // Before the view exists this does nothing. The state changes remain in the nodes and
            // show up when the list is built.
            adapter.refreshView();
        }
    }

    @Override
    public void expandAll() {
        // Passing true expands the root itself and every descendant.
        TreeHelper.expandNode(root, true);
        refreshTreeView();
    }

    @Override
    public void collapseAll() {
        TreeHelper.collapseNode(root, true);
        // The root has no row but must stay open to show its children.
        root.setExpanded(true);
        refreshTreeView();
    }

    @Override
    public void expandNode(TreeNode node) {
        if (adapter != null) {
            adapter.expandNode(node);
        } else {
            // With no adapter, only the expanded flag changes; no rows exist yet to update.
            TreeHelper.expandNode(node, false);
        }
    }

    @Override
    public void collapseNode(TreeNode node) {
        if (adapter != null) {
            adapter.collapseNode(node);
        } else {
            TreeHelper.collapseNode(node, false);
        }
    }

    @Override
    public void toggleNode(TreeNode node) {
        if (node.isExpanded()) {
            collapseNode(node);
        } else {
            expandNode(node);
        }
    }

    /**
     * Expands the nodes of the given level and those above it.
     */
    @Override
    public void expandLevel(int level) {
        // Example: level 0 expands only the root's children, since the root is at -1; level 1 also
        // expands their children.
        TreeHelper.expandLevel(root, level);
        refreshTreeView();
    }

    @Override
    public void collapseLevel(int level) {
        // Only nodes at exactly this level are closed. Deeper nodes keep their expanded flag, so
        // they show up open again when their parent is re-expanded.
        TreeHelper.collapseLevel(root, level);
        refreshTreeView();
    }

    @Override
    public void addNode(TreeNode parent, TreeNode node) {
        // addChild does not set the new node's level, so the node keeps the level it was built
        // with. The whole list is then refreshed.
        parent.addChild(node);
        refreshTreeView();
    }

    @Override
    public void deleteNode(TreeNode node) {
        if (adapter != null) {
            adapter.deleteNode(node);
        } else if (node.getParent() != null) {
            node.getParent().removeChild(node);
        }
    }

    @Override
    public List<TreeNode> getAllNodes() {
        return TreeHelper.getAllNodes(root);
    }

    @Override
    public void selectNode(TreeNode node) {
        if (node == null) {
            return;
        }
        if (adapter != null) {
            adapter.selectNode(true, node);
        } else {
            // Selects the node and all its descendants, then marks each ancestor selected once all
            // of that ancestor's children are selected.
            TreeHelper.selectNodeAndChild(node, true);
            TreeHelper.selectParentIfNeedWhenNodeSelected(node, true);
        }
    }

    @Override
    public void deselectNode(TreeNode node) {
        if (node == null) {
            return;
        }
        if (adapter != null) {
            adapter.selectNode(false, node);
        } else {
            TreeHelper.selectNodeAndChild(node, false);
            TreeHelper.selectParentIfNeedWhenNodeSelected(node, false);
        }
    }

    @Override
    public void selectAll() {
        // The root's own flag is set too, although it has no row.
        TreeHelper.selectNodeAndChild(root, true);
        refreshTreeView();
    }

    @Override
    public void deselectAll() {
        TreeHelper.selectNodeAndChild(root, false);
        refreshTreeView();
    }

    @Override
    public List<TreeNode> getSelectedNodes() {
        // Collects the selected nodes depth first; the root is not included.
        return TreeHelper.getSelectedNodes(root);
    }
}
