package com.brarezo.app.response;

/**
 * Response payload for user info responses
 */
public class UserInfoProfileResponse {
}
