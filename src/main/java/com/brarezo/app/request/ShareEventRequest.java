/*
 * Posts to the share endpoint with module_id fixed to "event" and the event id as item_id, sent
 * with the token.
 */
package com.brarezo.app.request;

import com.android.volley.Response;

/**
 * Shares an event onto the user's own feed.
 */
public class ShareEventRequest extends BearerRequest {
    public ShareEventRequest(Response.Listener<String> listener, String token, int eventId) {
        super(Method.POST, "https://app.example/index.php/restful_api/feed/share", listener, token);
        params.put("module_id", "event");
        params.put("item_id", String.valueOf(eventId));
    }
}
