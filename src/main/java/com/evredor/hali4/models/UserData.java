/*
 * Holds user account data together with company details as one Gson-mapped object whose private
 * fields take their JSON keys from @SerializedName. It implements Serializable, so an instance can
 * also be written with Java serialization. Most String getters turn null into "", but a few carry
 * other defaults: getSistemDili gives "turkce", and getIzinler and getSirketIzinleri give
 * seven-field '#'-separated strings. The int fields read 0 when their keys are absent.
 */
package com.evredor.hali4.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Map;

/**
 * Kullanıcı bilgileri modeli
 */

public class UserData implements Serializable {

    // id belirleyici
    @SerializedName("id")
    @Expose
    private int id;

    // İsim belirleyici
    @SerializedName("name")
    @Expose
    private String name;

    // Kullanıcı adı belirleyici
    @SerializedName("username")
    @Expose
    private String username;

    // Yazılım dili
    @SerializedName("sistem_dili")
    @Expose
    private String sistem_dili;

    // Telefon karakter sayısı
    @SerializedName("telefon_karakter_sayisi")
    @Expose
    private int telefon_karakter_sayisi;

    // Alan kodu
    @SerializedName("alan_kodu")
    @Expose
    private String alan_kodu;

    // Para birimi
    @SerializedName("para_birimi")
    @Expose
    private String para_birimi;

    // Şehirler
    @SerializedName("cities")
    @Expose
    private String cities;

    // İlçeler
    @SerializedName("towns")
    @Expose
    private String towns;

    // Durumlar
    @SerializedName("states")
    @Expose
    private String states;

    // ApiKey
    @SerializedName("api_key")
    @Expose
    private String apiKey;

    // Şoför Numarası
    @SerializedName("driver_number")
    @Expose
    private String driverNumber;

    // Kişisel Durum
    @SerializedName("personal_status")
    @Expose
    private String personal_status;

    /**
     * This int status is separate from the String personal_status. It reads 0 when the JSON omits
     * "status".
     */
    @SerializedName("status")
    @Expose
    private int status;

    // Kayıt altına alındığı tarih
    @SerializedName("created_at")
    @Expose
    private String createdAt;

    /**
     * A missing "biller_id" leaves 0, so an id of 0 cannot be told apart from an absent key.
     */
    @SerializedName("biller_id")
    @Expose
    private int billerId;

    // Şirket İsmi belirleyici
    @SerializedName("company_name")
    @Expose
    private String companyName;

    // Şirket numara belirleyici
    @SerializedName("company_number")
    @Expose
    private String companyNumber;

    // Şirket patron numarası belirleyici
    @SerializedName("company_number_boss")
    @Expose
    private String companyNumberBoss;

    // Şirket adress belirleyici
    @SerializedName("company_adress")
    @Expose
    private String companyAdress;

    // Şirket şehiri belirleyici
    @SerializedName("company_city")
    @Expose
    private String companyCity;

    // Şirket logo belirleyici
    @SerializedName("company_logo")
    @Expose
    private String companyLogo;

    // Şirket durum belirleyici
    @SerializedName("company_state")
    @Expose
    private String companyState;

    // Şirket dipnot belirleyici
    @SerializedName("invoice_footer")
    @Expose
    private String invoiceFooter;

    // Şirket konum belirleyici
    @SerializedName("company_location")
    @Expose
    private String companyLocation;

    // Şirket kod belirleyici
    @SerializedName("company_code")
    @Expose
    private String company_code;

    // Otomatik dağıtım belirleyici
    @SerializedName("oto_dagitim")
    @Expose
    private int otodagitim = 0;

    // Otomatik ayar belirleyici
    @SerializedName("oto_ayar")
    @Expose
    private int otoayar;

    // Otomatik ayar gün belirleyici
    @SerializedName("oto_ayar_gun")
    @Expose
    private int otoayargunu = 0;

    // İzinler
    @SerializedName("izinler")
    @Expose
    private String izinler;

    // Son kullanma tarihi
    @SerializedName("son_kullanma_tarihi")
    @Expose
    private String son_kullanma_tarihi;

    // Şirket izinleri
    @SerializedName("sirket_izinleri")
    @Expose
    private String sirket_izinleri;

    // Dil sayısı
    @SerializedName("dil_sayisi")
    @Expose
    private int dil_sayisi;

    // Yetkiler
    private Map permissions;

    public int getDilSayisi() {
        return dil_sayisi;
    }

    public void setDilSayisi(int dil_sayisi) {
        this.dil_sayisi = dil_sayisi;
    }

    /**
     * Falls back to "turkce" when sistem_dili is absent, so callers always receive a non-empty
     * language value. The neighbouring String getters fall back to "" instead.
     */
    public String getSistemDili() {
        return sistem_dili==null?"turkce":sistem_dili;
    }

    public void setSistemDili(String sistem_dili) {
        this.sistem_dili = sistem_dili;
    }

    /**
     * Returns the stored count unchanged, so a missing "telefon_karakter_sayisi" key gives 0.
     */
    public int getTelefonKarakterSayisi() {
        return telefon_karakter_sayisi;
    }

    public void setTelefonKarakterSayisi(int telefon_karakter_sayisi) {
        this.telefon_karakter_sayisi = telefon_karakter_sayisi;
    }

    public String getAlanKodu() {
        return alan_kodu == null ? "" : alan_kodu;
    }

    public void setAlanKodu(String alan_kodu) {
        this.alan_kodu = alan_kodu;
    }

    public String getParaBirimi() {
        return para_birimi == null ? "" : para_birimi;
    }

    public void setParaBirimi(String para_birimi) {
        this.para_birimi = para_birimi;
    }

