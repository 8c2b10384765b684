/*
 * Pages through a list of image URLs and saves the currently shown one to a "Tellano" folder on
 * external storage. The page listener keeps count in step with the selected page, and the download
 * button passes mImageList.get(count) to a DownloadMedia task, which fetches the bytes on a
 * background thread and writes them under the URL's last path segment. A spinner dialog opened by
 * the click is dismissed by the task's completion callback or cancelled by its failure callback. A
 * grant reported for request code 1 starts the same download.
 */
package com.tellano.activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import com.tellano.R;
import com.tellano.adapter.ImageViewerAdapter;
import com.tellano.app.BaseActivity;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

public class ImageViewerActivity extends BaseActivity {

    private ArrayList<String> mImageList;
    private Bundle mBundle;
    public ViewPager mImageViewPager;
    ImageViewerActivity activity;
    /**
     * Index of the page the user last selected; the download uses it to pick the URL.
     */
    int count = 0;
    int id = 1;
    private static final int MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL = 1;
    private TextView headerImageCount;
    private ProgressDialog progressBar;
    /**
     * Kept as a field, so each call to downloadFile resumes counting where the previous call
     * stopped.
     */
    private long fileSize = 0;
    private int progressBarStatus = 0;

    ViewPager.OnPageChangeListener viewPagerPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int i, float v, int i2) {
        }

        @Override
        public void onPageSelected(int position) {
            count = position;

        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_viewer);
        getData();
        initViews();
    }

    /**
     * Expects a "bundle" extra holding the URL list under "parcel" and the starting page under
     * "key"; initViews reads "key" from the same bundle.
     */
    private void getData() {
        mBundle = getIntent().getBundleExtra("bundle");
        if (mBundle != null){
            mImageList = mBundle.getStringArrayList("parcel");
        }
    }

    private void initViews() {
        mImageViewPager = (ViewPager) findViewById(R.id.view_pager);
        ImageView iv_back ,sendButton,iv_download;

        iv_back = (ImageView) findViewById(R.id.iv_back);
        sendButton = (ImageView) findViewById(R.id.ivSend);
        iv_download = (ImageView) findViewById(R.id.download);
        headerImageCount = (TextView) findViewById(R.id.headerImageCount);
        activity = this;

        ImageViewerAdapter imageViewerAdapter = new ImageViewerAdapter(this, mImageList);
        mImageViewPager.addOnPageChangeListener(viewPagerPageChangeListener);
        mImageViewPager.setAdapter(imageViewerAdapter);
        sendButton.setVisibility(View.GONE);
        iv_back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View Imagev) {
                ImageViewerActivity.this.finish();
            }
        });

        // Jumping to the requested page comes after setAdapter because ViewPager ignores
        // setCurrentItem while it has no adapter.
        int pos = mBundle.getInt("key");
        mImageViewPager.setCurrentItem(pos);

        iv_download.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View Imagev) {

                try {
                    // When hasPermission returns false no task starts here; the grant callback
                    // below starts it instead, while the dialog below is shown either way.
                    if (hasPermission(ImageViewerActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE, MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL)) {
                        new DownloadMedia().execute(mImageList.get(count));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The dialog is created after execute returns; onPostExecute and onCancelled are
                // posted to the main thread later, so progressBar is assigned by the time they use
                // it.
                progressBar = new ProgressDialog(Imagev.getContext());
                progressBar.setCancelable(true);
                progressBar.setMessage("File downloading ...");
                progressBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressBar.setIndeterminateDrawable(activity.getResources().getDrawable(R.drawable.progresss));
                progressBar.setProgress(0);
                progressBar.setMax(100);
                progressBar.show();
                progressBarStatus = 0;
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL:
                // Starts the download only if the first requested permission was granted.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    new DownloadMedia().execute(mImageList.get(count));
                }
                break;
            default:
                break;
        }
    }


    private class DownloadMedia extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the main thread before doInBackground, so the counting loop in downloadFile
            // happens there.
            progressBarStatus = downloadFile();
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            Toast.makeText(ImageViewerActivity.this, "Download Complete", Toast.LENGTH_SHORT).show();
            progressBar.dismiss();
        }

        @Override
        protected void onCancelled(String s) {
            super.onCancelled(s);
            Toast.makeText(ImageViewerActivity.this, "Download failed", Toast.LENGTH_SHORT).show();
            progressBar.cancel();
        }

        /**
         * An IOException cancels the task with cancel(false), so AsyncTask calls onCancelled with
         * the empty path instead of onPostExecute and the user sees the failure toast.
         */
        @Override
        protected String doInBackground(String... params) {
            String path = "";
            try {
                path = saveImage(params[0]);
            } catch (IOException e) {
                e.printStackTrace();
                cancel(false);
            }
            return path;
        }

        String saveImage(String myurl) throws IOException {

            URL u = new URL(myurl);

            String fileName = "";
            // getFile returns the path plus any query string; splitting on "/" and taking the last
            // piece turns "/media/2/pic.jpg" into "pic.jpg", with any query left attached to the
            // name.
            String temp = u.getFile();
            String[] parts = temp.split("/");
            // This local count shadows the page-index field inside this method.
            int count = parts.length;
            fileName = parts[count - 1];
            File path = new File(Environment.getExternalStorageDirectory(), "/Tellano");
            if (!path.exists())
                path.mkdir();
            path.mkdir();
            String pathTmp = path + File.separator + fileName;
            System.out.println(pathTmp);
            URLConnection ucon = u.openConnection();

            int lenghtOfFile = ucon.getContentLength();

            DataInputStream stream = new DataInputStream(ucon.getInputStream());

            byte[] buffer;
            try {
                // A known length is read into an exact-size buffer, and readFully throws
                // EOFException if the body ends early. An unknown length (-1) falls back to
                // reading 8 KB chunks until end of stream.
                if (lenghtOfFile >= 0) {
                    buffer = new byte[lenghtOfFile];
                    stream.readFully(buffer);
                } else {
                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    byte[] chunk = new byte[8192];
                    int n;
                    while ((n = stream.read(chunk)) != -1) {
                        bos.write(chunk, 0, n);
                    }
                    buffer = bos.toByteArray();
                }
            } finally {
                stream.close();
            }

            // A file with the same name is overwritten.
            DataOutputStream fos = new DataOutputStream(new FileOutputStream(pathTmp));
            try {
                fos.write(buffer);
                fos.flush();
            } finally {
                fos.close();
            }

            return pathTmp;
        }
    }

    // Advances the simulated progress counter and returns the next milestone percentage
    public int downloadFile() {
        // Counts fileSize up by one and returns at the first milestone reached, so successive
        // calls return 10, 20, 30, 40, 50, 70, 80 and then 100; there is no milestone at 600000.
        // Once fileSize passes 1000000 the loop is skipped and every later call returns 100 at
        // once.
        while (fileSize <= 1000000) {
            fileSize++;

            if (fileSize == 100000) {
                return 10;
            } else if (fileSize == 200000) {
                return 20;
            } else if (fileSize == 300000) {
                return 30;
            } else if (fileSize == 400000) {
                return 40;
            } else if (fileSize == 500000) {
                return 50;
            } else if (fileSize == 700000) {
                return 70;
            } else if (fileSize == 800000) {
                return 80;
            }
        }
        return 100;
    }

}
