/*
 * ButterKnife binder that, on construction, lets the base binder run first and then finds each
 * annotated view of UsersSelectActivity under a root view and stores it in the matching field.
 * unbind nulls those same fields and then calls the base unbind.
 */
package com.nornelin.module.activity.user;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.internal.Utils;

import com.arlib.floatingsearchview.FloatingSearchView;
import com.nornelin.module.R;
import com.nornelin.module.base.BaseActivity_ViewBinding;

public class UsersSelectActivity_ViewBinding extends BaseActivity_ViewBinding {
  private UsersSelectActivity target;

  @UiThread
  public UsersSelectActivity_ViewBinding(UsersSelectActivity target) {
    // Uses the window's decor view as the root, so the lookups search the whole activity layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UsersSelectActivity_ViewBinding(UsersSelectActivity target, View source) {
    super(target, source);

    this.target = target;

    target.btnSubmit = Utils.findRequiredViewAsType(source, R.id.btnSubmit, "field 'btnSubmit'", Button.class);
    target.expandingListMain = Utils.findRequiredViewAsType(source, R.id.expanding_list_main, "field 'expandingListMain'", ListView.class);
    target.mSearchView = Utils.findRequiredViewAsType(source, R.id.floating_search_view, "field 'mSearchView'", FloatingSearchView.class);
    target.mSearchResultsList = Utils.findRequiredViewAsType(source, R.id.search_results_list, "field 'mSearchResultsList'", RecyclerView.class);
    // emptyLayout is looked up as optional and stays null when the layout lacks it, while each
    // required lookup throws if its view is missing.
    target.emptyLayout = Utils.findOptionalViewAsType(source, R.id.empty_layout, "field 'emptyLayout'", LinearLayout.class);
    target.searchFrame = Utils.findRequiredViewAsType(source, R.id.search_frame, "field 'searchFrame'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    UsersSelectActivity target = this.target;
    // Clearing target first makes a second unbind call throw instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnSubmit = null;
    target.expandingListMain = null;
    target.mSearchView = null;
    target.mSearchResultsList = null;
    target.emptyLayout = null;
    target.searchFrame = null;

    super.unbind();
  }
}
