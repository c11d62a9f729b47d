package com.brarezo.app.response;

import com.brarezo.app.model.Friend;

import java.util.List;

import lombok.Data;

/**
 * Response payload for {@link com.brarezo.app.model.Friend} responses
 */
@Data
public class FriendsResponse extends BaseResponse {
    /**
     * Equality from Lombok checks only this list, not the status or messages.
     */
    private List<Friend> data;
}
