/*
 * Grid adapter for picked media, where type 1 is an image and type 2 is a video shown with a play
 * icon. The remove button moves an item from medias into deleteMedias and passes both lists to the
 * two callbacks. The adapter does not refresh itself, so the caller must react to those callbacks.
 * getImagesRealPathFromURI turns a content URI into a file path by reading the MediaStore DATA
 * column.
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
import com.tellano.interfaces.MediaDeleteCallback;
import com.tellano.interfaces.MediaRemoveCallBack;
import com.tellano.utils.StoragePathResolver;

import java.util.ArrayList;
import java.util.Objects;

public class MediaAdapter extends BaseAdapter {
    private Context context;
    /**
     * Both lists belong to the caller, so removing an item changes the caller's own lists.
     */
    private ArrayList<StorageMedia> medias;
    private ArrayList<StorageMedia> deleteMedias;
    private MediaRemoveCallBack mCallback;
    private MediaDeleteCallback mediaDeleteCallback;

    public MediaAdapter(Context context, ArrayList<StorageMedia>
            medias, ArrayList<StorageMedia> deletevalues, MediaRemoveCallBack callBack, MediaDeleteCallback deleteCallback) {
        this.context = context;
        this.medias = medias;
        this.deleteMedias = deletevalues;
        mCallback = callBack;
        mediaDeleteCallback = deleteCallback;
    }

    public View getView(final int position, final View convertView, ViewGroup parent) {
        View grid = convertView;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new view is inflated only when there is no convertView to recycle; content is bound
        // to either.
        if (grid == null) {


            // Because no parent is passed, the layout_* attributes on the inflated layout's root
            // are not applied.
            grid = inflater.inflate(R.layout.adap_gridview_item, null);
        }

            ImageView gridImage = (ImageView) grid.findViewById(R.id.grid_item_image);
            ImageView removeImage = (ImageView) grid.findViewById(R.id.iv_remove_image);
            ImageView playIcon = (ImageView) grid.findViewById(R.id.iv_play);

            // Media types other than 1 and 2 load no picture and leave the play icon as it was on
            // the recycled view.
            if (medias.get(position).getMediaType() == 1) {
                gridImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                ParcelFileDescriptor mInputPFD;

                Uri uri = Uri.parse(this.medias.get(position).getmUri());
                try {
                    // These providers' URIs are decoded straight from a file descriptor instead of via Glide
                    if (StoragePathResolver.isWhatsappUri(uri) || StoragePathResolver.isFacebookUri(uri) || StoragePathResolver.isGooglePhotosUri(uri)) {
                        mInputPFD = context.getContentResolver().openFileDescriptor(uri, "r");
                        // The whole bitmap is decoded on the calling thread. A null descriptor
                        // makes requireNonNull throw, and the catch below handles that.
                        gridImage.setImageBitmap(BitmapFactory.decodeFileDescriptor(Objects.requireNonNull(mInputPFD).getFileDescriptor()));
                        mInputPFD.close();

                    } else {
                        Glide.with(context).load(this.medias.get(position).getmUri()).into(gridImage);

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


                playIcon.setVisibility(View.GONE);

            } else if (medias.get(position).getMediaType() == 2) {
                gridImage.setScaleType(ImageView.ScaleType.CENTER_CROP);

                Glide.get(context).getBitmapPool();
                // Glide draws a frame from the video URI as the thumbnail.
                Glide.with(context).load(Uri.parse(this.medias.get(position).getmUri())).into(gridImage);

                playIcon.setVisibility(View.VISIBLE);
            }


            removeImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The item must be copied into deleteMedias before remove(position) shifts the
                    // list. Removing position 1 of [a,b,c] adds b to deleteMedias and leaves
                    // medias as [a,c].
                    deleteMedias.add(medias.get(position));
                    medias.remove(position);
                    mediaDeleteCallback.onDeleteMedia(deleteMedias);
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
     * loadInBackground runs the query on the calling thread. The cursor must hold at least one
     * row, because the first row's DATA value is read without checking moveToFirst.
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
        // getItem returns null and getItemId returns 0 for every position.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }
}
