/*
 * A tokened GET; the page number travels in the URL the caller builds, as FragmentProfile does.
 */
package com.brarezo.app.request;

import com.android.volley.Response;

public class FeedsRequest extends BearerRequest {
    public FeedsRequest(Response.Listener<String> listener, String token, String page, String url) {
        super(Method.GET, url, listener, token);
    }
}
