/*
 * Plays a video whose address comes in the "video_data" extra, showing the "thumbnail" image
 * through Picasso until playback is ready. A download icon saves the video into a Tellano folder
 * on external storage. The steps in onCreate depend on their order: initViews binds the views,
 * setData reads the link and loads the thumbnail, then playVideoFromUrl uses both. Downloading
 * starts either at once, when hasPermission returns true, or from onRequestPermissionsResult once
 * write access is granted.
 */
package com.tellano.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.Toast;
import android.widget.VideoView;

import com.tellano.R;
import com.tellano.app.BaseActivity;
import com.tellano.utils.TellaNoHelper;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

public class ZoomVideoActivity extends BaseActivity {
    /**
     * Passed to hasPermission and matched as the literal 1 in onRequestPermissionsResult, so both
     * must change together.
     */
    private static final int MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL = 1;
    private VideoView videoView = null;
    private ImageView ivPlay,ivThumbVideo,ivDownload;
    private MediaController mediaController = null;
    private ProgressBar mProgressBar = null;
    private String link;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zoom_video);
        initViews();
        setData();
        playVideoFromUrl();
    }
    /**
     * Without a network this only shows a toast, and the thumbnail stays in place. Otherwise the
     * play icon and progress bar are shown until onPrepared hides them and the thumbnail. Any
     * exception here, such as Uri.parse receiving a missing link, hides the play icon and
     * thumbnail instead.
     */
    private void playVideoFromUrl() {
        if (TellaNoHelper.isNetworkAvailable(this)) {
            try {
                mediaController.setAnchorView(videoView);
                Uri uri = Uri.parse(link);
                videoView.setMediaController(new MediaController(this));
                videoView.setVideoURI(uri);
                videoView.requestFocus();
                videoView.start();
                ivPlay.setVisibility(View.VISIBLE);
                mProgressBar.setVisibility(View.VISIBLE);
                videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mediaPlayer) {
                        mediaPlayer.start();
                        ivThumbVideo.setVisibility(View.GONE);
                        mProgressBar.setVisibility(View.GONE);
                        ivPlay.setVisibility(View.GONE);
                        // When the video size changes, the indicators are hidden again and start
                        // is called again.
                        mediaPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
                            @Override
                            public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                                mProgressBar.setVisibility(View.GONE);
                                ivPlay.setVisibility(View.GONE);
                                mp.start();
                            }
                        });
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                ivPlay.setVisibility(View.GONE);
                ivThumbVideo.setVisibility(View.GONE);
            }
        } else {
            TellaNoHelper.showToastSnackbar(this,getString(R.string.no_internet).toUpperCase());
            }

    }
    private void setData() {
        Intent intetn=getIntent();
        // link is null when the extra is absent, and playVideoFromUrl and DownloadMedia both use
        // it.
        link =intetn.getStringExtra("video_data");
        String thumbnail=intetn.getStringExtra("thumbnail");

        // The placeholder color is shown until Picasso finishes loading the thumbnail into
        // ivThumbVideo.
        Picasso.with(this).load(thumbnail).placeholder(R.color.video_thumbnail_color).into(ivThumbVideo);


    }


    private void initViews() {

        // An exception anywhere in this block only shows an "Error connecting" toast, and
        // listeners after the failing line are never attached.
        try{
            mProgressBar = (ProgressBar) findViewById(R.id.progressbar);
            videoView = (VideoView) findViewById(R.id.video_view);
            ivPlay = (ImageView) findViewById(R.id.iv_play);
            ivThumbVideo = (ImageView) findViewById(R.id.video_thumbnail);
            ivDownload = (ImageView) findViewById(R.id.download);
            mediaController = new MediaController(this);

            ((ImageView)findViewById(R.id.iv_back)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            ivDownload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(hasPermission(ZoomVideoActivity.this,android.Manifest. permission.WRITE_EXTERNAL_STORAGE,MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL))
                        new DownloadMedia().execute(link);            }
            });

        }catch (Exception e)
        {
            Toast.makeText(ZoomVideoActivity.this,"Error connecting",Toast.LENGTH_SHORT).show();
        }


    }

    @Override
    public void onRequestPermissionsResult(int requestCode,String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 1: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    new DownloadMedia().execute(link);
                }
            }
        }
    }

    /**
     * Same flow as a download task: toasts on start, finish and cancel. The result is the saved
     * path, or "" after an IOException.
     */
    @SuppressLint("StaticFieldLeak")
    private class DownloadMedia extends AsyncTask<String, Integer, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            Toast.makeText(ZoomVideoActivity.this, "Download Started", Toast.LENGTH_SHORT).show();
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if (s == null || s.isEmpty()) {
                Toast.makeText(ZoomVideoActivity.this, "Download Failed", Toast.LENGTH_SHORT).show();
                return;
            }
            Toast.makeText(ZoomVideoActivity.this, "Download Complete", Toast.LENGTH_SHORT).show();
        }

        @Override
        protected void onCancelled(String s) {
            super.onCancelled(s);
            Toast.makeText(ZoomVideoActivity.this, "Download Candelled", Toast.LENGTH_SHORT).show();
        }

        @Override
        protected String doInBackground(String... strings) {
            String urldownload = "";
            try {
                urldownload = saveImage(strings[0]);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return urldownload;
        }

        /**
         * The name is taken from the last segment of URL.getFile(), as in /v/clip.mp4 giving
         * "clip.mp4". mkdirs also creates any missing parent folders.
         */
        String saveImage(String myUrl) throws IOException {
            URL url = new URL(myUrl);
            String fileName[] = url.getFile().split("/");
            String image = fileName[fileName.length-1];

            File direct = new File(Environment.getExternalStorageDirectory(),"/Tellano");

            if (!direct.exists()) {
                direct.mkdirs();
            }
            direct.mkdir();
            String pathFile = direct + File.separator + image;
            System.out.println(pathFile);

            // Both streams are closed even on failure. The video is copied in 2048-byte chunks
            // until read returns -1, overwriting any file of the same name.
            try (InputStream is = url.openStream(); OutputStream os = new FileOutputStream(pathFile)) {
                // read bytes
                byte[] bytes = new byte[2048];
                int length;
                while ((length = is.read(bytes)) != -1) {
                    os.write(bytes, 0, length);
                }
            }

            return pathFile;
        }
    }
}
