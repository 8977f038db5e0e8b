/*
 * Holds one expense summary row from a report, mapped from JSON by Gson: a transaction count, an
 * amount paid and who created the entries. RaporModel collects these in its "gider" list.
 */
package com.evredor.hali4.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GiderModel {

    @Expose
    @SerializedName("gider_toplam_islem")
    private String gider_toplam_islem;

    @Expose
    @SerializedName("gider_odeme")
    private String gider_odeme;

    @Expose
    @SerializedName("gider_created_by")
    private String gider_created_by;

    /**
     * Both numeric fields are kept as text and default to "0.0" when absent, so they read as zero
     * without any parsing.
     */
    public String getGiderToplamIslem() {
        if (gider_toplam_islem == null) return "0.0";
        return gider_toplam_islem;
    }

    public void setGiderToplamIslem(String gider_toplam_islem) {
        this.gider_toplam_islem = gider_toplam_islem;
    }

    public String getGiderOdeme() {
        if (gider_odeme == null) return "0.0";
        return gider_odeme;
    }

    public void setGiderOdeme(String gider_odeme) {
        this.gider_odeme = gider_odeme;
    }

    /**
     * Falls back to a dash rather than an empty string, so a row with no creator still shows a
     * visible mark.
     */
    public String getGiderCreatedBy() {
        if (gider_created_by == null) return "-";
        return gider_created_by;
    }

    public void setGiderCreatedBy(String gider_created_by) {
        this.gider_created_by = gider_created_by;
    }
}
