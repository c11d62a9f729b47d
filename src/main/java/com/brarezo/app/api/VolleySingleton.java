package com.brarezo.app.api;

import android.content.Context;

/**
 * The photo uploads' name for the app's one Volley queue.
 */
public class VolleySingleton {
    public static RequestSingleton getInstance(Context context) {
        return RequestSingleton.getInstance(context);
    }
}
