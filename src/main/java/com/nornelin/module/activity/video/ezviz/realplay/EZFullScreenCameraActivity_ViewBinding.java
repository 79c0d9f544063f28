/*
 * Connects the fields of EZFullScreenCameraActivity to views of its layout and later releases
 * them, using the ButterKnife helpers. Each constructor looks up every required view by id under
 * the source view and stores it in the activity. unbind clears those fields, drops the target and
 * then lets the base class unbind its own bindings.
 */
package com.nornelin.module.activity.video.ezviz.realplay;

import android.support.annotation.UiThread;
import android.support.design.widget.CoordinatorLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.nornelin.module.R;
import com.nornelin.module.base.BaseActivity_ViewBinding;

public class EZFullScreenCameraActivity_ViewBinding extends BaseActivity_ViewBinding {
  private EZFullScreenCameraActivity target;

  @UiThread
  public EZFullScreenCameraActivity_ViewBinding(EZFullScreenCameraActivity target) {
    // With no source given, lookups start from the window's decor view, so the activity's content
    // must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EZFullScreenCameraActivity_ViewBinding(EZFullScreenCameraActivity target, View source) {
    // The base binding runs first, then this class binds its own fields.
    super(target, source);

    this.target = target;

    // findRequiredViewAsType throws if an id is missing or the view has another type, so the
    // layout must contain all nine views.
    target.m_btStartRecord = Utils.findRequiredViewAsType(source, R.id.button_startRecord, "field 'm_btStartRecord'", ImageView.class);
    target.capture = Utils.findRequiredViewAsType(source, R.id.capture, "field 'capture'", ImageView.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'mProgressBar'", ProgressBar.class);
    target.mdFullscreen = Utils.findRequiredViewAsType(source, R.id.md_fullscreen, "field 'mdFullscreen'", ImageView.class);
    target.mapName = Utils.findRequiredViewAsType(source, R.id.mapName, "field 'mapName'", TextView.class);
    target.coordinatorLayout = Utils.findRequiredViewAsType(source, R.id.coor, "field 'coordinatorLayout'", CoordinatorLayout.class);
    target.mRealPlayRecordLy = Utils.findRequiredViewAsType(source, R.id.realplay_record_ly, "field 'mRealPlayRecordLy'", LinearLayout.class);
    target.mRealPlayRecordIv = Utils.findRequiredViewAsType(source, R.id.realplay_record_iv, "field 'mRealPlayRecordIv'", ImageView.class);
    target.mRealPlayRecordTv = Utils.findRequiredViewAsType(source, R.id.realplay_record_tv, "field 'mRealPlayRecordTv'", TextView.class);
  }

  @Override
  public void unbind() {
    EZFullScreenCameraActivity target = this.target;
    // A second unbind throws, because the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.m_btStartRecord = null;
    target.capture = null;
    target.mProgressBar = null;
    target.mdFullscreen = null;
    target.mapName = null;
    target.coordinatorLayout = null;
    target.mRealPlayRecordLy = null;
    target.mRealPlayRecordIv = null;
    target.mRealPlayRecordTv = null;

    super.unbind();
  }
}
