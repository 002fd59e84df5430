/*
 * Binds the holder's ivGallery field to the iv_image view found inside the item view. It throws
 * with a message naming that field if the view is missing or has the wrong type.
 */
package com.mirivel.tiktokprofpicsdownload.adapter;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;

import com.mirivel.tiktokprofpicsdownload.R;

public class BaseRecyclerViewVideoListAdapter$CustomViewHolder_ViewBinding implements Unbinder {
  private BaseRecyclerViewVideoListAdapter.CustomViewHolder target;

  public BaseRecyclerViewVideoListAdapter$CustomViewHolder_ViewBinding(BaseRecyclerViewVideoListAdapter.CustomViewHolder target, View source) {
    this.target = target;

    target.ivGallery = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.iv_image, "field 'ivGallery'", ImageView.class);
  }

  @Override
  public void unbind() {
  }
}
