/*
 * Posts the client-credentials grant with the app's package name as client id and no bearer; on a
 * network error it shows a long toast instead of only the default log line.
 */
package com.brarezo.app.request;

import android.content.Context;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * Asks for the app's own token, which registration sends.
 */
public class ClientTokenRequest extends BearerRequest {
    public ClientTokenRequest(Response.Listener<String> listener, final Context context) {
        // The one context passed in supplies both the client id and the toast.
        super(Method.POST, "https://app.example/index.php/restful_api/token", listener, null,
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(context, "No connection to the server", Toast.LENGTH_LONG).show();
                    }
                });
        params.put("grant_type", "client_credentials");
        params.put("client_id", context.getPackageName());
    }
}
