/*
 * Connects MapActivity's annotated fields and click handler to the views in its layout, and undoes
 * that in unbind. The constructor looks up each required view by id, assigns it to the matching
 * field, and gives five clickable views debouncing listeners that all forward to onViewClicked,
 * which tells them apart by view id. Those five views are kept in fields so that unbind can detach
 * their listeners later, clear the activity's view fields, and then let the base binding undo its
 * part.
 */
package com.nornelin.module.activity.project;

import android.support.annotation.UiThread;
import android.support.design.widget.FloatingActionButton;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.nornelin.baselib.widget.IconView;
import com.nornelin.module.R;
import com.nornelin.module.base.BaseActivity_ViewBinding;

public class MapActivity_ViewBinding extends BaseActivity_ViewBinding {
  private MapActivity target;

  private View view2131427365;

  private View view2131429595;

  private View view2131429601;

  private View view2131429603;

  private View view2131429593;

  @UiThread
  public MapActivity_ViewBinding(MapActivity target) {
    // Uses the window's decor view as the root, so every id is searched across the activity's
    // whole view tree.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MapActivity_ViewBinding(final MapActivity target, View source) {
    // The base class binds the fields that BaseActivity declares before this class binds
    // MapActivity's fields.
    super(target, source);

    this.target = target;

    View view;
    // A missing view or one of the wrong type throws at once, and the quoted description names the
    // field in the error.
    target.windowParent = Utils.findRequiredViewAsType(source, R.id.windowParent, "field 'windowParent'", LinearLayout.class);
    target.bottomButton = Utils.findRequiredViewAsType(source, R.id.bottomButton, "field 'bottomButton'", IconView.class);
    target.mapType = Utils.findRequiredViewAsType(source, R.id.map_type, "field 'mapType'", ImageView.class);
    target.mapProjectName = Utils.findRequiredViewAsType(source, R.id.map_project_name, "field 'mapProjectName'", TextView.class);
    target.mapAddress = Utils.findRequiredViewAsType(source, R.id.map_address, "field 'mapAddress'", TextView.class);
    target.mapManager = Utils.findRequiredViewAsType(source, R.id.map_manager, "field 'mapManager'", TextView.class);
    target.mapProblem = Utils.findRequiredViewAsType(source, R.id.map_problem, "field 'mapProblem'", TextView.class);
    target.mapUser = Utils.findRequiredViewAsType(source, R.id.map_user, "field 'mapUser'", TextView.class);
    target.mapIpc = Utils.findRequiredViewAsType(source, R.id.map_ipc, "field 'mapIpc'", TextView.class);
    // back_top is both a bound field and a click source, so it is looked up once and used for
    // both.
    view = Utils.findRequiredView(source, R.id.back_top, "field 'backTop' and method 'onViewClicked'");
    target.backTop = Utils.castView(view, R.id.back_top, "field 'backTop'", FloatingActionButton.class);
    view2131427365 = view;
    // Each DebouncingOnClickListener ignores further clicks that arrive straight after one has
    // been handled, so a double tap opens only one screen.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.project_layout, "method 'onViewClicked'");
    view2131429595 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.project_problem, "method 'onViewClicked'");
    view2131429601 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.project_user, "method 'onViewClicked'");
    view2131429603 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.project_ipc, "method 'onViewClicked'");
    view2131429593 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    MapActivity target = this.target;
    // A second unbind throws, because target is set to null on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.windowParent = null;
    target.bottomButton = null;
    target.mapType = null;
    target.mapProjectName = null;
    target.mapAddress = null;
    target.mapManager = null;
    target.mapProblem = null;
    target.mapUser = null;
    target.mapIpc = null;
    target.backTop = null;

    // Detaching the listeners stops them from holding a reference to the activity after unbind.
    view2131427365.setOnClickListener(null);
    view2131427365 = null;
    view2131429595.setOnClickListener(null);
    view2131429595 = null;
    view2131429601.setOnClickListener(null);
    view2131429601 = null;
    view2131429603.setOnClickListener(null);
    view2131429603 = null;
    view2131429593.setOnClickListener(null);
    view2131429593 = null;

    // Runs last, after this class has cleared its own fields and listeners.
    super.unbind();
  }
}
