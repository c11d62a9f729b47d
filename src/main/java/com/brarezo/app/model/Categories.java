/*
 * Pairs a category's numeric id with its name, both set by the only constructor.
 */
package com.brarezo.app.model;

public class Categories {
    public int idCategory;
    public String nameCategory;

    public Categories(int idCategory, String nameCategory) {
        this.idCategory = idCategory;
        this.nameCategory = nameCategory;
    }
}
