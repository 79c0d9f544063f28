/*
 * Binds UserMultiSelectActivity's views by id and sends debounced taps on the submit button to its
 * onClick method; unbind clears those fields again and throws if it is called a second time.
 */
package com.nornelin.module.activity.user;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.arlib.floatingsearchview.FloatingSearchView;
import com.nornelin.module.R;
import com.nornelin.module.base.BaseActivity_ViewBinding;

public class UserMultiSelectActivity_ViewBinding extends BaseActivity_ViewBinding {
  private UserMultiSelectActivity target;

  private View btnSubmitView;

  @UiThread
  public UserMultiSelectActivity_ViewBinding(UserMultiSelectActivity target) {
    // Binds against the window's decor view, so every id is looked up in the whole activity
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UserMultiSelectActivity_ViewBinding(final UserMultiSelectActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // A required view: findRequiredView throws if the layout has no btnSubmit.
    // DebouncingOnClickListener ignores rapid repeat taps.
    view = Utils.findRequiredView(source, R.id.btnSubmit, "field 'btnSubmit' and method 'onClick'");
    target.btnSubmit = Utils.castView(view, R.id.btnSubmit, "field 'btnSubmit'", Button.class);
    btnSubmitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
    target.expandingListMain = Utils.findRequiredViewAsType(source, R.id.expanding_list_main, "field 'expandingListMain'", ListView.class);
    target.mSearchView = Utils.findRequiredViewAsType(source, R.id.floating_search_view, "field 'mSearchView'", FloatingSearchView.class);
    target.mSearchResultsList = Utils.findRequiredViewAsType(source, R.id.search_results_list, "field 'mSearchResultsList'", RecyclerView.class);
    // The only optional lookup, so emptyLayout is null when the layout lacks the view.
    target.emptyLayout = Utils.findOptionalViewAsType(source, R.id.empty_layout, "field 'emptyLayout'", LinearLayout.class);
    target.searchFrame = Utils.findRequiredViewAsType(source, R.id.search_frame, "field 'searchFrame'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    UserMultiSelectActivity target = this.target;
    // Nulling target first makes any later unbind call fail here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnSubmit = null;
    target.expandingListMain = null;
    target.mSearchView = null;
    target.mSearchResultsList = null;
    target.emptyLayout = null;
    target.searchFrame = null;

    // Removes the click listener so the button no longer holds a reference to the activity.
    btnSubmitView.setOnClickListener(null);
    btnSubmitView = null;

    super.unbind();
  }
}
