package com.brarezo.app.model;

import lombok.AllArgsConstructor;
import lombok.Data;

/**
 * The default icon drawn for a user who has no picture.
 */
@Data
@AllArgsConstructor
public class UserDefoltImage {
    public int userId;
    public int userDefoltImage;
}
