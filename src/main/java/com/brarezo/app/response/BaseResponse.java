package com.brarezo.app.response;

import java.util.List;

import lombok.Data;

/**
 * Response payload for base response
 */
@Data
public class BaseResponse {
    /**
     * Both fields default to null until set; no empty list is created.
     */
    protected String status;
    protected List<String> messages;
}
