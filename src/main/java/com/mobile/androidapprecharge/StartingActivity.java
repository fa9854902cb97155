/*
 * Runs the startup chain: fetch a server URL from a Firestore document, get privacy consent, then
 * open the first real screen. The fetch stores the value under "Url" in "MyPrefsUrl" and only then
 * calls checkPrivacyConsent, so startup stops with a toast if the fetch fails or the field is
 * absent. checkPrivacyConsent either launches the consent screen, whose OK result arrives in
 * onActivityResult, or goes straight to goToNextScreen, which opens the main, PIN, intro or login
 * screen and finishes this activity.
 */
package com.mobile.androidapprecharge;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;

public class StartingActivity extends AppCompatActivity {
    private static int splashTimeOut = 2400;

    SharedPreferences SharedPrefs, SharedPrefs2, SharedPrefsUrl;

    /**
     * Request code for the consent screen, matched again in onActivityResult.
     */
    private int INTENT_PERMISSION = 1234;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        SharedPrefs = getSharedPreferences("MyPrefs", MODE_PRIVATE);
        SharedPrefs2 = getSharedPreferences("MyPrefs2", MODE_PRIVATE);
        SharedPrefsUrl = getSharedPreferences("MyPrefsUrl", MODE_PRIVATE);

        DocumentReference urlDocument = FirebaseFirestore.getInstance()
                .collection("Users")
                .document("Url");

        urlDocument.get().addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
            @Override
            public void onComplete(Task<DocumentSnapshot> task) {
                if (task.isSuccessful()) {
                    try {
                        // A missing field makes get return null, so toString throws
                        // NullPointerException. The catch below turns that into a toast.
                        String Url = task.getResult().get("gurusakthirechargeinUrl").toString();
                        SharedPreferences.Editor editor;
                        editor = SharedPrefsUrl.edit();
                        editor.putString("Url", Url);
                        // commit writes synchronously, so the URL is already stored before any
                        // later screen reads it.
                        editor.commit();

                        checkPrivacyConsent();

                    } catch (Exception ex) {
                        Toast.makeText(StartingActivity.this, "" + ex.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception ex) {

                Toast.makeText(StartingActivity.this, "" + ex.getMessage(), Toast.LENGTH_LONG).show();

            }
        });
    }

    public void checkPrivacyConsent() {

        // An empty default means consent was never recorded, so the consent screen opens.
        if ("".equalsIgnoreCase(SharedPrefs2.getString("Privacy", ""))) {

            Intent myIntent = new Intent(StartingActivity.this, StartPrivacyActivity.class);
            startActivityForResult(myIntent, INTENT_PERMISSION);

        } else {
            goToNextScreen();

        }
    }

    public void goToNextScreen() {

        // A saved login skips the login screen only when "Remember" is exactly "On". If a
        // "HomePin" exists, the PIN screen opens first.
        if (SharedPrefs.contains("Username") && SharedPrefs.getString("Remember", "").equals("On")) {
            Intent intent;
            finish();

            String pin = SharedPrefs.getString("HomePin", null);
            if (pin == null) {
                intent = new Intent(getApplicationContext(), MainActivity.class);
                startActivity(intent);
            } else {
                intent = new Intent(StartingActivity.this, ActivitySecurityPin.class);
                intent.putExtra("Type", "Login");
                startActivity(intent);
            }

        } else {
            // On first run, "Remember2" is written so the ScreenPlay2 intro screen appears only
            // once, and login follows on later launches.
            if ("".equalsIgnoreCase(SharedPrefs2.getString("Remember2", ""))) {
                System.out.println("off");
                SharedPreferences.Editor editor;
                editor = SharedPrefs2.edit();
                editor.putString("Remember2", "on");
                editor.commit();
                Intent myIntent = new Intent(getApplicationContext(), ScreenPlay2.class);
                startActivity(myIntent);
            } else {
                System.out.println("on");
                Intent myIntent = new Intent(getApplicationContext(), ActivityLogin.class);
                startActivity(myIntent);
            }
            finish();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == INTENT_PERMISSION && resultCode == RESULT_OK) {

            SharedPreferences.Editor editor;
            editor = SharedPrefs2.edit();
            editor.putString("Privacy", "on");
            editor.commit();

            goToNextScreen();

        } else {
            // Any other result, such as a declined or cancelled consent screen, closes this
            // activity.
            finish();
        }
    }
}
