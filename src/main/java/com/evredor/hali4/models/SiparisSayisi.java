/*
 * Holds two int counts and two related String fields, mapped from JSON by Gson.
 */
package com.evredor.hali4.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SiparisSayisi {
    @SerializedName("alinacak")
    @Expose
    private int alinacak;
    @SerializedName("teslimedilecek")
    @Expose
    private int teslimedilecek;
    /**
     * These two String fields have no null fallback, so getTASiparisler and getTESiparisler return
     * null when the JSON lacks the key. A caller that dereferences the result needs a null check.
     */
    @SerializedName("ta_siparisler")
    @Expose
    private String ta_siparisler;
    @SerializedName("te_siparisler")
    @Expose
    private String te_siparisler;

    public int getAlinacak() {
        return alinacak;
    }

    public void setAlinacak(int alinacak) {
        this.alinacak = alinacak;
    }

    public int getTeslimEdilecek() {
        return teslimedilecek;
    }

    /**
     * Gson fills teslimedilecek through the field itself by reflection, so this setter's name has
     * no effect on deserialization.
     */
    public void seteslimEdilecek(int teslimedilecek) {
        this.teslimedilecek = teslimedilecek;
    }

    public String getTASiparisler() {
        return ta_siparisler;
    }

    public void setTASiparisler(String ta_siparisler) {
        this.ta_siparisler = ta_siparisler;
    }

    public String getTESiparisler() {
        return te_siparisler;
    }

    public void setTESiparisler(String te_siparisler) {
        this.te_siparisler = te_siparisler;
    }

}
