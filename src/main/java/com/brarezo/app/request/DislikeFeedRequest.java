package com.brarezo.app.request;

import com.android.volley.Response;

/**
 * Takes a like back; the URL names the item.
 */
public class DislikeFeedRequest extends BearerRequest {
    public DislikeFeedRequest(Response.Listener<String> listener, String token, String url, int itemId, String typeId) {
        super(Method.DELETE, url, listener, token);
    }
}
