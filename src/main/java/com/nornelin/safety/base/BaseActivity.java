/*
 * Base activity that binds optional toolbar views and sets up a white-titled toolbar whose back
 * icon finishes the activity. Subclasses call initToolBar once their layout is in place;
 * initToolBar also registers the activity with AppManager and fills the context field.
 */
package com.nornelin.safety.base;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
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
import com.nornelin.safety.R;

public class BaseActivity extends AppCompatActivity
{
    /**
     * Set only by initToolBar; the navigation listener casts it back to an Activity in order to
     * finish it.
     */
    protected Context context;

    /**
     * Nullable because a layout may lack this view; every use checks for null first.
     */
    @Nullable
    @BindView(R.id.toolbar)
    protected Toolbar toolbar;

    @Nullable
    @BindView(R.id.toolbar_title)
    protected TextView toolbarText;

    @Override
    public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);
        ButterKnife.bind(this);
    }

    public void initToolBar() {
        initToolBar("");
    }

    public void initToolBar(String title) {
        AppManager.getAppManager().addActivity(this);
        context = this;
        if (toolbar != null) {
            toolbar.setTitleTextColor(Color.WHITE);
            toolbar.setNavigationIcon(R.drawable.ic_left_black);
            // The built-in title is blanked so text shows only through toolbarText, which is set
            // only for a non-empty title.
            toolbar.setTitle("");
            if (!StringUtils.isEmpty(title)) {
                if (toolbarText != null) {
                    toolbarText.setText(title);
                }
            }
            setSupportActionBar(toolbar);
            // The listener finishes the activity held in context, which initToolBar set to this
            // activity a few lines above.
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) { ((Activity) context).finish(); }
            });

        }
    }
}
