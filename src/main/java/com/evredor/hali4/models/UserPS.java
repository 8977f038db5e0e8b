/*
 * Holds a short user record of id, username, personal status and location, read from JSON through
 * Gson. It uses the same "id", "username" and "personal_status" keys as UserData, plus "location".
 * Each String getter returns "" for an absent key, and id reads 0.
 */
package com.evredor.hali4.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Kullanıcı bilgileri modeli
 */

public class UserPS {

    // id belirleyici
    @SerializedName("id")
    @Expose
    private int id;

    // Kullanıcı adı belirleyici
    @SerializedName("username")
    @Expose
    private String username;

    // Kişisel durum
    @SerializedName("personal_status")
    @Expose
    private String personal_status;

    // Lokasyon
    @SerializedName("location")
    @Expose
    private String location;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUsername() {
        return username == null ? "" : username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    /**
     * getPS and setPS read and write personal_status, which maps to the JSON key
     * "personal_status".
     */
    public String getPS() {
        return personal_status == null ? "" : personal_status;
    }

    public void setPS(String personal_status) {
        this.personal_status = personal_status;
    }

    public String getLocation() {
        return location == null ? "" : location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

}
