/*
 * Posts a comment's text as the form field val[text], with the bearer token, to the caller's URL.
 */
package com.brarezo.app.request;

import com.android.volley.Response;

public class CommentPostRequest extends BearerRequest {
    public CommentPostRequest(Response.Listener<String> listener, String token, String typeId, int itemId, String text, String url) {
        super(Method.POST, url, listener, token);
        params.put("val[text]", text);
    }
}
