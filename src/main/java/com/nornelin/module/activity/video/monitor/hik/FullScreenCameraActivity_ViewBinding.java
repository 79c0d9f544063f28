/*
 * Binds FullScreenCameraActivity's view fields to views found by id under a root view, and clears
 * them again on unbind. Both construction and unbinding chain to BaseActivity_ViewBinding, which
 * binds and releases the base activity's own views. The one-argument constructor uses the window's
 * decor view as the root. Every lookup must succeed or the constructor throws, and unbind can run
 * only once.
 */
package com.nornelin.module.activity.video.monitor.hik;

import android.support.annotation.UiThread;
import android.support.design.widget.CoordinatorLayout;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.nornelin.module.R;
import com.nornelin.module.base.BaseActivity_ViewBinding;

public class FullScreenCameraActivity_ViewBinding extends BaseActivity_ViewBinding {
    private FullScreenCameraActivity target;

    @UiThread
    public FullScreenCameraActivity_ViewBinding(FullScreenCameraActivity target) {
        // Searching from the decor view reaches every id in the window, but the layout must
        // already be set on the activity, otherwise the lookups below fail.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public FullScreenCameraActivity_ViewBinding(FullScreenCameraActivity target, View source) {
        // The superclass binds first, so its fields are set before these. Unbind reverses the
        // order: it clears this class's fields before calling super.
        super(target, source);
        this.target = target;

        // Each lookup throws an IllegalStateException naming the quoted field if the id is missing
        // under source or the view is not of the given class. A layout change that drops or
        // retypes one of these ids therefore fails here, when the screen opens.
        target.m_osurfaceView = Utils.findRequiredViewAsType(source, R.id.play, "field 'm_osurfaceView'", SurfaceView.class);
        target.m_btStartRecord = Utils.findRequiredViewAsType(source, R.id.button_startRecord, "field 'm_btStartRecord'", ImageView.class);
        target.capture = Utils.findRequiredViewAsType(source, R.id.capture, "field 'capture'", ImageView.class);
        target.mdHd = Utils.findRequiredViewAsType(source, R.id.md_hd, "field 'mdHd'", ImageView.class);
        target.mdFullscreen = Utils.findRequiredViewAsType(source, R.id.md_fullscreen, "field 'mdFullscreen'", ImageView.class);
        target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'mProgressBar'", ProgressBar.class);
        target.down_ptz = Utils.findRequiredViewAsType(source, R.id.down_ptz, "field 'down_ptz'", ImageView.class);
        target.up_ptz = Utils.findRequiredViewAsType(source, R.id.up_ptz, "field 'up_ptz'", ImageView.class);
        target.left_ptz = Utils.findRequiredViewAsType(source, R.id.left_ptz, "field 'left_ptz'", ImageView.class);
        target.right_ptz = Utils.findRequiredViewAsType(source, R.id.right_ptz, "field 'right_ptz'", ImageView.class);
        target.widgetPlay = Utils.findRequiredViewAsType(source, R.id.widget_play, "field 'widgetPlay'", RelativeLayout.class);
        target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", CoordinatorLayout.class);
        target.toolbarLl = Utils.findRequiredViewAsType(source, R.id.toolbar_ll, "field 'toolbarLl'", LinearLayout.class);
        target.mapName = Utils.findRequiredViewAsType(source, R.id.mapName, "field 'mapName'", TextView.class);
        target.coordinatorLayout = Utils.findRequiredViewAsType(source, R.id.coor, "field 'coordinatorLayout'", CoordinatorLayout.class);
        target.mRealPlayRecordLy = Utils.findRequiredViewAsType(source, R.id.realplay_record_ly, "field 'mRealPlayRecordLy'", LinearLayout.class);
        target.mRealPlayRecordIv = Utils.findRequiredViewAsType(source, R.id.realplay_record_iv, "field 'mRealPlayRecordIv'", ImageView.class);
        target.mRealPlayRecordTv = Utils.findRequiredViewAsType(source, R.id.realplay_record_tv, "field 'mRealPlayRecordTv'", TextView.class);
    }

    @Override
    public void unbind() {
        FullScreenCameraActivity target = this.target;
        // The target reference doubles as the bound flag. Null means unbind already ran, so a
        // second call throws instead of doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling each field drops the activity's hold on the view tree. Activity code that reads
        // these fields after unbind will see null.
        target.m_osurfaceView = null;
        target.m_btStartRecord = null;
        target.capture = null;
        target.mdHd = null;
        target.mdFullscreen = null;
        target.mProgressBar = null;
        target.down_ptz = null;
        target.up_ptz = null;
        target.left_ptz = null;
        target.right_ptz = null;
        target.widgetPlay = null;
        target.container = null;
        target.toolbarLl = null;
        target.mapName = null;
        target.coordinatorLayout = null;
        target.mRealPlayRecordLy = null;
        target.mRealPlayRecordIv = null;
        target.mRealPlayRecordTv = null;

        super.unbind();
    }
}
