/*
 * Wraps the single "version" string from JSON. getVersion returns "" when the key is absent, so
 * callers never receive null.
 */
package com.evredor.hali4.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class appVersion {
    // Versiyon
    @SerializedName("version")
    @Expose
    private String version;

    public String getVersion() {
        return version == null ? "" : version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

}
