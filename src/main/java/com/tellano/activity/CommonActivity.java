/*
 * Shows one of three web pages in a WebView under a matching heading, chosen by the "pos" int
 * extra (0, 1 or 2). The back icon closes the activity.
 */
package com.tellano.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.tellano.R;
import com.tellano.app.BaseActivity;

public class CommonActivity extends BaseActivity implements View.OnClickListener {

    private TextView tv_heading;
    private WebView webView;
    private int position;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common);

        initViews();
        setStatusBarColor();
        loadUrl();
    }

    private void initViews() {
        // A failed view lookup is only printed, which leaves the fields null for loadUrl.
        try {
            tv_heading = (TextView) findViewById(R.id.tv_headier);
            webView = (WebView) findViewById(R.id.webView);
            ((ImageView) findViewById(R.id.iv_back)).setOnClickListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadUrl() {
        // The fallback is the field's default 0, so a missing extra shows the first page.
        position = getIntent().getIntExtra("pos", position);

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().getCacheMode();
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setAllowContentAccess(true);

        // A plain WebViewClient keeps link taps inside this WebView instead of handing them to a
        // browser.
        webView.setWebViewClient(new WebViewClient());
        initWeb(position);
    }


    /**
     * Any position other than 0, 1 or 2 leaves both the heading and the WebView empty.
     */
    private void initWeb(int i) {
        switch (i) {
            case 0:
                tv_heading.setText(getResources().getString(R.string.tv_aboutUs));
                webView.loadUrl("https://www.service.example/contact_us");
                break;
            case 1:
                tv_heading.setText(getResources().getString(R.string.tv_help));
                webView.loadUrl("https://www.service.example/how-to-use-app");
                break;

            case 2:
                tv_heading.setText(getResources().getString(R.string.tv_privacy));
                webView.loadUrl("https://www.service.example/privacy_policy");

                break;

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }
}
