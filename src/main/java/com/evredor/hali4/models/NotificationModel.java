/*
 * Holds one inbox message that Gson fills through the serialized names; each getter returns an
 * empty string in place of a missing field, so callers can use the text without a null check.
 */
package com.evredor.hali4.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A message of the notifications inbox, with the date it was sent.
 */
public class NotificationModel {

    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("text")
    @Expose
    private String text;
    @SerializedName("sentdate")
    @Expose
    private String sentdate;

    public String getTitle() {
        return title == null ? "" : title;
    }

    public String getText() {
        return text == null ? "" : text;
    }

    public String getSentdate() {
        return sentdate == null ? "" : sentdate;
    }
}
