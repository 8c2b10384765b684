/*
 * Displays one image from the "image_path" extra with Glide and offers back and send actions.
 * getData must run before initViews because both the image load and the send result read
 * imagepath. Send finishes with result code 4000 and hands back the same path, unchanged, under
 * "image_uri"; back finishes without setting a result.
 */
package com.tellano.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.tellano.R;
import com.tellano.app.BaseActivity;

public class ImageViewActivity extends BaseActivity {
    String imagepath;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_view);
        getData();
        initViews();

    }

    private void getData() {
        imagepath = getIntent().getStringExtra("image_path");
    }

    private void initViews() {
        ImageView iv_back,sendBttn;
        iv_back = (ImageView) findViewById(R.id.iv_back);
        sendBttn = (ImageView) findViewById(R.id.sendButton);
        ImageView image = (ImageView) findViewById(R.id.image);
        Glide.with(this)
                .load(imagepath)
                .into(image);

        iv_back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View Imagev) {
                ImageViewActivity.this.finish();
            }
        });

        sendBttn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.putExtra("image_uri", imagepath);
                setResult(4000, intent);
                finish();
            }
        });


    }

}
