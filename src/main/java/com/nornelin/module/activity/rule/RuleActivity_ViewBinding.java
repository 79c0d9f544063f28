/*
 * Binds RuleActivity's view fields to the views in its layout, on top of what
 * BaseActivity_ViewBinding binds, and clears them again. The one-argument constructor uses the
 * window's decor view as the root. The two-argument constructor looks up each id under that root.
 * unbind may run only once: it nulls every field bound here and then lets the base class release
 * its own.
 */
package com.nornelin.module.activity.rule;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.arlib.floatingsearchview.FloatingSearchView;
import com.nornelin.module.R;
import com.nornelin.module.base.BaseActivity_ViewBinding;

public class RuleActivity_ViewBinding extends BaseActivity_ViewBinding {
  private RuleActivity target;

  @UiThread
  public RuleActivity_ViewBinding(RuleActivity target) {
    // The decor view is used as the root so the lookup covers the whole window content.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RuleActivity_ViewBinding(RuleActivity target, View source) {
    // The base class binds its own fields before this class binds the ones below.
    super(target, source);

    this.target = target;

    // findRequiredViewAsType throws, naming the quoted field, if the id is missing or the view
    // cannot be cast. A mismatched layout therefore fails at bind time rather than on first use.
    target.emptyView = Utils.findRequiredViewAsType(source, R.id.empty, "field 'emptyView'", RelativeLayout.class);
    target.mSearchView = Utils.findRequiredViewAsType(source, R.id.floating_search_view, "field 'mSearchView'", FloatingSearchView.class);
    target.mSearchResultsList = Utils.findRequiredViewAsType(source, R.id.search_results_list, "field 'mSearchResultsList'", RecyclerView.class);
    target.categoryAll = Utils.findRequiredViewAsType(source, R.id.all_type, "field 'categoryAll'", TextView.class);
    target.categorySafety = Utils.findRequiredViewAsType(source, R.id.security, "field 'categorySafety'", TextView.class);
    target.categoryQuality = Utils.findRequiredViewAsType(source, R.id.quality, "field 'categoryQuality'", TextView.class);
    target.expandingList = Utils.findRequiredViewAsType(source, R.id.expanding_list_main, "field 'expandingList'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    RuleActivity target = this.target;
    // target is cleared on the first call, so a second call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.emptyView = null;
    target.mSearchView = null;
    target.mSearchResultsList = null;
    target.categoryAll = null;
    target.categorySafety = null;
    target.categoryQuality = null;
    target.expandingList = null;

    // The base class releases its fields only after this class's fields are nulled.
    super.unbind();
  }
}
