/*
 * Wires three views of UserListCompanyViewActivity to its fields and clears them again. The
 * one-argument constructor searches the activity's decor view. The two-argument one runs the base
 * binding, then looks up layout_all, empty and tree_view in the given source, each required and
 * cast to its field's type. unbind nulls the fields before the base unbind; because target is
 * cleared on the first call, a second call throws IllegalStateException.
 */
package com.nornelin.module.activity.user;

import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.internal.Utils;

import com.nornelin.module.R;
import com.nornelin.module.base.BaseActivity_ViewBinding;

public class UserListCompanyViewActivity_ViewBinding extends BaseActivity_ViewBinding {
    private UserListCompanyViewActivity target;

    @UiThread
    public UserListCompanyViewActivity_ViewBinding(UserListCompanyViewActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public UserListCompanyViewActivity_ViewBinding(UserListCompanyViewActivity target, View source) {
        super(target, source);

        this.target = target;

        target.layoutAll = Utils.findRequiredViewAsType(source, R.id.layout_all, "field 'layoutAll'", LinearLayout.class);
        target.empty = Utils.findRequiredViewAsType(source, R.id.empty, "field 'empty'", RelativeLayout.class);

        target.container = Utils.findRequiredViewAsType(source, R.id.tree_view, "field 'container'", ViewGroup.class);
    }

    @Override
    public void unbind() {
        UserListCompanyViewActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.layoutAll = null;
        target.empty = null;

        target.container = null;

        super.unbind();
    }
}
