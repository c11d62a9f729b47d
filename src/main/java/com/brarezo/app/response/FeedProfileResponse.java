package com.brarezo.app.response;

import com.brarezo.app.model.Feed;

import java.util.List;

/**
 * Response payload for feeds/posts responses
 */
public class FeedProfileResponse extends BaseResponse {
    private List<Feed> data;

}
