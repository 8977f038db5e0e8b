/*
 * Carries order totals from JSON, with every value, even counts and money amounts, stored as a
 * String under a @SerializedName key. Each getter substitutes a default when its key was absent.
 * metre, unit and the two toplam counts fall back to "0", while m2, total, paid, utotal, upaid and
 * product_code fall back to "0.0". As a result no getter returns null, and a caller that parses a
 * value as a number gets zero rather than a null.
 */
package com.evredor.hali4.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SiparisModel {
    @SerializedName("unit")
    @Expose
    private String unit;
    /**
     * Field names keep the underscore form of the JSON keys, while the accessors use names such as
     * getSipToplamSiparis and getSipToplamIslem.
     */
    @SerializedName("toplam_siparis")
    @Expose
    private String toplam_siparis;
    @SerializedName("toplam_islem")
    @Expose
    private String toplam_islem;
    @SerializedName("m2")
    @Expose
    private String m2;
    @SerializedName("total")
    @Expose
    private String total;
    @SerializedName("paid")
    @Expose
    private String paid;
    @SerializedName("utotal")
    @Expose
    private String utotal;
    @SerializedName("upaid")
    @Expose
    private String upaid;
    @SerializedName("metre")
    @Expose
    private String metre;
    @SerializedName("product_code")
    @Expose
    private String product_code;

    public String getMetre() {
        return metre==null?"0":metre;
    }

    public void setMetre(String metre) {
        this.metre = metre;
    }

    public String getUnit() {
        return unit==null?"0":unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getSipToplamSiparis() {
        return toplam_siparis==null?"0":toplam_siparis;
    }

    public void setSipToplamSiparis(String toplam_siparis) {
        this.toplam_siparis = toplam_siparis;
    }

    public String getSipToplamIslem() {
        return toplam_islem==null?"0":toplam_islem;
    }

    public void setSipToplamIslem(String toplam_islem) {
        this.toplam_islem = toplam_islem;
    }

    /**
     * The decimal default keeps the value in decimal form, e.g. Double.parseDouble("0.0") gives
     * 0.0, whereas Integer.parseInt("0.0") would throw.
     */
    public String getSipm2() {
        return m2==null?"0.0":m2;
    }

    public void setSipm2(String m2) {
        this.m2 = m2;
    }

    public String getSipTotal() {
        return total==null?"0.0":total;
    }

    public void setSipTotal(String total) {
        this.total = total;
    }

    public String getSipPaid() {
        return paid==null?"0.0":paid;
    }

    public void setSipPaid(String paid) {
        this.paid = paid;
    }

    public String getSipUTotal() {
        return utotal==null?"0.0":utotal;
    }

    public void setSipUTotal(String utotal) {
        this.utotal = utotal;
    }

    public String getSipUPaid() {
        return upaid==null?"0.0":upaid;
    }

    public void setSipUPaid(String upaid) {
        this.upaid = upaid;
    }

    /**
     * product_code shares the "0.0" fallback with the money fields, so a missing code reads back
     * as "0.0", not as an empty string.
     */
    public String getSipPCode() {
        return product_code==null?"0.0":product_code;
    }

    public void setSipPCode(String product_code) {
        this.product_code = product_code;
    }
}
