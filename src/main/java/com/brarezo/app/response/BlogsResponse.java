package com.brarezo.app.response;

import com.brarezo.app.model.Blog;

import java.util.List;

import lombok.Data;

/**
 * Response payload for posts responses
 */
@Data
public class BlogsResponse extends BaseResponse {
    /**
     * Generated equality ignores the inherited status and messages and compares only the list.
     */
    private List<Blog> data;

}
