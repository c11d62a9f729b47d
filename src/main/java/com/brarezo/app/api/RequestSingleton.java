package com.brarezo.app.api;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * The app's one Volley queue.
 */
public class RequestSingleton {
    private static RequestSingleton instance;
    /**
     * The call whose answer is being handled: the calls made meanwhile serve the same screen.
     */
    public static Request<?> answering;
    private final RequestQueue requestQueue;

    private RequestSingleton(Context context) {
        requestQueue = Volley.newRequestQueue(context.getApplicationContext());
    }

    public static synchronized RequestSingleton getInstance(Context context) {
        if (instance == null) {
            instance = new RequestSingleton(context);
        }
        return instance;
    }

    public <T> void addToRequestQueue(Request<T> request) {
        requestQueue.add(request);
    }

    public void addRequestEventListener(RequestQueue.RequestEventListener listener) {
        requestQueue.addRequestEventListener(listener);
    }

    public void removeRequestEventListener(RequestQueue.RequestEventListener listener) {
        requestQueue.removeRequestEventListener(listener);
    }

    public void cancelAll(RequestQueue.RequestFilter filter) {
        requestQueue.cancelAll(filter);
    }

    /**
     * Drops the answers of every call under way: the screens waiting for them are being left.
     */
    public void cancelAll() {
        requestQueue.cancelAll(new RequestQueue.RequestFilter() {
            @Override
            public boolean apply(Request<?> request) {
                return true;
            }
        });
    }
}
