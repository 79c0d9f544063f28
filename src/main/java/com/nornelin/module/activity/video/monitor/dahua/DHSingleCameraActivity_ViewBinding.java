/*
 * Binds the single-camera screen's layout views into fields of DHSingleCameraActivity and releases
 * them on unbind(). The constructor chain finds twenty-nine views by id under a source view and
 * casts each to its declared type. These include the playback surface, record and capture buttons,
 * zoom and focus icons, previous and next camera arrows, preset controls and name labels. Several
 * ids (play, button_startRecord, capture, md_hd, md_fullscreen, progressBar, widget_play, coor,
 * container, mapName, and the realplay_record views) are the same ones the full-screen binding
 * uses. unbind() nulls every one of these fields, and the base binding runs before the lookups and
 * after the clearing.
 */
package com.nornelin.module.activity.video.monitor.dahua;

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

public class DHSingleCameraActivity_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * Non-null only between construction and unbind(); unbind() uses it to detect a repeated call.
   */
  private DHSingleCameraActivity target;

  @UiThread
  public DHSingleCameraActivity_ViewBinding(DHSingleCameraActivity target) {
    // Searches the window's decor view, so the ids below are resolved against the activity's
    // entire view tree.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DHSingleCameraActivity_ViewBinding(DHSingleCameraActivity target, View source) {
    // Base activity views are bound first, before any subclass field is assigned.
    super(target, source);

    this.target = target;

    // The layout's surface is stored in a field named play here, while the full-screen binding
    // stores the same id in m_osurfaceView. Each lookup throws at bind time if its id is absent or
    // the view is not of the given class, naming the field in the message.
    target.play = Utils.findRequiredViewAsType(source, R.id.play, "field 'play'", SurfaceView.class);
    target.m_btStartRecord = Utils.findRequiredViewAsType(source, R.id.button_startRecord, "field 'm_btStartRecord'", ImageView.class);
    target.capture = Utils.findRequiredViewAsType(source, R.id.capture, "field 'capture'", ImageView.class);
    target.mdHd = Utils.findRequiredViewAsType(source, R.id.md_hd, "field 'mdHd'", ImageView.class);
    target.mdFullscreen = Utils.findRequiredViewAsType(source, R.id.md_fullscreen, "field 'mdFullscreen'", ImageView.class);
    target.zoom = Utils.findRequiredViewAsType(source, R.id.zoom, "field 'zoom'", LinearLayout.class);
    target.mdReplay = Utils.findRequiredViewAsType(source, R.id.md_replay, "field 'mdReplay'", ImageView.class);
    target.replayLl = Utils.findRequiredViewAsType(source, R.id.replay_ll, "field 'replayLl'", LinearLayout.class);
    target.zoomIn = Utils.findRequiredViewAsType(source, R.id.zoomIn, "field 'zoomIn'", ImageView.class);
    target.zoomOut = Utils.findRequiredViewAsType(source, R.id.zoomOut, "field 'zoomOut'", ImageView.class);
    target.focusFar = Utils.findRequiredViewAsType(source, R.id.focusFar, "field 'focusFar'", ImageView.class);
    target.focusNear = Utils.findRequiredViewAsType(source, R.id.focusNear, "field 'focusNear'", ImageView.class);
    target.widgetPlay = Utils.findRequiredViewAsType(source, R.id.widget_play, "field 'widgetPlay'", RelativeLayout.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'mProgressBar'", ProgressBar.class);
    // Two separate ids, coor and container, are both bound as CoordinatorLayout, so the layout
    // must have two such views for these casts to succeed.
    target.coordinatorLayout = Utils.findRequiredViewAsType(source, R.id.coor, "field 'coordinatorLayout'", CoordinatorLayout.class);
    target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", CoordinatorLayout.class);
    target.prevCamera = Utils.findRequiredViewAsType(source, R.id.prev_camera, "field 'prevCamera'", ImageView.class);
    target.nextCamera = Utils.findRequiredViewAsType(source, R.id.next_camera, "field 'nextCamera'", ImageView.class);
    target.operateLayout = Utils.findRequiredViewAsType(source, R.id.operate_layout, "field 'operateLayout'", LinearLayout.class);
    target.mapName = Utils.findRequiredViewAsType(source, R.id.mapName, "field 'mapName'", TextView.class);
    target.mRealPlayRecordLy = Utils.findRequiredViewAsType(source, R.id.realplay_record_ly, "field 'mRealPlayRecordLy'", LinearLayout.class);
    target.mRealPlayRecordIv = Utils.findRequiredViewAsType(source, R.id.realplay_record_iv, "field 'mRealPlayRecordIv'", ImageView.class);
    target.mRealPlayRecordTv = Utils.findRequiredViewAsType(source, R.id.realplay_record_tv, "field 'mRealPlayRecordTv'", TextView.class);
    target.mdPreset = Utils.findRequiredViewAsType(source, R.id.md_preset, "field 'mdPreset'", ImageView.class);
    // The field name differs from the id: presetBtn is bound from R.id.bt_flag_set.
    target.presetBtn = Utils.findRequiredViewAsType(source, R.id.bt_flag_set, "field 'presetBtn'", ImageView.class);
    target.mdPresetLL = Utils.findRequiredViewAsType(source, R.id.md_preset_ll, "field 'mdPresetLL'", LinearLayout.class);
    target.projectNameText = Utils.findRequiredViewAsType(source, R.id.project_name, "field 'projectNameText'", TextView.class);
    target.ipcNameText = Utils.findRequiredViewAsType(source, R.id.ipc_name, "field 'ipcNameText'", TextView.class);
    // The field ipcInfoLL comes from the id ipc_info1, and the view must be a LinearLayout.
    target.ipcInfoLL = Utils.findRequiredViewAsType(source, R.id.ipc_info1, "field 'ipcInfoLL'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    DHSingleCameraActivity target = this.target;
    // Repeating unbind() throws an IllegalStateException rather than nulling the fields a second
    // time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The binding is marked cleared before the field writes, so no later step can leave it looking
    // live.
    this.target = null;

    // The fields are nulled in the same order they were bound, each of the twenty-nine assignments
    // having one matching clear.
    target.play = null;
    target.m_btStartRecord = null;
    target.capture = null;
    target.mdHd = null;
    target.mdFullscreen = null;
    target.zoom = null;
    target.mdReplay = null;
    target.replayLl = null;
    target.zoomIn = null;
    target.zoomOut = null;
    target.focusFar = null;
    target.focusNear = null;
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
    target.mdPreset = null;
    target.presetBtn = null;
    target.mdPresetLL = null;
    target.projectNameText = null;
    target.ipcNameText = null;
    target.ipcInfoLL = null;

    // Base-class fields are cleared after this class's own, mirroring the constructor's order.
    super.unbind();
  }
}
