/*
 * Shares a feed post through the system chooser, picking the content by what the post holds:
 * images first, then videos, then plain text. The signed-in user's profile is read as JSON from
 * shared preferences so that the sender's name can go into a footer added to every shared text.
 * Image posts are handled on a new thread. That thread downloads each picture, stores it in the
 * device's image collection and attaches the resulting content URIs to the same Intent that the
 * calling thread began building.
 */
package com.tellano.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.Toast;

import com.google.gson.Gson;
import com.tellano.beans.FeedBean;
import com.tellano.beans.MediaBean;
import com.tellano.beans.UserBean;
import com.tellano.preferences.AppSharedPreference;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

public class SharePost  {
    Context mActivity;
    /**
     * Builds one Intent per call. The video and text cases launch the chooser right away, while
     * the image cases launch it later from their worker thread.
     */
    public void sharePost(final FeedBean mFeedBean, final Activity mActivity) {
        {
            UserBean influencerUser = new UserBean();
            // The stored profile JSON replaces the empty UserBean made above; only the name from
            // it is used, in the footer.
            String user_profile = AppSharedPreference.getInstance(mActivity).getUserProfile();
            Gson gson1 = new Gson();
            influencerUser = gson1.fromJson(user_profile, UserBean.class);
            // Footer added after the post or video text in every branch, so the recipient sees who
            // shared it.
            String Shared_text = "\n\nShared from Tellano \nBy " + influencerUser.getName() + "\nhttp://share.example/app\n";
            // Effectively final, so the anonymous Runnables below can capture it and finish
            // filling it off the calling thread.
            Intent share = new Intent();

            // Images win over videos: videos are only looked at when the image list is null.
            if (mFeedBean.getImages() != null) {
                share.setType("image/*");
                final ArrayList<MediaBean> mediaBeans = mFeedBean.getImages();
                // Checked before the size branches, so a GIF in first position stops the share for
                // any image count. The branches for two to four images repeat the check for their
                // other entries.
                if (mediaBeans.get(0).getFile().contains(".gif")) {
                    Toast.makeText(mActivity, "GIF sharing not available.", Toast.LENGTH_SHORT).show();
                    return;
                }
                // start one image sharing, if post contains one image
                if (mediaBeans.size() == 1) {
                    try {
                        // The download does network I/O, which Android does not allow on the main
                        // thread, so the work runs on a plain new Thread.
                        Thread thread = new Thread(new Runnable() {
                            public void run() {
                                Bitmap bitmap = null;
                                try {
                                    // Download first, then insert into the media store, so another
                                    // app receives a content URI instead of a remote address.
                                    bitmap = download(mediaBeans.get(0).getFile());
                                    Uri uri = getImageUri(mActivity, bitmap);
                                    share.putExtra(Intent.EXTRA_TEXT, mFeedBean.getPost() + Shared_text);
                                    // A single image uses ACTION_SEND with one URI in
                                    // EXTRA_STREAM, unlike the multi-image branches.
                                    share.setAction(Intent.ACTION_SEND);
                                    share.putExtra(Intent.EXTRA_STREAM, uri);
                                    mActivity.startActivity(Intent.createChooser(share, "Share Post to.."));
                                } catch (Exception e) {
                                    // A failed download or insert is only printed; no chooser
                                    // opens and the user gets no message.
                                    e.printStackTrace();
                                }

                            }
                        });
                        thread.start();


                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } else if (mediaBeans.size() == 2) {
                    if (mediaBeans.get(0).getFile().contains(".gif") || mediaBeans.get(1).getFile().contains(".gif")) {
                        Toast.makeText(mActivity, "GIF sharing not available.", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // start two images sharing,  if post contains two images

                    Thread thread = new Thread(new Runnable() {
                        public void run() {
                            try {
                                Bitmap bitmap1 = download(mediaBeans.get(0).getFile());
                                Uri uri1 = getImageUri(mActivity, bitmap1);
                                Bitmap bitmap2 = download(mediaBeans.get(1).getFile());
                                Uri uri2 = getImageUri(mActivity, bitmap2);

                                // ACTION_SEND_MULTIPLE expects EXTRA_STREAM as an ArrayList of
                                // URIs, hence the list and putParcelableArrayListExtra.
                                ArrayList<Uri> imageUris = new ArrayList<>();
                                imageUris.add(uri1);
                                imageUris.add(uri2);
                                share.putExtra(Intent.EXTRA_TEXT, mFeedBean.getPost() + Shared_text);
                                share.setAction(Intent.ACTION_SEND_MULTIPLE);
                                share.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);
                                mActivity.startActivity(Intent.createChooser(share, "Share Post to.."));
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    });
                    thread.start();

                } else if (mediaBeans.size() == 3) {
                    if (mediaBeans.get(0).getFile().contains(".gif") || mediaBeans.get(1).getFile().contains(".gif")||
                            mediaBeans.get(2).getFile().contains(".gif")) {
                        Toast.makeText(mActivity, "GIF sharing not available.", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // start three images sharing,  if post contains three images
                    Thread thread = new Thread(new Runnable() {
                        public void run() {
                            try {

                                Bitmap bitmap1 = download(mediaBeans.get(0).getFile());
                                Uri uri1 = getImageUri(mActivity, bitmap1);
                                Bitmap bitmap2 = download(mediaBeans.get(1).getFile());
                                Uri uri2 = getImageUri(mActivity, bitmap2);
                                Bitmap bitmap3 = download(mediaBeans.get(2).getFile());
                                Uri uri3 = getImageUri(mActivity, bitmap3);

                                ArrayList<Uri> imageUris = new ArrayList<>();
                                imageUris.add(uri1);
                                imageUris.add(uri2);
                                imageUris.add(uri3);
                                share.putExtra(Intent.EXTRA_TEXT, mFeedBean.getPost() + Shared_text);
                                share.setAction(Intent.ACTION_SEND_MULTIPLE);
                                share.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);
                                mActivity.startActivity(Intent.createChooser(share, "Share Post to.."));
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    });
                    thread.start();

                } else if (mediaBeans.size() == 4) {
                    if (mediaBeans.get(0).getFile().contains(".gif") || mediaBeans.get(1).getFile().contains(".gif")||
                            mediaBeans.get(2).getFile().contains(".gif")|| mediaBeans.get(3).getFile().contains(".gif")) {
                        Toast.makeText(mActivity, "GIF sharing not available.", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // start four images sharing,  if post contains four images

                    Thread thread = new Thread(new Runnable() {
                        public void run() {
                            try {
                                Bitmap bitmap1 = download(mediaBeans.get(0).getFile());
                                Uri uri1 = getImageUri(mActivity, bitmap1);
                                Bitmap bitmap2 = download(mediaBeans.get(1).getFile());
                                Uri uri2 = getImageUri(mActivity, bitmap2);
                                Bitmap bitmap3 = download(mediaBeans.get(2).getFile());
                                Uri uri3 = getImageUri(mActivity, bitmap3);
                                Bitmap bitmap4 = download(mediaBeans.get(3).getFile());
                                Uri uri4 = getImageUri(mActivity, bitmap4);

                                ArrayList<Uri> imageUris = new ArrayList<>();
                                imageUris.add(uri1);
                                imageUris.add(uri2);
                                imageUris.add(uri3);
                                imageUris.add(uri4);
                                share.putExtra(Intent.EXTRA_TEXT, mFeedBean.getPost() + Shared_text);
                                share.setAction(Intent.ACTION_SEND_MULTIPLE);
                                share.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);
                                mActivity.startActivity(Intent.createChooser(share, "Share Post to.."));
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    });
                    thread.start();
                }
            } else if (mFeedBean.getVideos() != null) {
                // share the first video link, if post contains videos
                ArrayList<MediaBean> mediaBeans = mFeedBean.getVideos();
                // A video is shared as text: only the first video's file address plus the footer,
                // without the post text.
                share.setType("text/plain");
                share.setAction(Intent.ACTION_SEND);
                share.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                share.putExtra(Intent.EXTRA_TEXT, mediaBeans.get(0).getFile()+Shared_text);
                mActivity.startActivity(Intent.createChooser(share, "Share Post to.."));

            } else {
                // No media at all: the post text plus the footer is sent as plain text.
                share.setType("text/plain");
                share.setAction(Intent.ACTION_SEND);
                share.putExtra(Intent.EXTRA_TEXT, mFeedBean.getPost()+Shared_text);
                mActivity.startActivity(Intent.createChooser(share, "Share Post to.."));
            }
        }
    }

    /**
     * Saves the bitmap into the shared image collection and returns the URI the media store hands
     * back. Every call adds a new entry titled "Title", so repeated shares leave copies on the
     * device.
     */
    public Uri getImageUri(Context inContext, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        // insertImage returns the stored image's content URI as a string, which is then parsed
        // back into a Uri for the share Intent.
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
        return Uri.parse(path);
    }

    /**
     * Downloads one image and closes the connection's stream.
     */
    private static Bitmap download(String file) throws IOException {
        // Try-with-resources closes the connection's stream after decoding, even when decoding
        // throws.
        try (InputStream in = new URL(file).openConnection().getInputStream()) {
            return BitmapFactory.decodeStream(in);
        }
    }
}
