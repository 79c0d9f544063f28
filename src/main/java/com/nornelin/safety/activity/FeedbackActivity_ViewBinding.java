/*
 * Connects FeedbackActivity's button and text field to layout views by id. Button clicks go to
 * submitFeedback through a debouncing listener, which drops clicks that arrive in quick
 * succession. Unbinding clears the fields, detaches the listener, then lets the base binding clear
 * its own fields.
 */
package com.nornelin.safety.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.nornelin.safety.R;
import com.nornelin.safety.base.BaseActivity_ViewBinding;

public class FeedbackActivity_ViewBinding extends BaseActivity_ViewBinding {
  private FeedbackActivity target;

  /**
   * Kept apart from target.submitBtn, so unbind can still reach the view to remove its listener
   * after the field has been nulled.
   */
  private View submitBtnView;

  @UiThread
  public FeedbackActivity_ViewBinding(FeedbackActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FeedbackActivity_ViewBinding(final FeedbackActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // A single lookup serves both the field and the click handler, so the error message names
    // both.
    view = Utils.findRequiredView(source, R.id.submitBtn, "field 'submitBtn' and method 'submitFeedback'");
    target.submitBtn = Utils.castView(view, R.id.submitBtn, "field 'submitBtn'", Button.class);
    submitBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.submitFeedback();
      }
    });
    target.feedbackEditText = Utils.findRequiredViewAsType(source, R.id.feedbackContent, "field 'feedbackEditText'", EditText.class);
  }

  @Override
  public void unbind() {
    FeedbackActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.submitBtn = null;
    target.feedbackEditText = null;

    // The listener refers to target, so removing it stops the button from keeping the activity
    // reachable.
    submitBtnView.setOnClickListener(null);
    submitBtnView = null;

    super.unbind();
  }
}
