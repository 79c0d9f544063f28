/*
 * Builds a dialog with two tabs, one listing the user names of signed entries and one of unsigned
 * entries, each tab header showing its count. The constructor only stores the lists. onCreate
 * inflates the layout, fills both tabs once, then wires up the close icon and the tab headers.
 * Switching tabs only toggles colors and visibility of rows already built, so each list is
 * rendered once per onCreate.
 */
package com.nornelin.module.activity.countersign.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nornelin.baselib.widget.IconView;
import com.nornelin.module.R;
import com.nornelin.module.model.TProblemCountersignImageEntity;

import java.util.List;

/**
 * 会签人员签收状态弹窗
 */
public class SignPeopleStatusDialog extends Dialog {

    private Context context;
    /**
     * Both lists are read in initData and must be non-null by then, since isEmpty is called on
     * each.
     */
    private List<TProblemCountersignImageEntity> signList, unSignList;
    private IconView iconClose;
    private TextView signText, unSignText, unSignEmpty, signEmpty;
    private View signLine, unSignLine;
    private LinearLayout signLayout, unSignLayout;

    /**
     * The lists are kept as references and rendered only in onCreate, so later changes to them do
     * not update rows already shown.
     */
    public SignPeopleStatusDialog(Context context, List<TProblemCountersignImageEntity> signList, List<TProblemCountersignImageEntity> unSignList) {
        super(context, R.style.update_dialog_style);
        this.context = context;
        this.signList = signList;
        this.unSignList = unSignList;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must be set before initView, because findViewById looks up views in
        // this layout.
        setContentView(R.layout.sign_people_status_dialog);
        setCanceledOnTouchOutside(false);

        // Order matters: initData and initEvent use the views that initView looks up.
        initView();
        initData();
        initEvent();
    }

    @Override
    public void show() {
        super.show();
    }

    private void initView() {
        iconClose = findViewById(R.id.icon_close);
        signText = findViewById(R.id.sign_text);
        signLine = findViewById(R.id.sign_line);
        unSignText = findViewById(R.id.un_sign_text);
        unSignLine = findViewById(R.id.un_sign_line);
        signLayout = findViewById(R.id.sign_layout);
        unSignLayout = findViewById(R.id.un_sign_layout);
        signEmpty = findViewById(R.id.sign_empty);
        unSignEmpty = findViewById(R.id.un_sign_empty);
    }

    private void initData() {
        // The signed tab is selected first, so the dialog always opens on it, even when that list
        // is empty.
        changeListType(0);
        // An empty list shows the placeholder and a header count of zero. Otherwise rows are added
        // and the count is the list size, so three entries give "已签(3)".
        if (signList.isEmpty()) {
            signEmpty.setVisibility(View.VISIBLE);
            signText.setText("已签(0)");
        } else {
            signEmpty.setVisibility(View.GONE);
            addView(signLayout, signList);
            signText.setText("已签(" + signList.size() + ")");
        }
        if (unSignList.isEmpty()) {
            unSignEmpty.setVisibility(View.VISIBLE);
            unSignText.setText("未签(0)");
        } else {
            unSignEmpty.setVisibility(View.GONE);
            addView(unSignLayout, unSignList);
            unSignText.setText("未签(" + unSignList.size() + ")");
        }
    }

    private void initEvent() {
        iconClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        signText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeListType(0);
            }
        });
        unSignText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeListType(1);
            }
        });
    }

    /**
     * 0 selects the signed tab and any other value selects the unsigned one. The chosen header
     * turns primary-colored and its underline and list show, while the other header is dimmed and
     * its underline and list are hidden.
     */
    private void changeListType(int i) {
        if (i == 0) {
            signText.setTextColor(context.getResources().getColor(R.color.colorPrimary));
            signLine.setVisibility(View.VISIBLE);
            signLayout.setVisibility(View.VISIBLE);
            unSignText.setTextColor(context.getResources().getColor(R.color.colorBlackAlpha50));
            unSignLine.setVisibility(View.GONE);
            unSignLayout.setVisibility(View.GONE);
        } else {
            signText.setTextColor(context.getResources().getColor(R.color.colorBlackAlpha50));
            signLine.setVisibility(View.GONE);
            signLayout.setVisibility(View.GONE);
            unSignText.setTextColor(context.getResources().getColor(R.color.colorPrimary));
            unSignLine.setVisibility(View.VISIBLE);
            unSignLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Adds one row per entry showing its user name, with every row sharing the same wrap-content
     * params.
     */
    private void addView(LinearLayout layout, List<TProblemCountersignImageEntity> list) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, 0, 0, 0);
        for (int i = 0; i < list.size(); i++) {
            // Inflating with a null parent drops the root's XML layout attributes, which is why
            // explicit params are set before the row is added.
            RelativeLayout item = (RelativeLayout) getLayoutInflater().inflate(R.layout.sign_detail_name_item, null);
            TextView name = item.findViewById(R.id.sign_name);
            name.setText(list.get(i).getUserName());
            // The last row hides its divider so the list has no trailing line; in a one-entry
            // list, that single row has none.
            if (i == list.size() - 1) {
                item.findViewById(R.id.item_line).setVisibility(View.GONE);
            }
            item.setLayoutParams(layoutParams);
            layout.addView(item);
        }
    }
}
