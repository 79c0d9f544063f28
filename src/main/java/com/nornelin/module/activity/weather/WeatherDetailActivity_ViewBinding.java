/*
 * Binds the toolbar and the two text views of WeatherDetailActivity by id after the base class
 * binding, and clears those fields again on unbind.
 */
package com.nornelin.module.activity.weather;

import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.nornelin.module.R;
import com.nornelin.module.base.BaseActivity_ViewBinding;

public class WeatherDetailActivity_ViewBinding extends BaseActivity_ViewBinding {
  private WeatherDetailActivity target;

  @UiThread
  public WeatherDetailActivity_ViewBinding(WeatherDetailActivity target) {
    // Uses the window's decor view as the root for finding the views.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WeatherDetailActivity_ViewBinding(WeatherDetailActivity target, View source) {
    super(target, source);
    this.target = target;

    // Each lookup throws if the id is missing or the view has another type; the string names the
    // field in that error message.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.weatherMsg = Utils.findRequiredViewAsType(source, R.id.weather_msg, "field 'weatherMsg'", TextView.class);
    target.weatherDescription = Utils.findRequiredViewAsType(source, R.id.weather_description, "field 'weatherDescription'", TextView.class);
  }

  @Override
  public void unbind() {
    WeatherDetailActivity target = this.target;
    // A second unbind throws, because the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.weatherMsg = null;
    target.weatherDescription = null;

    super.unbind();
  }
}
