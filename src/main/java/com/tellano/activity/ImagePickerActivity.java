package com.tellano.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import com.tellano.R;
import com.tellano.app.BaseActivity;
import com.tellano.helperFunction.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Takes a photo with the camera ("image_picker_option" 0) or picks one from the gallery (1) and
 * returns it as a file: address under "path" with RESULT_OK, as its callers upload it by path,
 * together with the caller's "handler". showImagePickerOptions asks which of the two.
 */
public class ImagePickerActivity extends BaseActivity {

    private static final int PICK_REQUEST = 1;
    private File mPhoto;

    /**
     * What the user chose in showImagePickerOptions.
     */
    public interface PickerOptionListener {
        void onTakeCameraSelected();

        void onChooseGallerySelected();
    }

    /**
     * Asks whether to take a photo or choose one, for the profile picture (from 1) or the cover
     * (from 2).
     */
    public static void showImagePickerOptions(Context context, final PickerOptionListener listener, int from) {
        String[] mOptions = {context.getString(R.string.take_photo), context.getString(R.string.choose_from_gallery)};
        new AlertDialog.Builder(context)
                .setTitle(from == 1 ? R.string.profile_picture : R.string.cover_photo)
                .setItems(mOptions, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            listener.onTakeCameraSelected();
                        } else {
                            listener.onChooseGallerySelected();
                        }
                    }
                }).show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            String photo = savedInstanceState.getString("photo");
            mPhoto = photo == null ? null : new File(photo);
        } else if (getIntent().getIntExtra("image_picker_option", 0) == 0) {
            mPhoto = newPhoto();
            Uri output = FileProvider.getUriForFile(this, "com.tellano.provider", mPhoto);
            startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, output), PICK_REQUEST);
        } else {
            startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), PICK_REQUEST);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mPhoto != null) {
            outState.putString("photo", mPhoto.getPath());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            try {
                if (mPhoto == null) {
                    mPhoto = newPhoto();
                    copy(data.getData(), mPhoto);
                }
                setResult(RESULT_OK, new Intent().putExtra("path", Uri.fromFile(mPhoto))
                        .putExtra("handler", getIntent().getIntExtra("handler", 0)));
            } catch (IOException e) {
                Logger.e("ImagePickerActivity: the picked image can't be read: " + e);
            }
        }
        finish();
    }

    /**
     * A new file for a picture, in the app's folder of the external storage.
     */
    private static File newPhoto() {
        File photo = new File(Environment.getExternalStorageDirectory(), "Tellano/IMG_" + System.currentTimeMillis() + ".jpg");
        photo.getParentFile().mkdirs();
        return photo;
    }

    /**
     * Copies the gallery's image into a file of the app's own.
     */
    private void copy(Uri picked, File file) throws IOException {
        try (InputStream in = getContentResolver().openInputStream(picked); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        }
    }
}
