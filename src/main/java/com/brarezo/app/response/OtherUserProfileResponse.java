package com.brarezo.app.response;

import com.brarezo.app.model.User;

import lombok.Data;

/**
 * Response payload for user profile responses
 */
@Data
public class OtherUserProfileResponse extends BaseResponse {
    /**
     * Holds a single user rather than a list, unlike the list responses.
     */
    private User data;
}
