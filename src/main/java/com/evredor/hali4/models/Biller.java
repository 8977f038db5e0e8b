/*
 * Gson model of a user's account settings: language, phone formatting rules, currency,
 * automatic-setting flags and company details for invoices. Every field carries @Expose and an
 * explicit JSON key, so Gson includes it even when set to handle only exposed fields. Getters turn
 * a missing value into a default: an empty string for most text, "turkce" for the system language,
 * "0" for the oto flags, and a new empty list for biller_language. Setters store values as given,
 * null included; the getter then returns the default again.
 */
package com.evredor.hali4.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Biller {
    @Expose
    @SerializedName("dil_adi")
    private String dil_adi;
    @Expose
    @SerializedName("dil_id")
    private int dil_id;
    /**
     * The same type nests here, so each language entry is deserialized as a Biller using whichever
     * of these keys it carries.
     */
    @Expose
    @SerializedName("biller_language")
    private ArrayList<Biller> biller_language;
    /**
     * Kept separately from biller_language; nothing here ties it to the list size.
     */
    @Expose
    @SerializedName("dil_sayisi")
    private int dil_sayisi;
    // Sistem Dili
    @Expose
    @SerializedName("sistem_dili")
    private String sistem_dili;
    //Telefon Karakter
    @Expose
    @SerializedName("telefon_karakter_sayisi")
    private int telefon_karakter_sayisi;
    //Alan kodu
    @Expose
    @SerializedName("alan_kodu")
    private String alan_kodu;
    //Para Birimi
    @Expose
    @SerializedName("para_birimi")
    private String para_birimi;
    //Oto
    @Expose
    @SerializedName("oto_ayar")
    private String oto_ayar;
    @Expose
    @SerializedName("oto_ayar_gun")
    private String oto_ayar_gun;
    @Expose
    @SerializedName("oto_dagitim")
    private String oto_dagitim;
    //Sirket Bilgileri
    @Expose
    @SerializedName("company_name")
    private String companyName;
    @Expose
    @SerializedName("company_number")
    private String companyNumber;
    @Expose
    @SerializedName("company_number_boss")
    private String companyNumberBoss;
    @Expose
    @SerializedName("company_adress")
    private String companyAdress;
    @Expose
    @SerializedName("company_city")
    private String companyCity;
    @Expose
    @SerializedName("company_state")
    private String companyState;
    @Expose
    @SerializedName("invoice_footer")
    private String invoiceFooter;
    @Expose
    @SerializedName("company_location")
    private String companyLocation;


    /**
     * Returning "" instead of null lets callers call equals on the result without a null check.
     */
    public String getDilAdi() {
        if (dil_adi == null)
            return "";
        else
            return dil_adi;
    }

    public void setDilAdi(String dilAdi) {
        this.dil_adi = dilAdi;
    }

    /**
     * 0 when the JSON lacks dil_id.
     */
    public int getDilID() {
        return dil_id;
    }

    public void setDilID(int id) {
        this.dil_id = id;
    }

    /**
     * The empty list is new on each call and not stored, so adding to it does not change this
     * object.
     */
    public ArrayList<Biller> getBillerLanguage() {
        if (biller_language == null)
            return new ArrayList<>();
        else
            return biller_language;
    }

    public void setBillerLanguage(ArrayList<Biller> billerLanguage) {
        this.biller_language = billerLanguage;
    }

    public int getDilSayisi() {
        return dil_sayisi;
    }

    public void setDilSayisi(int dilSayisi) {
        this.dil_sayisi = dilSayisi;
    }

    /**
     * A missing value defaults to "turkce", the value the phone formatters compare against, so
     * such users get a leading "0" on numbers.
     */
    public String getSistemDili() {
        if (sistem_dili == null)
            return "turkce";
        else
            return sistem_dili;
    }

    public void setSistemDili(String sistemDili) {
        this.sistem_dili = sistemDili;
    }

    /**
     * Defaults to 0 when the key is missing. The phone formatters then treat any non-empty number
     * as too long and keep zero digits, leaving only the prefix.
     */
    public int getTelefonKarakterSayisi() {
        return telefon_karakter_sayisi;
    }

    public void setTelefonKarakterSayisi(int telefonKarakterSayisi) {
        this.telefon_karakter_sayisi = telefonKarakterSayisi;
    }

    /**
     * An empty default means format 2 outside "turkce" yields "+" followed directly by the digits.
     */
    public String getAlanKodu() {
        if (alan_kodu == null)
            return "";
        else
            return alan_kodu;
    }

    public void setAlanKodu(String alanKodu) {
        this.alan_kodu = alanKodu;
    }

    public String getParaBirimi() {
        if (para_birimi == null)
            return "";
        else
            return para_birimi;
    }

    public void setParaBirimi(String paraBirimi) {
        this.para_birimi = paraBirimi;
    }

    /**
     * The oto values are text flags; each defaults to "0" rather than null or an empty string.
     */
    public String getOtoAyar() {
        if (oto_ayar == null)
            return "0";
        else
            return oto_ayar;
    }

    public void setOtoAyar(String oto_ayar) {
        this.oto_ayar = oto_ayar;
    }

    public String getOtoAyarGun() {
        if (oto_ayar_gun == null)
            return "0";
        else
            return oto_ayar_gun;
    }

    public void setOtoAyarGun(String oto_ayar_gun) {
        this.oto_ayar_gun = oto_ayar_gun;
    }

    public String getOtoDagitim() {
        if (oto_dagitim == null)
            return "0";
        else
            return oto_dagitim;
    }

    public void setOtoDagitim(String oto_dagitim) {
        this.oto_dagitim = oto_dagitim;
    }

    /**
     * The company getters feed printable text, so each returns "" instead of null.
     */
    public String getCompanyName() {
        if (companyName == null)
            return "";
        else
            return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getCompanyNumber() {
        if (companyNumber == null)
            return "";
        else
            return companyNumber;
    }

    public void setCompanyNumber(String companyNumber) {
        this.companyNumber = companyNumber;
    }

    public String getCompanyNumberBoss() {
        if (companyNumberBoss == null)
            return "";
        else
            return companyNumberBoss;
    }

    public void setCompanyNumberBoss(String companyNumberBoss) {
        this.companyNumberBoss = companyNumberBoss;
    }

    public String getCompanyAdress() {
        if (companyAdress == null)
            return "";
        else
            return companyAdress;
    }

    public void setCompanyAdress(String companyAdress) {
        this.companyAdress = companyAdress;
    }

    public String getCompanyCity() {
        if (companyCity == null)
            return "";
        else
            return companyCity;
    }

    public void setCompanyCity(String companyCity) {
        this.companyCity = companyCity;
    }

    public String getCompanyState() {
        if (companyState == null)
            return "";
        else
            return companyState;
    }

    public void setCompanyState(String companyState) {
        this.companyState = companyState;
    }

    public String getInvoiceFooter() {
        if (invoiceFooter == null)
            return "";
        else
            return invoiceFooter;
    }

    public void setInvoiceFooter(String invoiceFooter) {
        this.invoiceFooter = invoiceFooter;
    }

    public String getCompanyLocation() {
        if (companyLocation == null)
            return "";
        else
            return companyLocation;
    }

    public void setCompanyLocation(String companyLocation) {
        this.companyLocation = companyLocation;
    }

}
