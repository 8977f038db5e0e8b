/*
 * Carries one sale summary as Gson maps it from JSON: company name, address, balance, grand total,
 * cf1, sale status and sale date. Every getter substitutes a default for a missing key, "0.00" for
 * the two amounts and an empty string for text, so callers can display values without null checks.
 */
package com.evredor.hali4.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CustomerTelephone {

    @Expose
    @SerializedName("grand_total")
    private String grand_total;

    @Expose
    @SerializedName("company")
    private String company;

    @Expose
    @SerializedName("bakiye")
    private String bakiye;

    @Expose
    @SerializedName("address")
    private String address;

    @Expose
    @SerializedName("cf1")
    private String cf1;

    @Expose
    @SerializedName("sale_status")
    private String sale_status;

    @Expose
    @SerializedName("sale_date")
    private String sale_date;

    public String getBakiye() {
        if (bakiye == null) return "0.00";
        return bakiye;
    }

    public void setBakiye(String bakiye) {
        this.bakiye = bakiye;
    }

    public String getGTotal() {
        if (grand_total == null) return "0.00";
        return grand_total;
    }

    public void setGTotal(String grand_total) {
        this.grand_total = grand_total;
    }

    /**
     * Backed by the "company" key, not a "name" key, although the setter's parameter is called
     * name.
     */
    public String getCTName() {
        if (company == null) return "";
        return company;
    }

    public void setCTName(String name) {
        this.company = name;
    }

    public String getCTaddress() {
        if (address == null) return "";
        return address;
    }

    /**
     * Pairs with getCTaddress above; both work on the "address" field even though the method names
     * are spelled differently.
     */
    public void setCTNAddress(String address) {
        this.address = address;
    }

    public String getCf1() {
        if (cf1 == null) return "";
        return cf1;
    }

    public void setCf1(String cf1) {
        this.cf1 = cf1;
    }

    public String getSaleStatus() {
        if (sale_status == null) return "";
        return sale_status;
    }

    public void setSaleStatus(String sale_status) {
        this.sale_status = sale_status;
    }

    public String getSaleDate() {
        if (sale_date == null) return "";
        return sale_date;
    }

    public void setSaleDate(String sale_date) {
        this.sale_date = sale_date;
    }

}
