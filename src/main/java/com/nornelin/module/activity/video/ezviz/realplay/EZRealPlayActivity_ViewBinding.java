package com.nornelin.module.activity.video.ezviz.realplay;

import android.support.annotation.UiThread;
import android.view.View;
import android.support.design.widget.CoordinatorLayout;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.nornelin.module.R;
import com.nornelin.module.base.BaseActivity_ViewBinding;

/**
 * ButterKnife binding of EZRealPlayActivity's @BindView fields (the annotation processor is not run,
 * as for the other screens): each view is looked up by id and assigned to the activity field.
 */
public class EZRealPlayActivity_ViewBinding extends BaseActivity_ViewBinding {
  private EZRealPlayActivity target;

  @UiThread
  public EZRealPlayActivity_ViewBinding(EZRealPlayActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EZRealPlayActivity_ViewBinding(EZRealPlayActivity target, View source) {
    super(target, source);

    this.target = target;

    target.mRealPlayRecordLy = Utils.findRequiredViewAsType(source, R.id.realplay_record_ly, "field 'mRealPlayRecordLy'", LinearLayout.class);
    target.mRealPlayRecordTv = Utils.findRequiredViewAsType(source, R.id.realplay_record_tv, "field 'mRealPlayRecordTv'", TextView.class);
    target.mRealPlayRecordIv = Utils.findRequiredViewAsType(source, R.id.realplay_record_iv, "field 'mRealPlayRecordIv'", ImageView.class);
    target.zoom = Utils.findRequiredViewAsType(source, R.id.ez_realPlay_zoom, "field 'zoom'", LinearLayout.class);
    target.zoomIn = Utils.findRequiredViewAsType(source, R.id.zoomIn, "field 'zoomIn'", ImageView.class);
    target.zoomOut = Utils.findRequiredViewAsType(source, R.id.zoomOut, "field 'zoomOut'", ImageView.class);
    target.m_btStartRecord = Utils.findRequiredViewAsType(source, R.id.m_btStartRecord, "field 'm_btStartRecord'", ImageView.class);
    target.focusFar = Utils.findRequiredViewAsType(source, R.id.focusFar, "field 'focusFar'", ImageView.class);
    target.focusNear = Utils.findRequiredViewAsType(source, R.id.focusNear, "field 'focusNear'", ImageView.class);
    target.capture = Utils.findRequiredViewAsType(source, R.id.capture, "field 'capture'", ImageView.class);
    target.mapName = Utils.findRequiredViewAsType(source, R.id.mapName, "field 'mapName'", TextView.class);
    target.coordinatorLayout = Utils.findRequiredViewAsType(source, R.id.coordinatorLayout, "field 'coordinatorLayout'", CoordinatorLayout.class);
    target.prevCamera = Utils.findRequiredViewAsType(source, R.id.prevCamera, "field 'prevCamera'", ImageView.class);
    target.nextCamera = Utils.findRequiredViewAsType(source, R.id.nextCamera, "field 'nextCamera'", ImageView.class);
    target.widgetPlay = Utils.findRequiredViewAsType(source, R.id.widget_play, "field 'widgetPlay'", RelativeLayout.class);
    target.ipcNameText = Utils.findRequiredViewAsType(source, R.id.ipcName_text, "field 'ipcNameText'", TextView.class);
    target.projectNameText = Utils.findRequiredViewAsType(source, R.id.projectName_text, "field 'projectNameText'", TextView.class);
    target.ipcInfoLL = Utils.findRequiredViewAsType(source, R.id.ipcInfo_ll, "field 'ipcInfoLL'", LinearLayout.class);
    target.optLL = Utils.findRequiredViewAsType(source, R.id.opt_ll, "field 'optLL'", LinearLayout.class);
    target.replayLl = Utils.findRequiredViewAsType(source, R.id.replay_ll, "field 'replayLl'", LinearLayout.class);
    target.presetBtn = Utils.findRequiredViewAsType(source, R.id.preset_btn, "field 'presetBtn'", ImageView.class);
    target.operateLayout = Utils.findRequiredViewAsType(source, R.id.operate_layout, "field 'operateLayout'", LinearLayout.class);
    target.mdPreset = Utils.findRequiredViewAsType(source, R.id.md_preset, "field 'mdPreset'", ImageView.class);
    target.container = Utils.findRequiredViewAsType(source, R.id.m_container, "field 'container'", CoordinatorLayout.class);
    target.mdReplay = Utils.findRequiredViewAsType(source, R.id.md_replay, "field 'mdReplay'", ImageView.class);
    target.mdFullscreen = Utils.findRequiredViewAsType(source, R.id.md_fullscreen, "field 'mdFullscreen'", ImageView.class);
    target.mdHd = Utils.findRequiredViewAsType(source, R.id.md_hd, "field 'mdHd'", ImageView.class);
    target.mRealPlayQualityBtn = Utils.findRequiredViewAsType(source, R.id.ez_realPlay_quality_btn, "field 'mRealPlayQualityBtn'", Button.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'mProgressBar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    EZRealPlayActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRealPlayRecordLy = null;
    target.mRealPlayRecordTv = null;
    target.mRealPlayRecordIv = null;
    target.zoom = null;
    target.zoomIn = null;
    target.zoomOut = null;
    target.m_btStartRecord = null;
    target.focusFar = null;
    target.focusNear = null;
    target.capture = null;
    target.mapName = null;
    target.coordinatorLayout = null;
    target.prevCamera = null;
    target.nextCamera = null;
    target.widgetPlay = null;
    target.ipcNameText = null;
    target.projectNameText = null;
    target.ipcInfoLL = null;
    target.optLL = null;
    target.replayLl = null;
    target.presetBtn = null;
    target.operateLayout = null;
    target.mdPreset = null;
    target.container = null;
    target.mdReplay = null;
    target.mdFullscreen = null;
    target.mdHd = null;
    target.mRealPlayQualityBtn = null;
    target.mProgressBar = null;

    super.unbind();
  }
}
