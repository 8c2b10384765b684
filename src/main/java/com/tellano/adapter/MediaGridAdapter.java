/*
 * Grid adapter for picked media. Images (type 1) are cropped to fill the cell, and videos (type 2)
 * are fitted inside it with a play icon shown. The remove button drops the item from the caller's
 * list and passes the remaining list to the callback, and the caller is left to refresh the grid.
 */
package com.tellano.adapter;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import androidx.loader.content.CursorLoader;

import com.bumptech.glide.Glide;
import com.tellano.R;
import com.tellano.beans.StorageMedia;
import com.tellano.interfaces.MediaRemoveCallBack;

import java.util.ArrayList;

public class MediaGridAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<StorageMedia> medias;
    private MediaRemoveCallBack mCallback;

    public MediaGridAdapter(Context context, ArrayList<StorageMedia>
            medias, MediaRemoveCallBack callBack) {
        this.context = context;
        this.medias = medias;
        mCallback = callBack;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        // The view is inflated only when no convertView is given, but its content is bound on
        // every call.
        View grid = convertView;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new view is inflated only when no convertView is given. Content is bound on every call.
        if (grid == null) {


            grid = new View(context);
            grid = inflater.inflate(R.layout.adap_gridview_item, null);
        }

            ImageView gridImage = (ImageView) grid.findViewById(R.id.grid_item_image);
            ImageView removeImage = (ImageView) grid.findViewById(R.id.iv_remove_image);
            ImageView playIcon = (ImageView) grid.findViewById(R.id.iv_play);

            if (medias.get(position).getMediaType() == 1) {
                gridImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                Glide.with(context).load(this.medias.get(position).getmUri()).into(gridImage);

                playIcon.setVisibility(View.GONE);

            } else if (medias.get(position).getMediaType() == 2) {
                // CENTER_INSIDE keeps the whole video frame visible, while images use CENTER_CROP
                // and are cut to fill the cell.
                gridImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

                Glide.get(context).getBitmapPool();
                Glide.with(context).load(Uri.parse(this.medias.get(position).getmUri())).into(gridImage);

                playIcon.setVisibility(View.VISIBLE);
            }


            removeImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position was captured when the cell was bound, so the grid must be
                    // refreshed after each removal for later taps to remove the right item.
                    medias.remove(position);
                    mCallback.onRemoveMedia(medias);
                }
            });

        return grid;
    }

    @Override
    public int getCount() {
        return medias.size();
    }

    /**
     * The query runs on the calling thread, and the first row must exist because its DATA value is
     * read without a check.
     */
    public String getImagesRealPathFromURI(Uri contentUri) {
        String[] proj = {MediaStore.Images.Media.DATA};
        CursorLoader loader = new CursorLoader(context, contentUri, proj, null, null, null);
        Cursor cursor = loader.loadInBackground();
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        String result = cursor.getString(column_index);
        cursor.close();

        return result;
    }


    @Override
    public Object getItem(int position) {
        // Every position gives a null item and an id of 0.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }
}
