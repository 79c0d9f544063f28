package com.nornelin.module.activity.common;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.TextView;

import com.nornelin.module.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * SimpleAdapter with one layout per row type, for the grouped pickers (departments and their
 * users, departments and their areas, projects). Each row map holds "top", the index into
 * layouts: with two layouts 0 is a group header and 1 a pickable row; with one layout every row
 * is pickable. from[i] is shown in to[i] (a TextView gets the text, an ImageView a resource id or
 * uri); from[1] is the row id.
 *
 * A tap on a pickable row:
 * - in select mode (setSelect(true)) while the screen shows its submit button (btnSubmit), ticks
 *   or unticks the row; the ticked ids are read with getIds();
 * - otherwise returns the row to the calling screen: every value of the row map as a string
 *   extra under its key (e.g. "userId", "userName"), result RESULT_OK, and closes the picker.
 */
public class MultiLayoutSimpleAdapter extends BaseAdapter {

    private static final String KEY_TOP = "top";

    private final Context context;
    private final List<? extends Map<String, ?>> data;
    private final int[] layouts;
    private final String[] from;
    private final int[] to;

    private boolean select = false;
    private final List<String> ids = new ArrayList<>();

    public MultiLayoutSimpleAdapter(Context context, List<? extends Map<String, ?>> data, int[] layouts, String[] from, int[] to) {
        this.context = context;
        this.data = data;
        this.layouts = layouts;
        this.from = from;
        this.to = to;
    }

    /**
     * true: pickable rows can be ticked (multiple choice when the screen has a submit button).
     */
    public void setSelect(boolean select) {
        this.select = select;
        notifyDataSetChanged();
    }

    /**
     * Ticks the row with this id; empty and repeated ids are ignored.
     */
    public void addId(String id) {
        if (id == null || id.trim().isEmpty() || ids.contains(id)) {
            return;
        }
        ids.add(id);
        notifyDataSetChanged();
    }

    /**
     * Ticked ids in the order they were ticked, joined by ",", e.g. "12,7"; "" when none.
     */
    public String getIds() {
        StringBuilder sb = new StringBuilder();
        for (String id : ids) {
            if (sb.length() > 0) {
                sb.append(",");
            }
            sb.append(id);
        }
        return sb.toString();
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return layouts.length;
    }

    @Override
    public int getItemViewType(int position) {
        Object top = data.get(position).get(KEY_TOP);
        int type = 0;
        if (top != null) {
            try {
                type = Integer.parseInt(String.valueOf(top));
            } catch (NumberFormatException e) {
                type = 0;
            }
        }
        return (type >= 0 && type < layouts.length) ? type : 0;
    }

    private boolean isPickable(int position) {
        return getItemViewType(position) == layouts.length - 1;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(parent.getContext()).inflate(layouts[getItemViewType(position)], parent, false);
        }
        final Map<String, ?> row = data.get(position);
        int count = Math.min(from.length, to.length);
        for (int i = 0; i < count; i++) {
            View v = view.findViewById(to[i]);
            if (v != null) {
                bindView(v, row.get(from[i]));
            }
        }
        if (isPickable(position)) {
            final String id = from.length > 1 ? String.valueOf(row.get(from[1])) : String.valueOf(position);
            if (select) {
                showTick(view, ids.contains(id));
            }
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Activity activity = findActivity(parent.getContext());
                    if (select && hasSubmitButton(activity)) {
                        if (ids.contains(id)) {
                            ids.remove(id);
                        } else {
                            ids.add(id);
                        }
                        notifyDataSetChanged();
                    } else if (activity != null) {
                        returnRow(activity, row);
                    }
                }
            });
        } else {
            view.setOnClickListener(null);
            view.setClickable(false);
        }
        return view;
    }

    private void bindView(View v, Object value) {
        if (v instanceof TextView) {
            ((TextView) v).setText(value == null ? "" : String.valueOf(value));
        } else if (v instanceof ImageView) {
            ImageView imageView = (ImageView) v;
            if (value instanceof Integer) {
                imageView.setImageResource((Integer) value);
            } else if (value != null && !String.valueOf(value).isEmpty()) {
                imageView.setImageURI(Uri.parse(String.valueOf(value)));
            } else {
                imageView.setImageDrawable(null);
            }
        }
    }

    /**
     * Shows the tick in a Checkable view of the row when there is one, else in the row's image
     * (to[0]).
     */
    private void showTick(View row, boolean ticked) {
        Checkable checkable = findCheckable(row);
        if (checkable != null) {
            checkable.setChecked(ticked);
            return;
        }
        View image = to.length > 0 ? row.findViewById(to[0]) : null;
        if (image instanceof ImageView) {
            ((ImageView) image).setImageResource(ticked ? android.R.drawable.checkbox_on_background
                    : android.R.drawable.checkbox_off_background);
        }
    }

    private Checkable findCheckable(View view) {
        if (view instanceof Checkable) {
            return (Checkable) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                Checkable found = findCheckable(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private boolean hasSubmitButton(Activity activity) {
        if (activity == null) {
            return false;
        }
        View submit = activity.findViewById(R.id.btnSubmit);
        return submit != null && submit.getVisibility() == View.VISIBLE;
    }

    private void returnRow(Activity activity, Map<String, ?> row) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        for (Map.Entry<String, ?> entry : row.entrySet()) {
            if (entry.getValue() != null) {
                bundle.putString(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        intent.putExtras(bundle);
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }

    /**
     * The rows may be inflated from a base context (UsersSelectActivity passes getBaseContext()),
     * so the screen is found from the list's own context.
     */
    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
