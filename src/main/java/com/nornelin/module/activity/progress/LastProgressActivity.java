/*
 * Screen that shows one block of progress text, handed over by the launching intent, under a
 * toolbar titled with a fixed heading.
 */
package com.nornelin.module.activity.progress;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.nornelin.module.R;
import com.nornelin.module.R2;
import com.nornelin.module.base.BaseActivity;

public class LastProgressActivity extends BaseActivity {

    @BindView(R2.id.toolbar)
    Toolbar toolbar;
    @BindView(R2.id.progress_text)
    TextView progressText;

    private Context context;

    private String textShow="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context=this;
        setContentView(R.layout.activity_last_progress);
        // Binding must follow setContentView, because the toolbar and text view only exist once
        // the layout is inflated.
        ButterKnife.bind(this);
        initToolBar("最新进度");
        // The launching intent must carry extras; the string stored under "progressText" is shown
        // as is.
        textShow=getIntent().getExtras().getString("progressText");
        progressText.setText(textShow);
    }
}
