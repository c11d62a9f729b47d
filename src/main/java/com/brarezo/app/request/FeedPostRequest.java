/*
 * Posts status text as the form field val[user_status], with the token, to the caller's URL.
 */
package com.brarezo.app.request;

import com.android.volley.Response;

public class FeedPostRequest extends BearerRequest {
    public FeedPostRequest(Response.Listener<String> listener, String token, String text, String url) {
        super(Method.POST, url, listener, token);
        params.put("val[user_status]", text);
    }
}
