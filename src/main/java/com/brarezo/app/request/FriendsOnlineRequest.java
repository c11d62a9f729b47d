package com.brarezo.app.request;

import com.android.volley.Response;

/**
 * Those of the signed-in user's friends who are online now, a page at a time.
 */
public class FriendsOnlineRequest extends BearerRequest {
    public FriendsOnlineRequest(Response.Listener<String> listener, String token, int page) {
        super(Method.GET, "https://app.example/index.php/restful_api/friend?view=online&page=" + page, listener, token);
    }
}
