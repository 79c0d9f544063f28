/*
 * Connects MyFragment's view fields to views in its layout through ButterKnife, and releases them
 * again. The constructor looks up 44 views by resource id in the given root view and writes each
 * one into the matching MyFragment field, checking its type. unbind() sets the same 44 fields back
 * to null and drops the reference to the fragment. The constructor has to run before the fragment
 * uses these fields, and unbind() may be called only once per instance.
 */
package com.nornelin.safety.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nornelin.baselib.widget.IconView;
import com.nornelin.safety.R;

public class MyFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind(); a null value is what marks the bindings as already
   * cleared.
   */
  private MyFragment target;

  /**
   * Each lookup must find a view of the stated class under source, or it throws. The quoted field
   * description is what appears in that error, so a bad id or type shows up at bind time rather
   * than on first use.
   */
  @UiThread
  public MyFragment_ViewBinding(MyFragment target, View source) {
    this.target = target;

    // The class argument must match the view type declared in the layout XML. Here the root is a
    // TableLayout, so changing it in XML means changing it here and in the field.
    target.layoutRoot = Utils.findRequiredViewAsType(source, R.id.layout_root, "field 'layoutRoot'", TableLayout.class);
    target.textFullname = Utils.findRequiredViewAsType(source, R.id.text_fullname, "field 'textFullname'", TextView.class);
    target.textUsername = Utils.findRequiredViewAsType(source, R.id.text_username, "field 'textUsername'", TextView.class);
    target.textPhone = Utils.findRequiredViewAsType(source, R.id.text_phone, "field 'textPhone'", TextView.class);
    target.textDept = Utils.findRequiredViewAsType(source, R.id.text_dept, "field 'textDept'", TextView.class);
    target.iconExit = Utils.findRequiredViewAsType(source, R.id.icon_exit, "field 'iconExit'", IconView.class);
    target.layoutMessage = Utils.findRequiredViewAsType(source, R.id.layout_message, "field 'layoutMessage'", LinearLayout.class);
    // The icon* containers for message, bulletin, comment, countersign, add-bulletin, rule, server
    // and fallback are bound as RelativeLayout, not as image views.
    target.iconMessage = Utils.findRequiredViewAsType(source, R.id.icon_message, "field 'iconMessage'", RelativeLayout.class);
    target.textMessage = Utils.findRequiredViewAsType(source, R.id.text_message, "field 'textMessage'", TextView.class);
    target.layoutBulletin = Utils.findRequiredViewAsType(source, R.id.layout_bulletin, "field 'layoutBulletin'", LinearLayout.class);
    target.iconBulletin = Utils.findRequiredViewAsType(source, R.id.icon_bulletin, "field 'iconBulletin'", RelativeLayout.class);
    target.textBulletin = Utils.findRequiredViewAsType(source, R.id.text_bulletin, "field 'textBulletin'", TextView.class);
    target.layoutComment = Utils.findRequiredViewAsType(source, R.id.layout_comment, "field 'layoutComment'", LinearLayout.class);
    target.iconComment = Utils.findRequiredViewAsType(source, R.id.icon_comment, "field 'iconComment'", RelativeLayout.class);
    target.textComment = Utils.findRequiredViewAsType(source, R.id.text_comment, "field 'textComment'", TextView.class);
    target.layoutCountersign = Utils.findRequiredViewAsType(source, R.id.layout_countersign, "field 'layoutCountersign'", LinearLayout.class);
    target.iconCountersign = Utils.findRequiredViewAsType(source, R.id.icon_countersign, "field 'iconCountersign'", RelativeLayout.class);
    target.textCountersign = Utils.findRequiredViewAsType(source, R.id.text_countersign, "field 'textCountersign'", TextView.class);
    target.layoutAddBulletin = Utils.findRequiredViewAsType(source, R.id.layout_add_bulletin, "field 'layoutAddBulletin'", LinearLayout.class);
    target.iconAddBulletin = Utils.findRequiredViewAsType(source, R.id.icon_add_bulletin, "field 'iconAddBulletin'", RelativeLayout.class);
    target.textAddBulletin = Utils.findRequiredViewAsType(source, R.id.text_add_bulletin, "field 'textAddBulletin'", TextView.class);
    target.layoutRule = Utils.findRequiredViewAsType(source, R.id.layout_rule, "field 'layoutRule'", LinearLayout.class);
    target.iconRule = Utils.findRequiredViewAsType(source, R.id.icon_rule, "field 'iconRule'", RelativeLayout.class);
    target.textRule = Utils.findRequiredViewAsType(source, R.id.text_rule, "field 'textRule'", TextView.class);
    target.layoutServer = Utils.findRequiredViewAsType(source, R.id.layout_server, "field 'layoutServer'", LinearLayout.class);
    target.iconServer = Utils.findRequiredViewAsType(source, R.id.icon_server, "field 'iconServer'", RelativeLayout.class);
    target.textServer = Utils.findRequiredViewAsType(source, R.id.text_server, "field 'textServer'", TextView.class);
    target.layoutFallback = Utils.findRequiredViewAsType(source, R.id.layout_fallback, "field 'layoutFallback'", LinearLayout.class);
    target.iconFallback = Utils.findRequiredViewAsType(source, R.id.icon_fallback, "field 'iconFallback'", RelativeLayout.class);
    target.textFallback = Utils.findRequiredViewAsType(source, R.id.text_fallback, "field 'textFallback'", TextView.class);
    target.layoutUpdate = Utils.findRequiredViewAsType(source, R.id.layout_update, "field 'layoutUpdate'", LinearLayout.class);
    // iconUpdate and iconQrcode are the only icons bound as ImageView. Swapping either for a
    // container in XML would break this cast.
    target.iconUpdate = Utils.findRequiredViewAsType(source, R.id.icon_update, "field 'iconUpdate'", ImageView.class);
    // The share, clean and about rows bind only their LinearLayout, with no icon or label, apart
    // from textCacheSize under clean.
    target.layoutShare = Utils.findRequiredViewAsType(source, R.id.layout_share, "field 'layoutShare'", LinearLayout.class);
    target.layoutQrcode = Utils.findRequiredViewAsType(source, R.id.layout_qrcode, "field 'layoutQrcode'", LinearLayout.class);
    target.iconQrcode = Utils.findRequiredViewAsType(source, R.id.icon_qrcode, "field 'iconQrcode'", ImageView.class);
    target.layoutClean = Utils.findRequiredViewAsType(source, R.id.layout_clean, "field 'layoutClean'", LinearLayout.class);
    target.textCacheSize = Utils.findRequiredViewAsType(source, R.id.text_cache_size, "field 'textCacheSize'", TextView.class);
    target.layoutAbout = Utils.findRequiredViewAsType(source, R.id.layout_about, "field 'layoutAbout'", LinearLayout.class);
    // The last three pairs bind the new-message, new-bulletin and new-countersign rows, each with
    // a text view for its content.
    target.layoutNewMessage = Utils.findRequiredViewAsType(source, R.id.layout_new_message, "field 'layoutNewMessage'", LinearLayout.class);
    target.textNewMessage = Utils.findRequiredViewAsType(source, R.id.text_new_message, "field 'textNewMessage'", TextView.class);
    target.layoutNewBulletin = Utils.findRequiredViewAsType(source, R.id.layout_new_bulletin, "field 'layoutNewBulletin'", LinearLayout.class);
    target.textNewBulletin = Utils.findRequiredViewAsType(source, R.id.text_new_bulletin, "field 'textNewBulletin'", TextView.class);
    target.layoutNewCountersign = Utils.findRequiredViewAsType(source, R.id.layout_new_countersign, "field 'layoutNewCountersign'", LinearLayout.class);
    target.textNewCountersign = Utils.findRequiredViewAsType(source, R.id.text_new_countersign, "field 'textNewCountersign'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyFragment target = this.target;
    // A second call throws instead of silently doing nothing, because target was cleared by the
    // first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clears the reference before the fields, so the guard above is set even if a later step
    // fails.
    this.target = null;

    // Nulling each field lets the fragment drop its old view tree once the view is gone, for
    // example after onDestroyView. This list must mirror the constructor, with one line for every
    // field bound there.
    target.layoutRoot = null;
    target.textFullname = null;
    target.textUsername = null;
    target.textPhone = null;
    target.textDept = null;
    target.iconExit = null;
    target.layoutMessage = null;
    target.iconMessage = null;
    target.textMessage = null;
    target.layoutBulletin = null;
    target.iconBulletin = null;
    target.textBulletin = null;
    target.layoutComment = null;
    target.iconComment = null;
    target.textComment = null;
    target.layoutCountersign = null;
    target.iconCountersign = null;
    target.textCountersign = null;
    target.layoutAddBulletin = null;
    target.iconAddBulletin = null;
    target.textAddBulletin = null;
    target.layoutRule = null;
    target.iconRule = null;
    target.textRule = null;
    target.layoutServer = null;
    target.iconServer = null;
    target.textServer = null;
    target.layoutFallback = null;
    target.iconFallback = null;
    target.textFallback = null;
    target.layoutUpdate = null;
    target.iconUpdate = null;
    target.layoutShare = null;
    target.layoutQrcode = null;
    target.iconQrcode = null;
    target.layoutClean = null;
    target.textCacheSize = null;
    target.layoutAbout = null;
    target.layoutNewMessage = null;
    target.textNewMessage = null;
    target.layoutNewBulletin = null;
    target.textNewBulletin = null;
    target.layoutNewCountersign = null;
    // Last of the 44 cleared fields. A view added in the constructor needs a matching null line
    // here, or the fragment keeps holding it.
    target.textNewCountersign = null;
  }
}
