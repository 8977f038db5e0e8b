/*
 * Maps an id, a URL and a "soru" text from JSON through Gson. getUrl and getSoru return "" instead
 * of null, and id reads 0 when its key is absent.
 */
package com.evredor.hali4.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class VideoModel {
    @SerializedName("id")
    @Expose
    private int id;
    @SerializedName("url")
    @Expose
    private String url;
    @SerializedName("soru")
    @Expose
    private String soru;

    public int getID() {
        return id;
    }

    public void setID(int id) {
        this.id = id;
    }

    public String getUrl() {
        return url==null?"":url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getSoru() {
        return soru==null?"":soru;
    }

    public void setSoru(String soru) {
        this.soru = soru;
    }
}
