/*
 * Posts to the caller's URL with only the token; any data rides in the URL.
 */
package com.brarezo.app.request;

import com.android.volley.Response;

public class EventLocationLatLonRequest extends BearerRequest {
    public EventLocationLatLonRequest(Response.Listener<String> listener, String token, String url) {
        super(Method.POST, url, listener, token);
    }
}
