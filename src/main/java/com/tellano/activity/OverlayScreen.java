/*
 * Shows a one-time overlay of five hint panels, each with its own close icon, and a skip button.
 * Closing an icon hides its panel. Once no other panel is still shown, or skip is pressed, the
 * first-time overlay flag in GlobalPreference is set to false and the activity finishes. onCreate
 * inflates the layout before initViews() looks up the views and attaches the handlers.
 */
package com.tellano.activity;

import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.tellano.R;
import com.tellano.app.BaseActivity;
import com.tellano.preferences.GlobalPreference;

public class OverlayScreen extends BaseActivity {

    /**
     * The five containers are the hint panels; their visibility is the only state the close
     * handlers read to decide when the overlay is done.
     */
    private LinearLayout userContainer;
    private LinearLayout postContainer;
    private LinearLayout repostContainer;
    private LinearLayout chatContainer;
    private LinearLayout locationContainer;
    private ImageView userClose;
    private ImageView postClose;
    private ImageView repostClose;
    private ImageView chatClose;
    private ImageView locationClose;
    /**
     * Written only once, when the overlay ends through the last close icon or through skip.
     */
    private GlobalPreference prefManager;
    Button btnSkip;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.overlay_screen);
        // Only API level 26 leaves the orientation unspecified; every other level locks the screen
        // to portrait.
        if (Build.VERSION.SDK_INT == 26) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // Must follow setContentView, because findViewById has nothing to find before the layout
        // is inflated.
        initViews();
    }

    private void initViews() {
        prefManager = GlobalPreference.getInstance(this);
        userContainer = findViewById(R.id.searchUserContainer);
        postContainer = findViewById(R.id.postContainer);
        repostContainer = findViewById(R.id.repostContainer);
        chatContainer = findViewById(R.id.chatContainer);
        locationContainer = findViewById(R.id.locationContainer);
        userClose = findViewById(R.id.userCross);
        postClose = findViewById(R.id.postCross);
        repostClose =findViewById(R.id.repostCross);
        chatClose = findViewById(R.id.chatCross);
        locationClose = findViewById(R.id.locationCross);
        btnSkip=findViewById(R.id.skipBtn);
        // Each close handler hides its own panel first and then tests the other four with
        // isShown(), which is false for a view that is GONE or sits under a hidden parent. For
        // example, with post, repost and chat already closed, closing the user panel leaves only
        // location to check.
        userClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                userContainer.setVisibility(View.GONE);
                if(!postContainer.isShown() && !repostContainer.isShown() && !chatContainer.isShown() && !locationContainer.isShown()) {
                    // The flag is written before finish(), so it is stored whichever panel happens
                    // to be closed last.
                    prefManager.setIsFirstTimeOverlayScreen(false);
                    finish();
                }
            }
        });
        // Same pattern as the user handler, with the post panel hidden and the other four checked.
        postClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                postContainer.setVisibility(View.GONE);
                if(!userContainer.isShown() && !repostContainer.isShown() && !chatContainer.isShown() && !locationContainer.isShown()) {
                    prefManager.setIsFirstTimeOverlayScreen(false);
                    finish();
                }
            }
        });
        repostClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                repostContainer.setVisibility(View.GONE);
                if(!userContainer.isShown() && !postContainer.isShown() && !chatContainer.isShown() && !locationContainer.isShown()) {
                    prefManager.setIsFirstTimeOverlayScreen(false);
                    finish();
                }
            }
        });
        chatClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chatContainer.setVisibility(View.GONE);
                if(!userContainer.isShown() && !postContainer.isShown() && !repostContainer.isShown() && !locationContainer.isShown()) {
                    prefManager.setIsFirstTimeOverlayScreen(false);
                    finish();
                }
            }
        });
        locationClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                locationContainer.setVisibility(View.GONE);
                if(!userContainer.isShown() && !postContainer.isShown() && !repostContainer.isShown() && !chatContainer.isShown()) {
                    prefManager.setIsFirstTimeOverlayScreen(false);
                    finish();
                }
            }
        });
        // Skip ignores the panel states and ends the overlay at once, writing the same flag as the
        // last close does.
        btnSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                prefManager.setIsFirstTimeOverlayScreen(false);
                finish();
            }
        });
    }
}
