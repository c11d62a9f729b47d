package com.brarezo.app.response;

import com.brarezo.app.model.Feed;

import java.util.List;

import lombok.Data;

/**
 * Response payload for feeds/posts responses
 */
@Data
public class FeedProfileResponse extends BaseResponse {
    private List<Feed> data;

}
