package com.evredor.hali4.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A named category: expense categories and the vendor's payment categories share this shape.
 */
public class GiderKategori {

    @SerializedName("id")
    @Expose
    private int id;
    @SerializedName("name")
    @Expose
    private String name;

    public int getID() {
        return id;
    }

    /**
     * Never null: a category without a name shows as an empty string.
     */
    public String getName() {
        return name == null ? "" : name;
    }
}
