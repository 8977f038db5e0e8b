/*
 * Gson model of a city entry with id, name and town, all held as strings. Each getter returns an
 * empty string when the JSON lacked the key, so callers can compare results without null checks.
 */
package com.evredor.hali4.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CityModel {
    @Expose
    @SerializedName("id")
    private String id;
    @Expose
    @SerializedName("name")
    private String name;
    @Expose
    @SerializedName("town")
    private String town;


    public String getTown() {
        if (town == null)
            return "";
        else
            return town;
    }

    public void setTown(String town) {
        this.town = town;
    }

    public String getName() {
        if (name == null)
            return "";
        else
            return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getID() {
        if (id == null)
            return "";
        else
            return id;
    }

    public void setID(String id) {
        this.id = id;
    }


}
