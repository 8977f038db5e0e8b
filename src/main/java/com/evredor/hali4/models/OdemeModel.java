/*
 * Models one payment report row mapped from JSON, holding two groups of fields: per-staff values
 * under the pers_ prefix and per-payment-type values under odeme_tipi. RaporModel uses this same
 * class for both its "odeme" and "odeme_tipi" lists, so a row may fill only one group, and the
 * getters for the other group then return their defaults.
 */
package com.evredor.hali4.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class OdemeModel {

    @Expose
    @SerializedName("pers_toplam_islem")
    private String pers_toplam_islem;

    @Expose
    @SerializedName("pers_odeme")
    private String pers_odeme;

    @Expose
    @SerializedName("pers_created_by")
    private String pers_created_by;

    @Expose
    @SerializedName("odeme_tipi_toplam_islem")
    private String odeme_tipi_toplam_islem;

    @Expose
    @SerializedName("odeme_tipi_tutar")
    private String odeme_tipi_tutar;

    @Expose
    @SerializedName("odeme_tipi")
    private String odeme_tipi;

    public String getPersToplamIslem() {
        if (pers_toplam_islem == null) return "0.0";
        return pers_toplam_islem;
    }

    public void setPersToplamIslem(String pers_toplam_islem) {
        this.pers_toplam_islem = pers_toplam_islem;
    }

    public String getPersOdeme() {
        if (pers_odeme == null) return "0.0";
        return pers_odeme;
    }

    public void setPersOdeme(String pers_odeme) {
        this.pers_odeme = pers_odeme;
    }

    /**
     * Returns "0.0" when the key is absent, the same fallback as the amount getters, not an empty
     * string or a dash.
     */
    public String getPersCreatedBy() {
        if (pers_created_by == null) return "0.0";
        return pers_created_by;
    }

    public void setPersCreatedBy(String pers_created_by) {
        this.pers_created_by = pers_created_by;
    }

    /**
     * Defaults to "0" with no decimal part, while the other numeric fallbacks in this class are
     * "0.0".
     */
    public String getOTToplamIslem() {
        if (odeme_tipi_toplam_islem == null) return "0";
        return odeme_tipi_toplam_islem;
    }

    public void setOTToplamIslem(String odeme_tipi_toplam_islem) {
        this.odeme_tipi_toplam_islem = odeme_tipi_toplam_islem;
    }

    public String getOTTutar() {
        if (odeme_tipi_tutar == null) return "0.0";
        return odeme_tipi_tutar;
    }

    public void setOTTutar(String odeme_tipi_tutar) {
        this.odeme_tipi_tutar = odeme_tipi_tutar;
    }

    public String getOTipi() {
        if (odeme_tipi == null) return "";
        return odeme_tipi;
    }

    public void setOTipi(String odeme_tipi) {
        this.odeme_tipi = odeme_tipi;
    }
}
