/*
 * Groups the lists that make up one report as Gson reads it: payments per payment type, payments
 * per staff member, expenses, and two order lists. Each getter returns an empty list when its key
 * is missing, so a caller can loop over any section without a null check.
 */
package com.evredor.hali4.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class RaporModel {

    @Expose
    @SerializedName("odeme_tipi")
    private ArrayList<OdemeModel> odeme_tipi;

    @Expose
    @SerializedName("odeme")
    private ArrayList<OdemeModel> odeme;

    @Expose
    @SerializedName("gider")
    private ArrayList<GiderModel> gider;

    /**
     * tedilen is read through getTeslimEdilenler and talinan through getTeslimAlinanlar, so the
     * accessor names do not match these keys.
     */
    @Expose
    @SerializedName("tedilen")
    private ArrayList<SiparisModel> tedilen;

    @Expose
    @SerializedName("talinan")
    private ArrayList<SiparisModel> talinan;

    /**
     * The empty list returned for a missing key is new on every call and is not stored, so adding
     * to it changes nothing in the model.
     */
    public ArrayList<OdemeModel> getOdemeTipi() {
        if (odeme_tipi == null) return new ArrayList<>();
        return odeme_tipi;
    }

    public void setOdemeTipi(ArrayList<OdemeModel> odeme_tipi) {
        this.odeme_tipi = odeme_tipi;
    }

    public ArrayList<OdemeModel> getOdemeler() {
        if (odeme == null) return new ArrayList<>();
        return odeme;
    }

    public void setOdemeler(ArrayList<OdemeModel> odeme) {
        this.odeme = odeme;
    }

    public ArrayList<GiderModel> getGiderler() {
        if (gider == null) return new ArrayList<>();
        return gider;
    }

    public void setGiderler(ArrayList<GiderModel> gider) {
        this.gider = gider;
    }

    public ArrayList<SiparisModel> getTeslimAlinanlar() {
        if (talinan == null) return new ArrayList<>();
        return talinan;
    }

    public void setTeslimAlinanlar(ArrayList<SiparisModel> talinan) {
        this.talinan = talinan;
    }

    public ArrayList<SiparisModel> getTeslimEdilenler() {
        if (tedilen == null) return new ArrayList<>();
        return tedilen;
    }

    public void setTeslimEdilenler(ArrayList<SiparisModel> tedilen) {
        this.tedilen = tedilen;
    }

}
