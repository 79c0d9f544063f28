/*
 * Binds the full-screen camera screen's layout views into fields of DHFullScreenCameraActivity,
 * and later releases them. The constructor chain looks up fourteen views by resource id inside a
 * source view, casts each to its declared type and assigns it. unbind() nulls those same fourteen
 * fields exactly once. The base binding handles its own views before this class's lookups and
 * after this class's clearing.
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

public class DHFullScreenCameraActivity_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * Holds the activity being bound; it is set to null in unbind(), so a non-null value means the
   * bindings are live.
   */
  private DHFullScreenCameraActivity target;

  @UiThread
  public DHFullScreenCameraActivity_ViewBinding(DHFullScreenCameraActivity target) {
    // The whole window's decor view is the search root, so every id below must be somewhere in the
    // activity's content hierarchy.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DHFullScreenCameraActivity_ViewBinding(DHFullScreenCameraActivity target, View source) {
    // The base class binds its own views first, so the base activity's fields are ready before
    // this subclass's lookups run.
    super(target, source);

    this.target = target;

    // Utils.findRequiredViewAsType throws when the id is absent or the view has another class, and
    // the quoted field description goes into that error message. A missing view therefore fails
    // here at bind time rather than later as a null field.
    target.m_osurfaceView = Utils.findRequiredViewAsType(source, R.id.play, "field 'm_osurfaceView'", SurfaceView.class);
    target.m_btStartRecord = Utils.findRequiredViewAsType(source, R.id.button_startRecord, "field 'm_btStartRecord'", ImageView.class);
    target.capture = Utils.findRequiredViewAsType(source, R.id.capture, "field 'capture'", ImageView.class);
    target.mdHd = Utils.findRequiredViewAsType(source, R.id.md_hd, "field 'mdHd'", ImageView.class);
    target.mdFullscreen = Utils.findRequiredViewAsType(source, R.id.md_fullscreen, "field 'mdFullscreen'", ImageView.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'mProgressBar'", ProgressBar.class);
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
    DHFullScreenCameraActivity target = this.target;
    // A second unbind() call finds target already null and throws instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the reference before the fields are nulled means an exception below still leaves
    // this binding marked as cleared.
    this.target = null;

    target.m_osurfaceView = null;
    target.m_btStartRecord = null;
    target.capture = null;
    target.mdHd = null;
    target.mdFullscreen = null;
    target.mProgressBar = null;
    target.widgetPlay = null;
    target.container = null;
    target.toolbarLl = null;
    target.mapName = null;
    target.coordinatorLayout = null;
    target.mRealPlayRecordLy = null;
    target.mRealPlayRecordIv = null;
    target.mRealPlayRecordTv = null;

    // The base class clears its own fields last, reversing the order the constructor used.
    super.unbind();
  }
}
