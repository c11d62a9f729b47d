/*
 * Posts a like to the fixed like endpoint; the form fields type_id and item_id name the item, with
 * the id sent as decimal text.
 */
package com.brarezo.app.request;

import com.android.volley.Response;

public class LikeFeedRequest extends BearerRequest {
    public LikeFeedRequest(Response.Listener<String> listener, String token, int itemId, String typeId) {
        super(Method.POST, "https://app.example/index.php/restful_api/like", listener, token);
        params.put("type_id", typeId);
        params.put("item_id", String.valueOf(itemId));
    }
}
