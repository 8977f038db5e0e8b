/*
 * Represents one message record with an id, a state code, the text, a phone number, a date, a
 * balance and counters, mapped from JSON by Gson through the @SerializedName keys. String getters
 * replace null with a default, so a record missing those keys still yields usable text. The int
 * fields fall back to 0 when absent.
 */
package com.evredor.hali4.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SMSModel {
    @SerializedName("id")
    @Expose
    private int id;
    @SerializedName("durum")
    @Expose
    private int durum;
    @SerializedName("mesaj")
    @Expose
    private String mesaj;
    @SerializedName("telefon")
    @Expose
    private String telefon;
    /**
     * The date is kept as a String, so no date parsing happens in this class. getDate returns the
     * raw text, or "" when the key is absent.
     */
    @SerializedName("date")
    @Expose
    private String date;
    @SerializedName("aktivite")
    @Expose
    private int aktivite;
    @SerializedName("toplumesaj")
    @Expose
    private int toplumesaj;
    @SerializedName("kota")
    @Expose
    private int kota;
    /**
     * The balance is held as text, not as a number.
     */
    @SerializedName("bakiye")
    @Expose
    private String bakiye;

    public int getToplumesaj() {
        return toplumesaj;
    }

    public void setToplumesaj(int toplumesaj) {
        this.toplumesaj = toplumesaj;
    }

    public int getAktivite() {
        return aktivite;
    }

    public void setAktivite(int aktivite) {
        this.aktivite = aktivite;
    }

    public int getKota() {
        return kota;
    }

    public void setKota(int kota) {
        this.kota = kota;
    }

    public int getID() {
        return id;
    }

    public void setID(int id) {
        this.id = id;
    }

    public String getDate() {
        return date == null ? "" : date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTelefon() {
        return telefon == null ? "" : telefon;
    }

    public void setTelefon(String telefon) {
        this.telefon = telefon;
    }

    public String getMesaj() {
        return mesaj == null ? "" : mesaj;
    }

    public void setMesaj(String mesaj) {
        this.mesaj = mesaj;
    }

    public int getDurum() {
        return durum;
    }

    public void setDurum(int durum) {
        this.durum = durum;
    }

    /**
     * Unlike the other String getters here, a missing balance reads as "0" rather than "". For
     * example, Integer.parseInt or Double.parseDouble on the result gives zero instead of throwing
     * NumberFormatException on an empty string.
     */
    public String getBakiye() {
        return bakiye == null ? "0" : bakiye;
    }

    public void setBakiye(String bakiye) {
        this.bakiye = bakiye;
    }
}
