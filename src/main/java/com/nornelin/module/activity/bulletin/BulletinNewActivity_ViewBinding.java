/*
 * Looks up ten views of a bulletin-composing screen by resource id and stores each in a field of
 * the activity, then clears those fields again on unbind. The one-argument constructor uses the
 * activity window's decor view as the lookup root and delegates to the two-argument one. That
 * constructor lets the base binding run first and then fills the fields. Unbind works only once:
 * it drops the activity, nulls every field it set and then calls the base unbind.
 */
package com.nornelin.module.activity.bulletin;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.internal.Utils;

import com.allen.library.SuperTextView;
import com.nornelin.baselib.widget.RoundImageView;
import com.nornelin.module.R;
import com.nornelin.module.base.BaseActivity_ViewBinding;

public class BulletinNewActivity_ViewBinding extends BaseActivity_ViewBinding {
  private BulletinNewActivity target;

  @UiThread
  public BulletinNewActivity_ViewBinding(BulletinNewActivity target) {
    // The decor view is the search root, so the activity's layout must already be set, or the
    // required lookups below find nothing and throw.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BulletinNewActivity_ViewBinding(BulletinNewActivity target, View source) {
    // The base binding runs before this class's fields are filled, so its own views are bound
    // first.
    super(target, source);

    // The activity is kept so that unbind can null the same fields and detect a second call.
    this.target = target;

    // Each lookup throws if the id is not under source or the view is not of the given class; the
    // quoted text names the field in that error.
    target.bulletinContentET = Utils.findRequiredViewAsType(source, R.id.bulletin_content, "field 'bulletinContentET'", EditText.class);
    target.bulletinReceiverSTV = Utils.findRequiredViewAsType(source, R.id.bulletin_receiver, "field 'bulletinReceiverSTV'", SuperTextView.class);
    target.signature = Utils.findRequiredViewAsType(source, R.id.signature, "field 'signature'", SuperTextView.class);
    target.expireDate = Utils.findRequiredViewAsType(source, R.id.expire_date, "field 'expireDate'", SuperTextView.class);
    target.signatureLayout = Utils.findRequiredViewAsType(source, R.id.signature_layout, "field 'signatureLayout'", RelativeLayout.class);
    target.signatureImage = Utils.findRequiredViewAsType(source, R.id.signature_image, "field 'signatureImage'", RoundImageView.class);
    target.signatureDel = Utils.findRequiredViewAsType(source, R.id.signature_del, "field 'signatureDel'", ImageView.class);
    target.bulletinContentLL = Utils.findRequiredViewAsType(source, R.id.bulletin_content_LL, "field 'bulletinContentLL'", LinearLayout.class);
    target.publishB = Utils.findRequiredViewAsType(source, R.id.bulletin_publish, "field 'publishB'", Button.class);
    target.bulletinImageList = Utils.findRequiredViewAsType(source, R.id.bulletin_image_list, "field 'bulletinImageList'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    BulletinNewActivity target = this.target;
    // A null target means unbind already ran, so a repeated call fails loudly instead of doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bulletinContentET = null;
    target.bulletinReceiverSTV = null;
    target.signature = null;
    target.expireDate = null;
    target.signatureLayout = null;
    target.signatureImage = null;
    target.signatureDel = null;
    target.bulletinContentLL = null;
    target.publishB = null;
    target.bulletinImageList = null;

    // The base unbind runs last, the reverse of the constructor's order.
    super.unbind();
  }
}
