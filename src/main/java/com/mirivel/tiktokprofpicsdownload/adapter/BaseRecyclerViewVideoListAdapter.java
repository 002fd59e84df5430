/*
 * Concrete BaseListAdapter whose items are File objects, each shown as a decoded bitmap in the
 * iv_image view of custom_layout. ButterKnife fills the holder's view field. It also exposes two
 * MediaStore column arrays for video queries, one holding the row ID and one the file path.
 */
package com.mirivel.tiktokprofpicsdownload.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.mirivel.tiktokprofpicsdownload.R;

import java.io.File;

public class BaseRecyclerViewVideoListAdapter extends BaseListAdapter {
    public static String[] ID_PROJECTION = new String[]
            {
                    MediaStore.Video.Media._ID,
            };

    public static String[] DATA_PROJECTION = new String[]{MediaStore.Video.Media.DATA};

    public BaseRecyclerViewVideoListAdapter(Context context)
    {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder createHolder(View itemView)
    {
        return new CustomViewHolder(itemView);
    }

    @Override
    public void bindHolder(RecyclerView.ViewHolder holder, Object item, int position)
    {
        ((CustomViewHolder)holder).bind(item, position);
    }

    @Override
    public int getLayoutId()
    {
        return R.layout.custom_layout;
    }

    class CustomViewHolder extends RecyclerView.ViewHolder
    {
        @BindView(R.id.iv_image)
        ImageView ivGallery;
        CustomViewHolder(View itemView)
        {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
        public void bind(Object item, int position)
        {
            // Items must be File instances or the cast throws. A file that no longer exists is
            // skipped, which leaves whatever image the reused view last showed.
            File file = (File) item;
            if(file.exists())
            {
                // Decodes the whole file at full size on the calling thread. decodeFile returns
                // null for data it cannot decode, which clears the image.
                Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                ivGallery.setImageBitmap(bitmap);

            }
        }
    }

    public class VideoListAdapter_ViewBinding implements Unbinder {
        @Override
        public void unbind() {

        }
    }
}
