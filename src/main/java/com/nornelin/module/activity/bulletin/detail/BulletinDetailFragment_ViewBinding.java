/*
 * Links the fragment's view fields to views inside its inflated layout by id, and clears them on
 * unbind. Each lookup is required, so a missing or mistyped view fails with the field's name in
 * the message.
 */
package com.nornelin.module.activity.bulletin.detail;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nornelin.baselib.widget.RoundImageView;
import com.nornelin.module.R;

public class BulletinDetailFragment_ViewBinding implements Unbinder {
  private BulletinDetailFragment target;

  @UiThread
  public BulletinDetailFragment_ViewBinding(BulletinDetailFragment target, View source) {
    // source is the view returned from onCreateView, so the lookups are limited to the fragment's
    // own layout.
    this.target = target;

    target.bulletinCont = Utils.findRequiredViewAsType(source, R.id.bulletin_content, "field 'bulletinCont'", TextView.class);
    target.senderName = Utils.findRequiredViewAsType(source, R.id.sender_name, "field 'senderName'", TextView.class);
    target.readBulletinCnt = Utils.findRequiredViewAsType(source, R.id.read_bulletin_cnt, "field 'readBulletinCnt'", TextView.class);
    target.signature = Utils.findRequiredViewAsType(source, R.id.signature, "field 'signature'", RoundImageView.class);
    target.signatureRl = Utils.findRequiredViewAsType(source, R.id.signature_rl, "field 'signatureRl'", RelativeLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.attachment_image, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BulletinDetailFragment target = this.target;
    // Nulling target first makes a repeated unbind throw, which matters because onDestroyView
    // calls unbind each time the view is torn down.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bulletinCont = null;
    target.senderName = null;
    target.readBulletinCnt = null;
    target.signature = null;
    target.signatureRl = null;
    target.recyclerView = null;
  }
}
