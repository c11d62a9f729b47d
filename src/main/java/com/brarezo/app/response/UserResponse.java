package com.brarezo.app.response;

import com.brarezo.app.model.User;

import lombok.Data;

/**
 * Response payload for user info responses
 */
@Data
public class UserResponse extends BaseResponse {
   /**
    * A single user; equality ignores the inherited status and messages fields.
    */
   private User data;
}
