/*
 * Binds HKCameraReplayActivity's record button, capture button and coordinator layout to views
 * found by id under a root, and clears them on unbind. The superclass binds first and unbinds
 * last.
 */
package com.nornelin.module.activity.video.playback;

import android.support.annotation.UiThread;
import android.support.design.widget.CoordinatorLayout;
import android.view.View;
import android.widget.ImageView;

import butterknife.internal.Utils;

import com.nornelin.module.R;
import com.nornelin.module.base.BaseActivity_ViewBinding;

public class HKCameraReplayActivity_ViewBinding extends BaseActivity_ViewBinding {
    private HKCameraReplayActivity target;

    @UiThread
    public HKCameraReplayActivity_ViewBinding(HKCameraReplayActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public HKCameraReplayActivity_ViewBinding(HKCameraReplayActivity target, View source) {
        super(target, source);
        this.target = target;

        // These ids are required. A missing id or a view of another class makes construction
        // throw, naming the quoted field.
        target.m_btStartRecord = Utils.findRequiredViewAsType(source, R.id.button_startRecord, "field 'm_btStartRecord'", ImageView.class);
        target.capture = Utils.findRequiredViewAsType(source, R.id.capture, "field 'capture'", ImageView.class);
        target.coordinatorLayout = Utils.findRequiredViewAsType(source, R.id.coor, "field 'coordinatorLayout'", CoordinatorLayout.class);
    }

    @Override
    public void unbind() {
        HKCameraReplayActivity target = this.target;
        // Clearing the target first makes unbind single-use: a repeat call finds null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.m_btStartRecord = null;
        target.capture = null;
        target.coordinatorLayout = null;

        super.unbind();
    }
}
