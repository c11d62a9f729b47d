/*
 * Gson-mapped record of one labelled profile field: its numeric id, display label and string
 * value.
 */
package com.brarezo.app.model;

import com.google.gson.annotations.SerializedName;

public class About {

    @SerializedName("field_id")
    public int fieldId;

    @SerializedName("field_label")
    public String fieldLabel;

    @SerializedName("value")
    public String value;

}
