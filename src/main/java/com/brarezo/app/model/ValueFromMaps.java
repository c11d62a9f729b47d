package com.brarezo.app.model;

import lombok.AllArgsConstructor;
import lombok.Data;

/**
 * The place chosen in MapsActivity for a new event.
 */
@Data
@AllArgsConstructor
public class ValueFromMaps {
    public String nameLocation;
    public double latitude;
    public double longitude;
}
