package com.tellano.activity;

import android.os.Bundle;
import android.text.util.Linkify;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.tellano.R;

/**
 * Screen with two link rows and a text that closes it.
 */
public class ContactUs extends AppCompatActivity implements View.OnClickListener {
    private TextView textDesc, webURl, contactURL;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_us);
        initViews();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.webURl:
                String url = "http://www.google.com";
                initContact(url);
                break;
            case R.id.contactURL:
                String contactUrl = "http://www.google.com";
                initContact(contactUrl);
                break;

            case R.id.textDesc:
                finish();
                // Called right after finish so the exit uses the left_in/right_out slide.
                overridePendingTransition(R.anim.left_in, R.anim.right_out);
                break;
        }
    }

    /**
     * {uses to init all views}
     */
    private void initViews() {
        webURl = (TextView) findViewById(R.id.webURl);
        contactURL = (TextView) findViewById(R.id.contactURL);
        textDesc = (TextView) findViewById(R.id.textDesc);
        // Turns recognised web, email, phone and map patterns in contactURL's text into tappable
        // links.
        Linkify.addLinks(contactURL, Linkify.ALL);
        webURl.setOnClickListener(this);
        contactURL.setOnClickListener(this);
        textDesc.setOnClickListener(this);
    }

    private void initContact(String url) {

    }
}
