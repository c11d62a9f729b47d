/*
 * A GET with the bearer token to whatever URL the caller passes in.
 */
package com.brarezo.app.request;

import com.android.volley.Response;

public class CommentFeedRequest extends BearerRequest {
    public CommentFeedRequest(Response.Listener<String> listener, String token, String typeId, int itemId, String url) {
        super(Method.GET, url, listener, token);
    }
}
