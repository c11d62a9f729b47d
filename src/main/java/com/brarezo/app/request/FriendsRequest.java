package com.brarezo.app.request;

import com.android.volley.Response;

/**
 * The signed-in user's friends, a page at a time.
 */
public class FriendsRequest extends BearerRequest {
    public FriendsRequest(Response.Listener<String> listener, String token, int page) {
        super(Method.GET, "https://app.example/index.php/restful_api/friend?page=" + page, listener, token);
    }
}
