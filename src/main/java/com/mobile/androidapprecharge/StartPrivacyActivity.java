package com.mobile.androidapprecharge;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Privacy consent, started for a result by StartingActivity: Agree returns RESULT_OK, Back leaves
 * the result cancelled.
 */
public class StartPrivacyActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start_privacy);

        findViewById(R.id.bttnAgree).setOnClickListener(view -> {
            setResult(RESULT_OK);
            finish();
        });
    }
}
