/*
 * Binds SingleCameraActivity's view fields to views looked up by id under a root view, and nulls
 * them on unbind. It works like the full-screen binding, but covers more controls: zoom, focus,
 * preset, replay, camera switching and the project and camera name labels. Construction and
 * unbinding both chain to BaseActivity_ViewBinding, so the base activity's views are bound first
 * and released last. The one-argument constructor searches the window's decor view. Every id
 * listed must exist in the layout with the stated type, or binding throws. Unbind may be called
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

public class SingleCameraActivity_ViewBinding extends BaseActivity_ViewBinding {
    private SingleCameraActivity target;

    @UiThread
    public SingleCameraActivity_ViewBinding(SingleCameraActivity target) {
        // Using the decor view as the root only works once the activity's layout has been set,
        // since all lookups below are required.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public SingleCameraActivity_ViewBinding(SingleCameraActivity target, View source) {
        // Calling super first lets the base class bind its own views before this class's fields
        // are filled.
        super(target, source);
        this.target = target;

        // The SurfaceView with id play is stored in a field named play here, whereas the
        // full-screen activity stores the same id in m_osurfaceView. Keep each field name in step
        // with its own activity class.
        target.play = Utils.findRequiredViewAsType(source, R.id.play, "field 'play'", SurfaceView.class);
        target.m_btStartRecord = Utils.findRequiredViewAsType(source, R.id.button_startRecord, "field 'm_btStartRecord'", ImageView.class);
        target.capture = Utils.findRequiredViewAsType(source, R.id.capture, "field 'capture'", ImageView.class);
        target.mdHd = Utils.findRequiredViewAsType(source, R.id.md_hd, "field 'mdHd'", ImageView.class);
        target.mdFullscreen = Utils.findRequiredViewAsType(source, R.id.md_fullscreen, "field 'mdFullscreen'", ImageView.class);
        target.zoom = Utils.findRequiredViewAsType(source, R.id.zoom, "field 'zoom'", LinearLayout.class);
        target.mdReplay = Utils.findRequiredViewAsType(source, R.id.md_replay, "field 'mdReplay'", ImageView.class);
        target.mdPreset = Utils.findRequiredViewAsType(source, R.id.md_preset, "field 'mdPreset'", ImageView.class);
        // Field names do not always follow the ids. presetBtn comes from bt_flag_set and ipcInfoLL
        // from ipc_info1, so search by id when editing the layout.
        target.presetBtn = Utils.findRequiredViewAsType(source, R.id.bt_flag_set, "field 'presetBtn'", ImageView.class);
        target.replayLl = Utils.findRequiredViewAsType(source, R.id.replay_ll, "field 'replayLl'", LinearLayout.class);
        target.zoomIn = Utils.findRequiredViewAsType(source, R.id.zoomIn, "field 'zoomIn'", ImageView.class);
        target.zoomOut = Utils.findRequiredViewAsType(source, R.id.zoomOut, "field 'zoomOut'", ImageView.class);
        target.focusFar = Utils.findRequiredViewAsType(source, R.id.focusFar, "field 'focusFar'", ImageView.class);
        target.focusNear = Utils.findRequiredViewAsType(source, R.id.focusNear, "field 'focusNear'", ImageView.class);
        // The same four direction ids used by the full-screen binding land here in camel-case
        // fields (downPtz, not down_ptz). A rename in one activity does not carry over to the
        // other.
        target.downPtz = Utils.findRequiredViewAsType(source, R.id.down_ptz, "field 'downPtz'", ImageView.class);
        target.upPtz = Utils.findRequiredViewAsType(source, R.id.up_ptz, "field 'upPtz'", ImageView.class);
        target.leftPtz = Utils.findRequiredViewAsType(source, R.id.left_ptz, "field 'leftPtz'", ImageView.class);
        target.rightPtz = Utils.findRequiredViewAsType(source, R.id.right_ptz, "field 'rightPtz'", ImageView.class);
        target.widgetPlay = Utils.findRequiredViewAsType(source, R.id.widget_play, "field 'widgetPlay'", RelativeLayout.class);
        target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'mProgressBar'", ProgressBar.class);
        // Two CoordinatorLayout fields are bound from different ids, coor and container, and both
        // ids must be present in the layout.
        target.coordinatorLayout = Utils.findRequiredViewAsType(source, R.id.coor, "field 'coordinatorLayout'", CoordinatorLayout.class);
        target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", CoordinatorLayout.class);
        target.prevCamera = Utils.findRequiredViewAsType(source, R.id.prev_camera, "field 'prevCamera'", ImageView.class);
        target.nextCamera = Utils.findRequiredViewAsType(source, R.id.next_camera, "field 'nextCamera'", ImageView.class);
        target.operateLayout = Utils.findRequiredViewAsType(source, R.id.operate_layout, "field 'operateLayout'", LinearLayout.class);
        target.mapName = Utils.findRequiredViewAsType(source, R.id.mapName, "field 'mapName'", TextView.class);
        target.mRealPlayRecordLy = Utils.findRequiredViewAsType(source, R.id.realplay_record_ly, "field 'mRealPlayRecordLy'", LinearLayout.class);
        target.mRealPlayRecordIv = Utils.findRequiredViewAsType(source, R.id.realplay_record_iv, "field 'mRealPlayRecordIv'", ImageView.class);
        target.mRealPlayRecordTv = Utils.findRequiredViewAsType(source, R.id.realplay_record_tv, "field 'mRealPlayRecordTv'", TextView.class);
        target.projectNameText = Utils.findRequiredViewAsType(source, R.id.project_name, "field 'projectNameText'", TextView.class);
        target.ipcNameText = Utils.findRequiredViewAsType(source, R.id.ipc_name, "field 'ipcNameText'", TextView.class);
        // If any required id above is missing or has the wrong view class, the constructor throws
        // an IllegalStateException whose message names the quoted field.
        target.ipcInfoLL = Utils.findRequiredViewAsType(source, R.id.ipc_info1, "field 'ipcInfoLL'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        SingleCameraActivity target = this.target;
        // A null target marks a binding that was already cleared, so a repeated unbind fails
        // loudly.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Every field set in the constructor is nulled here, so the activity keeps no views after
        // teardown. A field added to the constructor needs a matching line in this list.
        target.play = null;
        target.m_btStartRecord = null;
        target.capture = null;
        target.mdHd = null;
        target.mdFullscreen = null;
        target.zoom = null;
        target.mdReplay = null;
        target.mdPreset = null;
        target.presetBtn = null;
        target.replayLl = null;
        target.zoomIn = null;
        target.zoomOut = null;
        target.focusFar = null;
        target.focusNear = null;
        target.downPtz = null;
        target.upPtz = null;
        target.leftPtz = null;
        target.rightPtz = null;
        target.widgetPlay = null;
        target.mProgressBar = null;
        target.coordinatorLayout = null;
        target.container = null;
        target.prevCamera = null;
        target.nextCamera = null;
        target.operateLayout = null;
        target.mapName = null;
        target.mRealPlayRecordLy = null;
        target.mRealPlayRecordIv = null;
        target.mRealPlayRecordTv = null;
        target.projectNameText = null;
        target.ipcNameText = null;
        target.ipcInfoLL = null;

        // super.unbind runs after this class's fields are cleared, mirroring the constructor's
        // order in reverse.
        super.unbind();
    }
}
