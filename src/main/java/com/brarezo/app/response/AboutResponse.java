package com.brarezo.app.response;

import com.brarezo.app.model.About;

import java.util.List;

import lombok.Data;

/**
 * Response payload for about info responses
 */
@Data
public class AboutResponse extends BaseResponse {
    /**
     * Lombok's generated equals and hashCode compare only data, not the inherited status or
     * messages.
     */
    private List<About> data;
}
