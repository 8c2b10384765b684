package com.tellano.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.tellano.R;
import com.tellano.app.BaseActivity;

/**
 * Onboarding screen that SplashActivity opens for a visitor without a session. It leads to the
 * phone log-in, the sign-up, and the e-mail or Facebook log-in of NewLayout.
 */
public class IntroActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intro);
        findViewById(R.id.btn_phone_login).setOnClickListener(this);
        findViewById(R.id.btn_sign_up).setOnClickListener(this);
        findViewById(R.id.btn_email_login).setOnClickListener(this);
        findViewById(R.id.btn_facebook_login).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_phone_login:
                startActivity(LoginActivity.class);
                break;
            case R.id.btn_sign_up:
                startActivity(RegisterActivity.class);
                break;
            case R.id.btn_email_login:
                startActivity(NewLayout.class);
                break;
            case R.id.btn_facebook_login:
                // NewLayout starts the Facebook log-in by itself when it gets this flag.
                startActivity(new Intent(this, NewLayout.class).putExtra("fbLogin", true));
                break;
        }
    }
}
