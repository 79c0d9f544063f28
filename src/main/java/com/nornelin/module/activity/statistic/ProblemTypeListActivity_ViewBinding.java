/*
 * Binds ProblemTypeListActivity's seven view fields to their ids after the base binding runs. On
 * unbind it nulls those fields before the base class releases its own. The one-argument
 * constructor searches the whole decor view.
 */
package com.nornelin.module.activity.statistic;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.nornelin.module.R;
import com.nornelin.module.base.BaseActivity_ViewBinding;

public class ProblemTypeListActivity_ViewBinding extends BaseActivity_ViewBinding {
  private ProblemTypeListActivity target;

  @UiThread
  public ProblemTypeListActivity_ViewBinding(ProblemTypeListActivity target) {
    // The decor view is used as the root so every id in the activity's content can be found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ProblemTypeListActivity_ViewBinding(ProblemTypeListActivity target, View source) {
    // The base class binds its own fields before the fields below.
    super(target, source);

    this.target = target;

    // Each lookup throws, naming the quoted field, if the id is missing or holds another view
    // type, so a layout mismatch fails while binding.
    target.empty = Utils.findRequiredViewAsType(source, R.id.empty, "field 'empty'", RelativeLayout.class);
    target.tvLast7 = Utils.findRequiredViewAsType(source, R.id.tv_last7, "field 'tvLast7'", TextView.class);
    target.tvLast30 = Utils.findRequiredViewAsType(source, R.id.tv_last30, "field 'tvLast30'", TextView.class);
    target.tvLast183 = Utils.findRequiredViewAsType(source, R.id.tv_last183, "field 'tvLast183'", TextView.class);
    target.tvLast365 = Utils.findRequiredViewAsType(source, R.id.tv_last365, "field 'tvLast365'", TextView.class);
    target.tvCntSum = Utils.findRequiredViewAsType(source, R.id.tv_cnt_sum, "field 'tvCntSum'", TextView.class);
    target.lvTypeList = Utils.findRequiredViewAsType(source, R.id.lv_type_list, "field 'lvTypeList'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    ProblemTypeListActivity target = this.target;
    // target is nulled on the first unbind, so a second call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.empty = null;
    target.tvLast7 = null;
    target.tvLast30 = null;
    target.tvLast183 = null;
    target.tvLast365 = null;
    target.tvCntSum = null;
    target.lvTypeList = null;

    // The base class releases its fields only after this class's fields are cleared.
    super.unbind();
  }
}
