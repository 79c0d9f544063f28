/*
 * Connects LocationSelectActivity's view fields to the views with matching ids, and sets them back
 * to null on unbind. Required views throw if absent, while emptyLayout is looked up as optional
 * and may stay null.
 */
package com.nornelin.module.activity.location;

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

public class LocationSelectActivity_ViewBinding extends BaseActivity_ViewBinding {
  private LocationSelectActivity target;

  @UiThread
  public LocationSelectActivity_ViewBinding(LocationSelectActivity target) {
    // With no explicit root, views are looked up under the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LocationSelectActivity_ViewBinding(LocationSelectActivity target, View source) {
    // The base class binds its own fields first.
    super(target, source);

    this.target = target;

    target.btnSubmit = Utils.findRequiredViewAsType(source, R.id.btnSubmit, "field 'btnSubmit'", Button.class);
    target.expandingListMain = Utils.findRequiredViewAsType(source, R.id.expanding_list_main, "field 'expandingListMain'", ListView.class);
    target.mSearchView = Utils.findRequiredViewAsType(source, R.id.floating_search_view, "field 'mSearchView'", FloatingSearchView.class);
    target.mSearchResultsList = Utils.findRequiredViewAsType(source, R.id.search_results_list, "field 'mSearchResultsList'", RecyclerView.class);
    // Optional lookup: a layout without empty_layout leaves the field null instead of failing.
    target.emptyLayout = Utils.findOptionalViewAsType(source, R.id.empty_layout, "field 'emptyLayout'", LinearLayout.class);
    target.searchFrame = Utils.findRequiredViewAsType(source, R.id.search_frame, "field 'searchFrame'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    LocationSelectActivity target = this.target;
    // unbind works only once; a second call throws because the target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnSubmit = null;
    target.expandingListMain = null;
    target.mSearchView = null;
    target.mSearchResultsList = null;
    target.emptyLayout = null;
    target.searchFrame = null;

    // This class's fields are set to null before the base class clears its own.
    super.unbind();
  }
}
