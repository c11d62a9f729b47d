package com.brarezo.app.request;

import com.android.volley.Response;

/**
 * Reads an event's feed: its comments and photos.
 */
public class CommentEventRequest extends BearerRequest {
    public CommentEventRequest(Response.Listener<String> listener, String token, String url) {
        super(Method.GET, url, listener, token);
    }
}
