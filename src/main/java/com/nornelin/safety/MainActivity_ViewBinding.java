/*
 * Connects MainActivity's @BindView fields to the views with matching ids and later sets them back
 * to null. The one-argument constructor searches the whole window, so it must run after
 * setContentView. Each lookup requires the view to exist with the expected type, and the quoted
 * field name identifies it in the error. unbind can run only once.
 */
package com.nornelin.safety;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.BottomNavigationView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nornelin.baselib.widget.IconView;
import com.nornelin.baselib.widget.NoScrollViewPager;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    // The decor view contains the content set by setContentView, so every layout id can be found
    // from it.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    // Fails with an error naming bottomMenu if the id is missing or the view has another type.
    target.bottomMenu = Utils.findRequiredViewAsType(source, R.id.bottom_menu, "field 'bottomMenu'", BottomNavigationView.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", NoScrollViewPager.class);
    target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbarTitle'", TextView.class);
    target.searchText = Utils.findRequiredViewAsType(source, R.id.search_text, "field 'searchText'", TextView.class);
    target.clean = Utils.findRequiredViewAsType(source, R.id.clean, "field 'clean'", IconView.class);
    target.searchLinear = Utils.findRequiredViewAsType(source, R.id.search_linear, "field 'searchLinear'", LinearLayout.class);
    target.scan = Utils.findRequiredViewAsType(source, R.id.scan, "field 'scan'", IconView.class);
    target.searchBar = Utils.findRequiredViewAsType(source, R.id.search_bar, "field 'searchBar'", ImageView.class);
    target.scanIcon = Utils.findRequiredViewAsType(source, R.id.scan_icon, "field 'scanIcon'", IconView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    // A second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so the binding no longer refers to the activity.
    this.target = null;

    // Sets all nine view fields to null so the activity stops holding the views.
    target.bottomMenu = null;
    target.viewPager = null;
    target.toolbarTitle = null;
    target.searchText = null;
    target.clean = null;
    target.searchLinear = null;
    target.scan = null;
    target.searchBar = null;
    target.scanIcon = null;
  }
}
