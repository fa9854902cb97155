/*
 * An activity with no members of its own; it sets no layout.
 */
package com.mobile.androidapprecharge;

import androidx.appcompat.app.AppCompatActivity;

public class ScreenPlay2 extends AppCompatActivity {
}
