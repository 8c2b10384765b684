/*
 * Plays a video from the URL in the "video_data" extra and can copy that file to a "Tellano"
 * folder on external storage. The player is created in onStart or onResume and released in onPause
 * or onStop. Position, window and play/pause state are saved on release and restored on the next
 * start. A download click checks the write permission first; when the check fails, the copy starts
 * from onRequestPermissionsResult instead. The copy runs in an AsyncTask, and each stage of it
 * shows a toast.
 */
package com.tellano.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.tellano.R;
import com.tellano.app.BaseActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Plays the URL passed in the "video_data" extra and can save that file under a "Tellano" folder
 * on external storage.
 */
public class ExoPlayerActivity extends BaseActivity {


    private static final String TAG = "MainActivity";
    private PlayerView playerView;

    private SimpleExoPlayer player;

    /**
     * Saved by releasePlayer and applied by initializePlayer, so playback resumes where it
     * stopped.
     */
    private boolean playWhenReady=true;
    private int currentWindow=0;
    private long playbackPosition=0;
    private String link;
    private static final int MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL = 1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exo_player);

        initViews();

        // Read after the listeners are set, which is fine because they only read link when
        // clicked, and onStart, which builds the player from it, runs after onCreate.
        link = getIntent().getStringExtra("video_data");
    }

    private void initViews() {
        try {
            playerView = findViewById(R.id.video_view);
            ImageView download  = findViewById(R.id.download);
            ImageView back = findViewById(R.id.iv_back);

            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });

            download.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // If the check fails, nothing starts here; the copy is started from
                    // onRequestPermissionsResult once request code
                    // MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL is granted.
                    if (hasPermission(ExoPlayerActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE, MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL)) {
                        new DownloadMedia().execute(link);
                    }

                }
            });
        }
        catch (Exception e) {
            Toast.makeText(this,"Error connecting",Toast.LENGTH_SHORT).show();
        }
    }

    private void initializePlayer() {

        player = new SimpleExoPlayer.Builder(this, new DefaultRenderersFactory(this))
                .setTrackSelector(new DefaultTrackSelector()).setLoadControl(new DefaultLoadControl()).build();

        playerView.setPlayer(player);

        player.setPlayWhenReady(playWhenReady);
        // The seek is applied before prepare, and prepare is told not to reset the position, so
        // the restored position is kept.
        player.seekTo(currentWindow, playbackPosition);

        MediaSource mediaSource = this.buildMediaSource(Uri.parse(link));

        player.prepare(mediaSource, false, false);
    }


    private MediaSource buildMediaSource(Uri uri) {
        return new ProgressiveMediaSource.Factory(new DefaultHttpDataSourceFactory("exoplayer-codelab")).
                createMediaSource(uri);
    }

    @Override
    public void onStart() {
        super.onStart();
        initializePlayer();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    new DownloadMedia().execute(link);
                }
                return;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        hideSystemUi();

        // onStart has normally just built a player, so this only rebuilds after an onPause that
        // was not followed by onStop.
        if (player == null) {
            initializePlayer();
        }

    }

    @SuppressLint("InlinedApi")
    private void hideSystemUi() {
        playerView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    @Override
    public void onPause() {
        super.onPause();
        releasePlayer();
    }

    @Override
    public void onStop() {
        super.onStop();
        releasePlayer();
    }

    private void releasePlayer() {
        // The null check makes the second call harmless when onPause and onStop both run, and
        // setting player to null lets onResume and onStart tell that a new player is needed.
        if (player != null) {
            playbackPosition = player.getCurrentPosition();
            currentWindow = player.getCurrentWindowIndex();
            playWhenReady = player.getPlayWhenReady();
            player.release();
            player = null;
        }
    }

    private class DownloadMedia extends AsyncTask<String, Integer, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Toast.makeText(ExoPlayerActivity.this, "Download Started", Toast.LENGTH_SHORT).show();
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // doInBackground returns "" when saveImage throws an IOException, which includes a
            // malformed URL, so that case ends up here.
            if (s == null || s.isEmpty()) {
                Toast.makeText(ExoPlayerActivity.this, "Download Failed", Toast.LENGTH_SHORT).show();
                return;
            }
            Toast.makeText(ExoPlayerActivity.this, "Download Complete", Toast.LENGTH_SHORT).show();
        }

        @Override
        protected void onCancelled(String s) {
            super.onCancelled(s);
            Toast.makeText(ExoPlayerActivity.this, "Download Cancelled", Toast.LENGTH_SHORT).show();
        }

        @Override
        protected String doInBackground(String... params) {
            String file = "";
            try {
                file = saveImage(params[0]);
            } catch (IOException e) {
                e.printStackTrace();
            }

            return file;
        }


        String saveImage(String myUrl) throws IOException {
            //set the download URL, a url that points to a file on the internet
            //this is the file to be downloaded
            URL url = new URL(myUrl);

            String[] splitString = (url.getFile().split("/"));
            int size = splitString.length;
            String filename = splitString[size - 1];
            String fullPath = Environment.getExternalStorageDirectory() + File.separator + "Tellano" + File.separator;
            File cacheDirectory = new File(fullPath);
            // mkdir creates only the last directory, and its result is ignored; when the folder
            // already exists it just returns false.
            cacheDirectory.mkdir();
            String resultPath = cacheDirectory + File.separator + filename;
            System.out.println(resultPath);

            //this will be used to write the downloaded data into the file we created
            try (InputStream inputStream = url.openStream(); OutputStream fileOutput = new FileOutputStream(resultPath)) {
                byte[] buffer = new byte[2048];

                int bufferLength = 0; //used to store a temporary size of the buffer
                // Copies in chunks of up to 2048 bytes, writing only the bytes that read returned,
                // until read signals end of stream with -1.
                while ((bufferLength = inputStream.read(buffer)) != -1) {

                    fileOutput.write(buffer, 0, bufferLength);

                }
            }

            return resultPath;
        }

    }
}
