/*
 * Pairs a URL string with an int "pro" value read from JSON. getUrl returns "" when the key is
 * missing, and pro stays 0 in that case.
 */
package com.evredor.hali4.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UrlModel {

    @SerializedName("url")
    @Expose
    private String url;
    @SerializedName("pro")
    @Expose
    private int pro;

    public String getUrl() {
        return url == null ? "" : url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getPro() {
        return pro;
    }

    public void setPro(int pro) {
        this.pro = pro;
    }
}
