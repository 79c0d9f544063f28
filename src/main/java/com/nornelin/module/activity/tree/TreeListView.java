/*
 * Builds a tree once in the constructor from a flat Node list and keeps two lists: allNodes in
 * input order, and visibleNodes, the rows now shown. Every change of open or tick state ends in
 * refresh, which rebuilds visibleNodes depth first from the roots and notifies the adapter.
 * TreeAdapter serves visibleNodes, and RowHolder builds each row in code and wires its taps back
 * to onChecked or to the open toggle.
 */
package com.nornelin.module.activity.tree;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A list that shows Nodes as a tree with a tick box per node. Tapping a node's row opens or closes
 * its children; the box ticks the node together with everything under it, and a parent gets ticked
 * once all its children are. get() returns the ticked nodes in list order. Root nodes start open.
 */
public class TreeListView extends ListView {

    private final List<Node> allNodes = new ArrayList<>();
    private final List<Node> visibleNodes = new ArrayList<>();
    private final TreeAdapter adapter;

    /**
     * buildTree must run before refresh, and the adapter must exist before refresh because refresh
     * notifies it.
     */
    public TreeListView(Context context, List<Node> nodes) {
        super(context);
        buildTree(nodes);
        adapter = new TreeAdapter();
        setAdapter(adapter);
        refresh();
    }

    private void buildTree(List<Node> nodes) {
        // When two nodes share a curId, the later one keeps the map entry, so children naming that
        // id hang under the later node.
        Map<String, Node> byId = new HashMap<>();
        for (Node node : nodes) {
            allNodes.add(node);
            byId.put(node.getCurId(), node);
        }
        for (Node node : allNodes) {
            Node parent = byId.get(node.getParentId());
            // A node whose parentId matches no curId, or only its own, keeps a null parent and
            // counts as a root.
            if (parent != null && parent != node) {
                node.setParent(parent);
                parent.getChildren().add(node);
            }
        }
        for (Node node : allNodes) {
            if (node.getParent() == null) {
                node.setExplaned(true);
            }
        }
    }

    /**
     * Ticks the nodes with these ids (and the nodes under them).
     */
    public void setSelect(List<String> ids) {
        // Ids only add ticks: ticked nodes that are not listed stay ticked, and with null ids the
        // list is only redrawn.
        if (ids != null) {
            for (Node node : allNodes) {
                if (ids.contains(node.getCurId())) {
                    setCheckedDown(node, true);
                }
            }
            // Parents are recomputed after all downward ticks, so a parent whose two children are
            // both listed ends up ticked even though it was not listed itself.
            for (Node node : allNodes) {
                updateParents(node);
            }
        }
        refresh();
    }

    /**
     * The ticked nodes, in the order of the list given to the constructor.
     */
    public List<Node> get() {
        List<Node> checked = new ArrayList<>();
        for (Node node : allNodes) {
            if (node.isChecked()) {
                checked.add(node);
            }
        }
        return checked;
    }

    private void refresh() {
        // A closed node hides its whole subtree, but descendants keep their own open state, so
        // reopening shows them as they were.
        visibleNodes.clear();
        for (Node node : allNodes) {
            if (node.getParent() == null) {
                addVisible(node);
            }
        }
        adapter.notifyDataSetChanged();
    }

    private void addVisible(Node node) {
        visibleNodes.add(node);
        if (node.isExplaned()) {
            for (Node child : node.getChildren()) {
                addVisible(child);
            }
        }
    }

    private void setCheckedDown(Node node, boolean checked) {
        node.setChecked(checked);
        for (Node child : node.getChildren()) {
            setCheckedDown(child, checked);
        }
    }

    /**
     * Walks every ancestor up to the root and ticks each only when all its children are ticked.
     * With A and B under P and P under Q, unticking B unticks P and then Q, because the check
     * never stops early.
     */
    private void updateParents(Node node) {
        Node parent = node.getParent();
        while (parent != null) {
            boolean all = true;
            for (Node child : parent.getChildren()) {
                if (!child.isChecked()) {
                    all = false;
                    break;
                }
            }
            parent.setChecked(all);
            parent = parent.getParent();
        }
    }

    /**
     * The new state is pushed down first, so the ancestor check sees the node's finished subtree.
     */
    private void onChecked(Node node, boolean checked) {
        setCheckedDown(node, checked);
        updateParents(node);
        refresh();
    }

    /**
     * Converts dp to pixels by the screen density and truncates to int; at density 2, dp(48) gives
     * 96.
     */
    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private class TreeAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return visibleNodes.size();
        }

        @Override
        public Object getItem(int position) {
            return visibleNodes.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are built in code and recycled through the tag; every row is the same kind, so
            // any convertView fits.
            RowHolder holder;
            if (convertView == null) {
                holder = new RowHolder(parent.getContext());
                convertView = holder.row;
                convertView.setTag(holder);
            } else {
                holder = (RowHolder) convertView.getTag();
            }
            holder.bind(visibleNodes.get(position));
            return convertView;
        }
    }

    private class RowHolder {
        final LinearLayout row;
        final TextView arrow;
        final CheckBox checkBox;
        final TextView name;

        RowHolder(Context context) {
            row = new LinearLayout(context);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setMinimumHeight(dp(48));
            row.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                    AbsListView.LayoutParams.WRAP_CONTENT));

            arrow = new TextView(context);
            arrow.setGravity(Gravity.CENTER);
            arrow.setTextColor(Color.GRAY);
            row.addView(arrow, new LinearLayout.LayoutParams(dp(32), dp(48)));

            checkBox = new CheckBox(context);
            row.addView(checkBox, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));

            name = new TextView(context);
            name.setTextColor(Color.parseColor("#CC000000"));
            name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            row.addView(name, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }

        void bind(final Node node) {
            // Indents by depth: a level 2 node gets 12 + 2 × 20 = 52 dp on the left.
            row.setPadding(dp(12) + node.getLevel() * dp(20), 0, dp(12), 0);
            arrow.setText(node.isLeaf() ? "" : (node.isExplaned() ? "▼" : "▶"));
            name.setText(node.getValue());
            // Setting a recycled box fires no change listener, because ticks are handled by the
            // click listener below. That listener runs only on a user tap, after the box has
            // toggled, so isChecked already gives the new state.
            checkBox.setOnCheckedChangeListener(null);
            checkBox.setChecked(node.isChecked());
            checkBox.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onChecked(node, checkBox.isChecked());
                }
            });
            row.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A leaf row toggles its tick the same way the box does; a parent row only
                    // opens or closes and leaves ticks alone.
                    if (node.isLeaf()) {
                        onChecked(node, !node.isChecked());
                    } else {
                        node.setExplaned(!node.isExplaned());
                        refresh();
                    }
                }
            });
        }
    }
}
