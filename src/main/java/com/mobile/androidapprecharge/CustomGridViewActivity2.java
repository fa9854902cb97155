package com.mobile.androidapprecharge;

import android.content.Context;

/**
 * The home grid's adapter: the same cells as CustomGridViewActivity.
 */
public class CustomGridViewActivity2 extends CustomGridViewActivity {

    public CustomGridViewActivity2(Context context, String[] gridViewString, int[] gridViewImageId) {
        super(context, gridViewString, gridViewImageId);
    }
}
