/*
 * Base activity for screens with an optional toolbar. ButterKnife fills the nullable toolbar and
 * title fields. initToolBar registers the activity with AppManager, sets the context field and
 * styles the toolbar with a back arrow that finishes the activity. The navigation click and
 * onBackPressed both use context, so subclasses must call initToolBar before either can run.
 */
package com.nornelin.module.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.StringUtils;
import com.nornelin.baselib.common.base.AppManager;
import com.nornelin.module.R;

public class BaseActivity extends AppCompatActivity {

    @Nullable
    @BindView(R.id.toolbar)
    protected Toolbar toolbar;
    @Nullable
    @BindView(R.id.toolbar_title)
    protected TextView toolbarText;

    protected Context context;
    protected cn.pedant.SweetAlert.SweetAlertDialog loadingDialog;

    @Override
    public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);
        ButterKnife.bind(this);
    }


    public void initToolBar() {
        // An empty title leaves any text already in toolbarText unchanged.
        initToolBar("");
    }

    public void initToolBar(String title) {
        AppManager.getAppManager().addActivity(this);
        // Until this runs context is null, and onBackPressed casts and calls finish on it.
        context = this;
        if (toolbar != null){
            toolbar.setTitleTextColor(Color.WHITE);
            toolbar.setNavigationIcon(R.drawable.ic_left_black);
            // The built-in title is blanked so that only toolbarText shows the screen name.
            toolbar.setTitle("");
            if(!StringUtils.isEmpty(title) && toolbarText != null){
                toolbarText.setText(title);
            }
            setSupportActionBar(toolbar);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((Activity)context).finish();
                }
            });
        }

    }


    public void callMobile(String phone) {
        Intent intent = new Intent(Intent.ACTION_DIAL);
        // ACTION_DIAL only opens the dialer with the number filled in, so no call permission is
        // involved.
        Uri data = Uri.parse("tel:" + phone);
        intent.setData(data);
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // Relies on context having been set by initToolBar; otherwise the cast below throws a
        // NullPointerException.
        super.onBackPressed();
        ((Activity)context).finish();
    }
}
