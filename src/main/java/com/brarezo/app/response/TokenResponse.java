/*
 * Adds the access_token field to the status and messages of the base response, read by Gson.
 */
package com.brarezo.app.response;

import com.google.gson.annotations.SerializedName;

import lombok.Data;

/**
 * Response payload for token responses
 */
@Data
public class TokenResponse extends BaseResponse {
    @SerializedName("access_token")
    private String accessToken;
}
