/*
 * Displays a document whose address arrives in the "URL" intent extra inside a WebView, routed
 * through the Google Docs viewer. A progress bar shows while each page loads, and the close icon
 * finishes the activity. The download icon runs DownloadMedia on the raw address, which copies the
 * file into a Tellano folder on external storage and reports the outcome in toasts.
 */
package com.tellano.activity;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.tellano.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

public class WebActivity extends AppCompatActivity {
    private ImageView ivClose,ivDownload;
    private WebView webView;
    private ProgressBar progress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        webView=(WebView)findViewById(R.id.webView);
        ivClose=(ImageView)findViewById(R.id.ivClose);
        ivDownload=(ImageView)findViewById(R.id.ivDownload);
        progress=(ProgressBar)findViewById(R.id.progressbar);

        final String url=getIntent().getStringExtra("URL");
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.getCacheMode();
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setAllowContentAccess(true);

        /*Used to open requested page on app itself*/
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // The progress bar is visible from onPageStarted until onPageFinished for each
                // page load.
                progress.setVisibility(View.GONE);
                super.onPageFinished(view, url);
            }
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                progress.setVisibility(View.VISIBLE);
                super.onPageStarted(view, url, favicon);
            }

        });

        // The document is not loaded directly. Its address is encoded into the viewer's url query
        // parameter, so characters such as & in it do not split the outer query.
        webView.loadUrl("https://docs.google.com/gview?embedded=true&url="+Uri.encode(url));
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              finish();
            }
        });
        ivDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The raw extra address is downloaded, not the viewer page.
                new DownloadMedia().execute(url);
            }

        });

    }
    /**
     * doInBackground runs on a worker thread, while the toast callbacks run on the main thread.
     * The result is the saved path, or "" after an IOException, which onPostExecute reports as a
     * failed download.
     */
    @SuppressLint("StaticFieldLeak")
    private class DownloadMedia extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            Toast.makeText(WebActivity.this, "Download Started", Toast.LENGTH_SHORT).show();
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if (s == null || s.isEmpty()) {
                Toast.makeText(WebActivity.this, "Download Failed", Toast.LENGTH_SHORT).show();
                return;
            }
            Toast.makeText(WebActivity.this, "Download Complete", Toast.LENGTH_SHORT).show();
        }

        @Override
        protected void onCancelled(String s) {
            super.onCancelled(s);
            Toast.makeText(WebActivity.this, "Download Cancelled", Toast.LENGTH_SHORT).show();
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
         * The file name is the last "/" segment of URL.getFile(), which includes any query. For
         * example, /docs/a.pdf?x=1 gives "a.pdf?x=1". A trailing slash is ignored because split
         * drops trailing empty strings, so /docs/ gives "docs".
         */
        String saveImage(String myUrl) throws IOException {
            URL url = new URL(myUrl);
            String fileName[] = url.getFile().split("/");
            String image = fileName[fileName.length-1];

            // mkdir creates only the last folder level and its result is ignored; if the folder
            // already exists it is a no-op.
            String direct = Environment.getExternalStorageDirectory() + File.separator + "/Tellano/";

            File dir = new File(direct);
            dir.mkdir();
            String pathFile = dir + File.separator + image;
            System.out.println(pathFile);
            // try-with-resources closes both streams even when the copy fails. The data is copied
            // in 2048-byte chunks until read returns -1, and FileOutputStream overwrites any file
            // already at that path.
            try (InputStream is = url.openStream(); OutputStream os = new FileOutputStream(pathFile)) {
                byte[] bytes = new byte[2048];

                int length ;
                while ((length = is.read(bytes)) != -1) {
                    os.write(bytes, 0, length);
                }
            }
            return pathFile;
        }
    }
}
