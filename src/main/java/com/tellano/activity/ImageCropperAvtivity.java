/*
 * Shows an image file, turned upright from its EXIF orientation, in a fixed-aspect crop view and
 * returns the crop to the caller. onCreate binds views, loads the bitmap from the "image_uri"
 * extra, then rebinds the back and crop controls to the toolbar's children before attaching this
 * activity as their click listener, so the order of those calls matters. Pressing crop writes the
 * cropped bitmap to a timestamped file under external storage and finishes with result code 3000,
 * putting the file Uri and a success flag in the result Intent.
 */
package com.tellano.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;

import com.tellano.R;
import com.tellano.app.BaseActivity;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageCropperAvtivity extends BaseActivity implements View.OnClickListener{

    private CropImageView mCropperView;
    private Uri mUri = null;
    private ImageView ivBack;
    private LinearLayout llCropperContainer;
    /**
     * Static, so the last crop stays readable through the class after this activity finishes; each
     * onCreate resets it to null in initViews.
     */
    public static Bitmap mCroppedBitmap;
    private Button btnCrop;
    private Toolbar mToolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cropper);

        initViews();
        try {
            getDataIntent();
        }catch (Exception e){
            e.printStackTrace();
        }
        getToolBar();
        setListners();
    }

    /**
     * Treats the "image_uri" extra as a plain file path, not a content Uri. If the file can't be
     * decoded or its EXIF can't be read, the exception lands here and the activity finishes
     * without setting a result.
     */
    private void getDataIntent(){
        try{
            String mImageUri = getIntent().getStringExtra("image_uri");

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            Bitmap bitmap = null;
            bitmap = ImageCropperAvtivity.rotateImage(mImageUri);
            mCropperView.setImageBitmap(bitmap);
        }catch (Exception e){
            e.printStackTrace();
            finish();
        }

    }

    /**
     * Runs after initViews and replaces ivBack and btnCrop with the views inside the toolbar;
     * onClick matches the toolbar ids iv_crop_back and btn_crop, so listeners must be attached
     * after this call.
     */
    private void getToolBar(){
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        ivBack = (ImageView) mToolbar.findViewById(R.id.iv_crop_back);
        btnCrop = (Button)mToolbar.findViewById(R.id.btn_crop);
    }

    private void setListners(){
        ivBack.setOnClickListener(this);
        btnCrop.setOnClickListener(this);
    }

    private void initViews(){
        btnCrop = (Button)findViewById(R.id.btn_crop);
        ivBack = (ImageView)findViewById(R.id.iv_back);
        mCropperView = (CropImageView)findViewById(R.id.cropImageView);
        llCropperContainer = (LinearLayout)findViewById(R.id.ll_cropper_frame);

        mCroppedBitmap = null;
        mCropperView.setFixedAspectRatio(true);
    }

    /**
     * Decodes the whole file at its native size; a null decode makes the getWidth call in the
     * overload throw, and getDataIntent handles that.
     */
    private static Bitmap rotateImage(String filepath) throws IOException {
        Bitmap bitmap = BitmapFactory.decodeFile(filepath);
        return rotateImage(bitmap, filepath);
    }

    // Rotates the bitmap according to the EXIF orientation of the file
    private static Bitmap rotateImage(Bitmap bitmap, String filepath) throws IOException {
        ExifInterface ei = new ExifInterface(filepath);
        int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                ExifInterface.ORIENTATION_NORMAL);

        int rotate = 0;
        // Only the three pure rotation tags change the angle; normal, missing, flipped and
        // transposed orientations all leave it at 0. For example ORIENTATION_ROTATE_90 on a
        // 4000x3000 bitmap yields a 3000x4000 result, drawn with bilinear filtering because of the
        // true flag.
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_270:
                rotate = 270;
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                rotate = 180;
                break;
            case ExifInterface.ORIENTATION_ROTATE_90:
                rotate = 90;
                break;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(rotate);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_crop_back:
                finish();
                break;

            case R.id.btn_crop:
                // The cropped result may be null; then no file is written and the result carries
                // val=false.
                mCroppedBitmap = mCropperView.getCroppedImage();
                Intent uploadBio = new Intent();
                Uri croppedUri = mCroppedBitmap != null ? getImageUri(this,mCroppedBitmap) : null;
                if(croppedUri!= null){
                    // Stored as the Uri's string form with the file scheme, so the receiver has to
                    // parse it back.
                    uploadBio.putExtra("image_uri", ""+croppedUri);
                    uploadBio.putExtra("val", true);
                }else{
                    uploadBio.putExtra("val",false);
                }
                // Code 3000 is sent for both outcomes; the caller tells success from failure by
                // the "val" boolean.
                setResult(3000, uploadBio);
                finish();
                break;
            default:
                break;
        }
    }
    /**
     * Returns a file Uri for the written image, or null when opening or writing the file throws.
     * The folder is created on demand under the external storage root; if that fails, the
     * FileOutputStream constructor throws and null is returned.
     */
    public Uri getImageUri(Context inContext, Bitmap inImage) {
        File CroppedImageFile = null;

        File folder = new File(Environment.getExternalStorageDirectory(),
                "/"+"tellano"+"");
        if (!folder.exists()) {
            folder.mkdirs();
        }
        String timeStamp = String.valueOf(System.currentTimeMillis());

        // Millisecond timestamps keep names distinct unless two crops land in the same
        // millisecond.
        CroppedImageFile = new File(folder, timeStamp + "_chat.jpg");


        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Encoded as PNG, which is lossless, so the quality value 0 has no effect.
        inImage.compress(Bitmap.CompressFormat.PNG, 0, bytes);
        byte[] bb = bytes.toByteArray();


        FileOutputStream fo = null;
        try {
            fo = new FileOutputStream(CroppedImageFile);
            fo.write(bb);
            fo.flush();
            fo.close();
        } catch (IOException e) {
            e.printStackTrace();
            if (fo != null) {
                try {
                    fo.close();
                } catch (IOException ignored) {
                }
            }
            // Removes any partly written file so a failed write leaves nothing behind.
            CroppedImageFile.delete();
            return null;
        }


        return Uri.fromFile(CroppedImageFile);
    }

}
