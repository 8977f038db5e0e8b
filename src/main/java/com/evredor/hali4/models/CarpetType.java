package com.evredor.hali4.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A service (product) of the company as the "products" call returns it. The price comes as text;
 * unitMode is 1 for a piece, 2 for square metres and 3 for metres.
 */
public class CarpetType {

    @SerializedName("id")
    @Expose
    private int id;
    @SerializedName("code")
    @Expose
    private String code;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("price")
    @Expose
    private String price;
    @SerializedName("sale_unit")
    @Expose
    private int unitMode;

    public int getId() {
        return id;
    }

    public String getCode() {
        return code == null ? "" : code;
    }

    public String getName() {
        return name == null ? "" : name;
    }

    /**
     * An absent price reads as "0" rather than "", so callers can still parse it as a number.
     */
    public String getPrice() {
        return price == null ? "0" : price;
    }

    /**
     * 0 when sale_unit is absent, which is none of the three modes.
     */
    public int getUnitMode() {
        return unitMode;
    }
}