    public int getID() {
        return id;
    }

    public void setID(int id) {
        this.id = id;
    }

    /**
     * cities, towns and states each arrive as one String, not as a list. These getters return that
     * string unparsed, or "" when absent, and leave any splitting to callers.
     */
    public String getCities() {
        return cities == null ? "" : cities;
    }

    public void setCities(String cities) {
        this.cities = cities;
    }

    public String getTowns() {
        return towns == null ? "" : towns;
    }

    public void setTowns(String towns) {
        this.towns = towns;
    }

    public String getStates() {
        return states == null ? "" : states;
    }

    public void setStates(String states) {
        this.states = states;
    }

    /**
     * Returns "" rather than null when no api_key was received. A check for a missing key
     * therefore has to test for emptiness, not for null.
     */
    public String getApiKey() {
        return apiKey == null ? "" : apiKey;
    }

    public void setApiKey(String apiKey) {
        this.apiKey = apiKey;
    }

    public String getName() {
        return name == null ? "" : name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUserName() {
        return username == null ? "" : username;
    }

    public void setUserName(String username) {
        this.username = username;
    }

    public Map getPermissions() {
        return permissions;
    }

    public void setPermissions(Map permissions) {
        this.permissions = permissions;
    }

    public String getDriverNumber() {
        return driverNumber == null ? "" : driverNumber;
    }

    public void setDriverNumber(String driverNumber) {
        this.driverNumber = driverNumber;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getPersonalStatus() {
        return personal_status == null ? "" : personal_status;
    }

    public void setPersonalStatus(String personal_status) {
        this.personal_status = personal_status;
    }

    public String getCreatedAt() {
        return createdAt == null ? "" : createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public int getBillerId() {
        return billerId;
    }

    public void setBillerId(int billerId) {
        this.billerId = billerId;
    }

    public String getCompanyName() {
        return companyName == null ? "" : companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getCompanyNumber() {
        return companyNumber == null ? "" : companyNumber;
    }

    public void setCompanyNumber(String companyNumber) {
        this.companyNumber = companyNumber;
    }

    public String getCompanyNumberBoss() {
        return companyNumberBoss == null ? "" : companyNumberBoss;
    }

    public void setCompanyNumberBoss(String companyNumberBoss) {
        this.companyNumberBoss = companyNumberBoss;
    }

    public String getCompanyAdress() {
        return companyAdress == null ? "" : companyAdress;
    }

    public void setCompanyAdress(String companyAdress) {
        this.companyAdress = companyAdress;
    }

    public String getCompanyCity() {
        return companyCity == null ? "" : companyCity;
    }

    public void setCompanyCity(String companyCity) {
        this.companyCity = companyCity;
    }

    public String getCompanyLogo() {
        return companyLogo == null ? "" : companyLogo;
    }

    public void setCompanyLogo(String companyLogo) {
        this.companyLogo = companyLogo;
    }

    public String getCompanyState() {
        return companyState == null ? "" : companyState;
    }

    public void setCompanyState(String companyState) {
        this.companyState = companyState;
    }

    /**
     * Returns "" when absent, so the footer text can be concatenated into output without a null
     * check.
     */
    public String getInvoiceFooter() {
        return invoiceFooter == null ? "" : invoiceFooter;
    }

    public void setInvoiceFooter(String invoiceFooter) {
        this.invoiceFooter = invoiceFooter;
    }

    public String getCompanyLocation() {
        return companyLocation == null ? "" : companyLocation;
    }

    public void setCompanyLocation(String companyLocation) {
        this.companyLocation = companyLocation;
    }

    public String getCompanyCode() {
        return company_code == null ? "" : company_code;
    }

    public void setCompanyCode(String company_code) {
        this.company_code = company_code;
    }

    /**
     * otodagitim and otoayargunu are given an explicit initial value of 0, which matches the int
     * default. A missing "oto_dagitim" or "oto_ayar_gun" key therefore still reads 0.
     */
    public int getOtodagitim() {
        return otodagitim;
    }

    public void setOtodagitim(int otodagitim) {
        this.otodagitim = otodagitim;
    }

    public int getOtoayar() {
        return otoayar;
    }

    public void setOtoayar(int otoayar) {
        this.otoayar = otoayar;
    }

    public int getOtoayargunu() {
        return otoayargunu;
    }

    public void setOtoayargunu(int otoayargunu) {
        this.otoayargunu = otoayargunu;
    }

    /**
     * When "izinler" is absent, this returns the fixed default "1#1#0#0#1#0#0", which holds seven
     * '#'-separated 0/1 values. A value received from JSON is returned as is, whatever its length,
     * because nothing here checks how many fields it has.
     */
    public String getIzinler() {
        return izinler == null ? "1#1#0#0#1#0#0" : izinler;
    }

    public void setIzinler(String izinler) {
        this.izinler = izinler;
    }

    /**
     * Returns son_kullanma_tarihi as raw text, or "" when absent; no date parsing is done here.
     */
    public String getSKT() {
        return son_kullanma_tarihi == null ? "" : son_kullanma_tarihi;
    }

    public void setSKT(String son_kullanma_tarihi) {
        this.son_kullanma_tarihi = son_kullanma_tarihi;
    }

    /**
     * The default has the same seven-field shape as the getIzinler default, but with every value
     * 0. For example, "0#0#0#0#0#0#0".split("#") yields seven "0" entries.
     */
    public String getSirketIzinleri() {
        return sirket_izinleri == null ? "0#0#0#0#0#0#0" : sirket_izinleri;
    }

    public void setSirketIzinleri(String sirket_izinleri) {
        this.sirket_izinleri = sirket_izinleri;
    }
}
