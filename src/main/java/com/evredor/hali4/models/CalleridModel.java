package com.evredor.hali4.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One entry of the call log. customer_id is 0 for a number that belongs to no customer; type "1"
 * marks a call looked up from the web panel, any other a call taken on a phone.
 */
public class CalleridModel {

    @SerializedName("customer_id")
    @Expose
    private int customerId;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("number")
    @Expose
    private String number;
    @SerializedName("address")
    @Expose
    private String address;
    @SerializedName("type")
    @Expose
    private String type;
    @SerializedName("date")
    @Expose
    private String date;

    /**
     * Gson leaves this 0 when customer_id is absent, the same value that marks a number belonging
     * to no customer.
     */
    public int getCustomerId() {
        return customerId;
    }

    public String getName() {
        return name == null ? "" : name;
    }

    public String getNumber() {
        return number == null ? "" : number;
    }

    public String getAddress() {
        return address == null ? "" : address;
    }

    /**
     * Never null: an absent type reads as "", which counts as a phone call because only "1" marks
     * the web panel.
     */
    public String getType() {
        return type == null ? "" : type;
    }

    public String getDate() {
        return date == null ? "" : date;
    }
}
