/*
 * Wraps a single "count" value read from JSON as text, which reads as an empty string when the key
 * is absent.
 */
package com.evredor.hali4.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DeliveryDateCount {

    @Expose
    @SerializedName("count")
    private String count;

    public String getCount() {
        if (count == null) return "";
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }
}
