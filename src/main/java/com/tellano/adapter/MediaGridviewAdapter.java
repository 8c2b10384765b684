/*
 * Shows a grid of picked media items, each cell with a remove button. getView binds one
 * StorageMedia per cell: type 1 is drawn as an image and type 2 as a video thumbnail with a play
 * icon. Tapping remove moves the item from the shared list into deleteMedias and hands the
 * shortened list to the callback, while getCount reads the list size directly.
 */
package com.tellano.adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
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
import com.tellano.utils.StoragePathResolver;

import java.util.ArrayList;
import java.util.Objects;

public class MediaGridviewAdapter extends BaseAdapter {

    /**
     * Assigned the caller's list in the constructor, so removals here change that same list
     * object.
     */
    private ArrayList<StorageMedia> medias = new ArrayList<>();
    private Context context;
    /**
     * Collects each item the user removes, in removal order.
     */
    private ArrayList<StorageMedia> deleteMedias = new ArrayList<>();
    private MediaRemoveCallBack mCallback;

    private MediaRemoveCallBack mediaRemoveCallBack;

    public MediaGridviewAdapter(Context context, ArrayList<StorageMedia> medias, MediaRemoveCallBack ObjCallBack) {
        this.context = context;
        this.medias = medias;
        this.mCallback = ObjCallBack;
    }

    public View getView(final int position, View convertView, ViewGroup arg2) {
        LayoutInflater mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // A view is inflated only when convertView is null; a recycled one is bound again for
        // this position.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.adap_gridview_item, null);
        }

        ImageView imageView = (ImageView) convertView.findViewById(R.id.grid_item_image);
        ImageView remove_imageview = (ImageView) convertView.findViewById(R.id.iv_remove_image);
        ImageView imagePlay = (ImageView) convertView.findViewById(R.id.iv_play);
        // Type 1: URIs from the WhatsApp, Facebook or Google Photos providers are decoded straight
        // from a read-only file descriptor, and every other URI goes through Glide. Any failure,
        // including a null descriptor, is caught and printed, leaving the cell without a new
        // image.
        if (medias.get(position).getMediaType() == 1) {
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

            Uri uri = Uri.parse(medias.get(position).getmUri());
            try {
                if (StoragePathResolver.isWhatsappUri(uri) || StoragePathResolver.isFacebookUri(uri) || StoragePathResolver.isGooglePhotosUri(uri)) {
                    ParcelFileDescriptor parcelFileDescriptor =
                            context.getContentResolver().openFileDescriptor(uri, "r");
                    Objects.requireNonNull(parcelFileDescriptor);

                    imageView.setImageBitmap(BitmapFactory.decodeFileDescriptor(parcelFileDescriptor.getFileDescriptor()));
                } else {
                    Glide.with(context)
                            .load(medias.get(position).getmUri())
                            .into(imageView);
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            imagePlay.setVisibility(View.GONE);
        } else if (medias.get(position).getMediaType() == 2) {
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

            Glide.get(context).getBitmapPool();
            Glide.with(context)
                    .load(Uri.parse(medias.get(position).getmUri()))
                    .into(imageView);

            imagePlay.setVisibility(View.VISIBLE);
        }

        // The listener captures the position from this getView call. For example, tapping remove
        // on cell 2 of 4 records item 2, removes it so the list holds 3 entries, and passes that
        // list to the callback.
        remove_imageview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteMedias.add(medias.get(position));
                medias.remove(position);
                mCallback.onRemoveMedia(medias);
            }
        });
        return convertView;
    }

    @Override
    public int getCount() {
        return medias.size();
    }

    /**
     * Resolves a content URI to the path in MediaStore's DATA column. loadInBackground runs the
     * query on the calling thread, and the value comes from the first row of the result.
     */
    public String getImagesRealPathFromURI(Uri contentUri) {
        String[] proj = {MediaStore.Images.Media.DATA};
        CursorLoader loader = new CursorLoader(context, contentUri, proj, null, null, null);
        Cursor cursor = loader.loadInBackground();
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        return cursor.getString(column_index);
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }
}
