package com.brarezo.app.response;

import com.brarezo.app.model.User;

import java.util.List;

import lombok.Data;

/**
 * Response payload for members responses
 */
@Data
public class MembersResponse extends BaseResponse{
    /**
     * Lombok equality here compares only the member list, not the inherited fields.
     */
    private List<User>data;
}
