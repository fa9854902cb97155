package com.mobile.androidapprecharge;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

/**
 * Home screen: the services grid (RechargeFragment) and the account menu (MoreFragment), swapped in
 * one container by the Home and More buttons.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        findViewById(R.id.bttnHome).setOnClickListener(view -> showFragment(new RechargeFragment()));
        findViewById(R.id.bttnMore).setOnClickListener(view -> showFragment(new MoreFragment()));

        if (savedInstanceState == null) {
            showFragment(new RechargeFragment());
        }
    }

    private void showFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }
}
