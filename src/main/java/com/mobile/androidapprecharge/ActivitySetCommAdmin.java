/*
 * Activity with an empty body; everything it does comes from AppCompatActivity.
 */
package com.mobile.androidapprecharge;

import androidx.appcompat.app.AppCompatActivity;

public class ActivitySetCommAdmin extends AppCompatActivity {
}
