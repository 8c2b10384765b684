package com.tellano.utils;

import android.graphics.Bitmap;
import android.os.Environment;

import com.tellano.helperFunction.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Keeps downloaded pictures (such as the Facebook profile picture) as JPEG files in the app's
 * "Tellano" folder on the external storage, under the name the caller gives without ".jpg".
 */
public class ImageStorage {

    private static File getDirectory() {
        return new File(Environment.getExternalStorageDirectory(), "/Tellano");
    }

    public static boolean checkifImageExists(String imageName) {
        return getImage("/" + imageName + ".jpg").exists();
    }

    /**
     * The path is relative to the folder and starts with "/", for example "/fb_profile_pic.jpg".
     */
    public static File getImage(String imagePath) {
        return new File(getDirectory() + imagePath);
    }

    /**
     * Writes the bitmap as a JPEG, replacing any file of the same name. A null bitmap (a failed
     * download) writes nothing.
     */
    public static void saveToSdCard(Bitmap bitmap, String imageName) {
        if (bitmap == null) {
            return;
        }
        File directory = getDirectory();
        directory.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(directory, imageName + ".jpg"))) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            Logger.e("ImageStorage could not save " + imageName + ": " + e);
        }
    }
}
