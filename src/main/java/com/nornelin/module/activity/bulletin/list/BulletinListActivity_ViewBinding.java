/*
 * Wires the activity's tab layout and pager fields to their views, looked up from the window's
 * decor view or from a given root. The base class binds the inherited fields first. unbind clears
 * the fields and refuses to run twice.
 */
package com.nornelin.module.activity.bulletin.list;

import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.internal.Utils;

import com.nornelin.module.R;
import com.nornelin.module.base.BaseActivity_ViewBinding;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

public class BulletinListActivity_ViewBinding extends BaseActivity_ViewBinding {
    private BulletinListActivity target;

    @UiThread
    public BulletinListActivity_ViewBinding(BulletinListActivity target) {
        // The window's decor view is used as the root when searching for views.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public BulletinListActivity_ViewBinding(BulletinListActivity target, View source) {
        super(target, source);
        this.target = target;

        // Throws if the view is missing or has another type, and the quoted field name appears in
        // that error.
        target.tlCommentTab = Utils.findRequiredViewAsType(source, R.id.tl_comment_tab, "field 'tlCommentTab'", SmartTabLayout.class);
        target.vpCommentPager = Utils.findRequiredViewAsType(source, R.id.vp_comment_pager, "field 'vpCommentPager'", ViewPager.class);
    }

    @Override
    public void unbind() {
        BulletinListActivity target = this.target;
        // A second unbind fails because the target was already set to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tlCommentTab = null;
        target.vpCommentPager = null;

        // Clears this class's own fields first, then lets the base class clear the inherited ones.
        super.unbind();
    }
}
