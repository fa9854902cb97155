package com.mobile.androidapprecharge;

import android.content.Context;

public class clsVariables {

    /**
     * The service base URL that StartingActivity saved; it ends with "/".
     */
    public static String DomailUrl(Context context) {
        return context.getSharedPreferences("MyPrefsUrl", Context.MODE_PRIVATE).getString("Url", "");
    }
}
