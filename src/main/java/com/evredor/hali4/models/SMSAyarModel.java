/*
 * Holds five integer settings read from JSON, each paired with a text field, and is filled and
 * read through Gson. @SerializedName ties each private field to its lowercase JSON key, while the
 * getters and setters use camel-case names such as getTesAlinacak. A key missing from the JSON
 * leaves its int at 0 and its String at null. Every text getter turns null into an empty string,
 * so a caller reading text never sees null, while the int getters return the stored value
 * unchanged.
 */
package com.evredor.hali4.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SMSAyarModel {
    @SerializedName("tesalinacak")
    @Expose
    private int tesalinacak;
    @SerializedName("tesalindi")
    @Expose
    private int tesalindi;
    @SerializedName("dagitilacak")
    @Expose
    private int dagitilacak;
    @SerializedName("tesedildi")
    @Expose
    private int tesedildi;
    @SerializedName("evdeyok")
    @Expose
    private int evdeyok;
    /**
     * Each text field below shares its key stem with one int field above, plus a "text" suffix.
     * For example, "tesalinacak" pairs with "tesalinacaktext".
     */
    @SerializedName("tesalinacaktext")
    @Expose
    private String tesalinacaktext;
    @SerializedName("tesalinditext")
    @Expose
    private String tesalinditext;
    @SerializedName("dagitilacaktext")
    @Expose
    private String dagitilacaktext;
    @SerializedName("tesedilditext")
    @Expose
    private String tesedilditext;
    @SerializedName("evdeyoktext")
    @Expose
    private String evdeyoktext;

    public int getTesAlinacak() {
        return tesalinacak;
    }

    public void setTesAlinacak(int tesalinacak) {
        this.tesalinacak = tesalinacak;
    }

    public int getTesAlindi() {
        return tesalindi;
    }

    public void setTesAlindi(int tesalindi) {
        this.tesalindi = tesalindi;
    }

    public int getDagitilacak() {
        return dagitilacak;
    }

    public void setDagitilacak(int dagitilacak) {
        this.dagitilacak = dagitilacak;
    }

    public int getTesEdildi() {
        return tesedildi;
    }

    public void setTesEdildi(int tesedildi) {
        this.tesedildi = tesedildi;
    }

    public int getEvdeYok() {
        return evdeyok;
    }

    public void setEvdeYok(int evdeyok) {
        this.evdeyok = evdeyok;
    }

    /**
     * A null stored through the setter also reads back as "", so an empty result cannot tell an
     * absent key from an explicit empty value.
     */
    public String getTesAlinacakText() {
        return tesalinacaktext==null?"":tesalinacaktext;
    }

    public void setTesAlinacakText(String tesalinacaktext) {
        this.tesalinacaktext = tesalinacaktext;
    }

    public String getTesAlindiText() {
        return tesalinditext==null?"":tesalinditext;
    }

    public void setTesAlindiText(String tesalinditext) {
        this.tesalinditext = tesalinditext;
    }

    public String getDagitilacakText() {
        return dagitilacaktext==null?"":dagitilacaktext;
    }

    public void setDagitilacakText(String dagitilacaktext) {
        this.dagitilacaktext = dagitilacaktext;
    }

    public String getTesEdildiText() {
        return tesedilditext==null?"":tesedilditext;
    }

    public void setTesEdildiText(String tesedilditext) {
        this.tesedilditext = tesedilditext;
    }

    public String getEvdeYokText() {
        return evdeyoktext==null?"":evdeyoktext;
    }

    public void setEvdeYokText(String evdeyoktext) {
        this.evdeyoktext = evdeyoktext;
    }
}
