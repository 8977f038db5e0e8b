/*
 * Represents one order as Gson reads it from JSON: reference number, delivery date, payment
 * amounts, status fields, notes, biller details, a nested Customer and a list of Carpet items.
 * Amounts stay as text, and getters substitute "0.0" or an empty string for missing keys. The
 * derived values getCount and getm2 walk the carpet list on every call and total the items
 * according to each carpet's unit mode. getCarpets and getCustomer return a fresh empty object
 * when their field is null, so callers can chain calls without null checks.
 */
package com.evredor.hali4.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Order {

    @Expose
    @SerializedName("id")
    private int id;

    @Expose
    @SerializedName("shipping")
    private String shipping;

    @Expose
    @SerializedName("paid")
    private String paid;

    /**
     * Bound to the "reference_no" key; the field name differs from the JSON name.
     */
    @Expose
    @SerializedName("reference_no")
    private String orderNumber;

    /**
     * The key is matched exactly as "Delivery_Date", capitals included, so a response with a
     * lower-case key would leave this field null.
     */
    @Expose
    @SerializedName("Delivery_Date")
    private String deliveryDate;

    /**
     * Filled by Gson from the "items" array and null when that key is absent, a case getCarpets
     * hides.
     */
    @Expose
    @SerializedName("items")
    private ArrayList<Carpet> carpets;

    /**
     * Read from "total"; unlike the other amounts, getPrice falls back to an empty string, not
     * "0.0".
     */
    @Expose
    @SerializedName("total")
    private String price;

    @Expose
    @SerializedName("customer")
    private Customer customer;

    @Expose
    @SerializedName("indirim_notu")
    private String indirim_notu;

    @Expose
    @SerializedName("ekstra_notu")
    private String ekstra_notu;

    @Expose
    @SerializedName("ekstra_tutar")
    private String ekstra_tutar;

    @Expose
    @SerializedName("grand_total")
    private String grand_total;

    @Expose
    @SerializedName("total_discount")
    private String total_discount;

    @Expose
    @SerializedName("status")
    private String status;

    @Expose
    @SerializedName("sale_status")
    private String sale_status;

    @Expose
    @SerializedName("personal_status")
    private String personal_status;

    /**
     * note holds "note_from_boss" and details holds "note_from_driver"; the field names alone do
     * not show which is which.
     */
    @Expose
    @SerializedName("note_from_boss")
    private String note;

    @Expose
    @SerializedName("note_from_driver")
    private String details;

    /**
     * Primitive, so an order without "biller_id" reports 0 through getBillerID.
     */
    @Expose
    @SerializedName("biller_id")
    private int biller_id;

    @Expose
    @SerializedName("biller_name")
    private String biller_name;

    @Expose
    @SerializedName("biller_phone")
    private String biller_phone;

    @Expose
    @SerializedName("biller_address")
    private String biller_address;

    @Expose
    @SerializedName("biller_footer")
    private String biller_footer;

    @Expose
    @SerializedName("biller_logo")
    private String biller_logo;

    public int getBillerID() {
        return biller_id;
    }

    public void setBillerID(int biller_id) {
        this.biller_id = biller_id;
    }

    public String getBillerName() {
        if (biller_name == null) return "";
        return biller_name;
    }

    public void setBillerName(String biller_name) {
        this.biller_name = biller_name;
    }

    public String getBillerPhone() {
        if (biller_phone == null) return "";
        return biller_phone;
    }

    public void setBillerPhone(String biller_phone) {
        this.biller_phone = biller_phone;
    }

    public String getBillerAdress() {
        if (biller_address == null) return "";
        return biller_address;
    }

    public void setBillerAdress(String biller_address) {
        this.biller_address = biller_address;
    }

    public String getBillerFooter() {
        if (biller_footer == null) return "";
        return biller_footer;
    }

    public void setBillerFooter(String biller_footer) {
        this.biller_footer = biller_footer;
    }

    public String getBillerLogo() {
        if (biller_logo == null) return "";
        return biller_logo;
    }

    public void setBillerLogo(String biller_logo) {
        this.biller_logo = biller_logo;
    }

    public String getIndirimNotu() {
        if (indirim_notu == null) return "";
        return indirim_notu;
    }

    public void setIndirimNotu(String indirim_notu) {
        this.indirim_notu = indirim_notu;
    }

    public String getEkstraNotu() {
        if (ekstra_notu == null) return "";
        return ekstra_notu;
    }

    public void setEkstraNotu(String ekstra_notu) {
        this.ekstra_notu = ekstra_notu;
    }

    /**
     * The extra amount, grand total, discount and paid values all stay strings with a "0.0"
     * fallback, so any arithmetic on them needs a parse first.
     */
    public String getEkstraTutar() {
        if (ekstra_tutar == null) return "0.0";
        return ekstra_tutar;
    }

    public void setEkstraTutar(String ekstra_tutar) {
        this.ekstra_tutar = ekstra_tutar;
    }

    public String getGrand_total() {
        if (grand_total == null) return "0.0";
        return grand_total;
    }

    public void setGrand_total(String grand_total) {
        this.grand_total = grand_total;
    }

    public String getTotal_discount() {
        if (total_discount == null) return "0.0";
        return total_discount;
    }

    public void setTotal_discount(String total_discount) {
        this.total_discount = total_discount;
    }

    public String getDeliveryDate() {
        if (deliveryDate == null) return "";
        return deliveryDate;
    }

    public void setDeliveryDate(String deliveryDate) {
        this.deliveryDate = deliveryDate;
    }

    public String getShipping() {
        if (shipping == null) return "";
        return shipping;
    }

    public void setShipping(String shipping) {
        this.shipping = shipping;
    }

    public String getPaid() {
        if (paid == null) return "0.0";
        return paid;
    }

    public void setPaid(String paid) {
        this.paid = paid;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getOrderNumber() {
        if (orderNumber == null) return "";
        return orderNumber;
    }

    /**
     * Sums each carpet's count, skipping carpets with unit mode 3. Example: carpets with modes 0,
     * 1 and 3 and counts 2, 1 and 5 give 2 + 1 = 3.
     */
    public int getCount() {
        int count = 0;
        for (Carpet carpet :
             getCarpets()) {
            if (carpet.getUnitMode() != 3) {
                count += carpet.getCount();
            }
        }
        return count;
    }

    /**
     * Adds square meters only for carpets whose unit mode is neither 1 nor 3. Example: modes 0, 1
     * and 2 with areas 4.5, 2.0 and 3.0 give 4.5 + 3.0 = 7.5. An order with no carpets returns 0.
     */
    public double getm2() {
        double m2 = 0;
        for (Carpet carpet :
                getCarpets()) {
            if (carpet.getUnitMode() != 1 && carpet.getUnitMode() != 3) {
                m2 += carpet.getSquareMeter();
            } else {
                m2 += 0;
            }
        }
        return m2;
    }

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }

    /**
     * A null list yields a new empty ArrayList that is not stored, so items added to it are lost;
     * setCarpets is the way to attach a list.
     */
    public ArrayList<Carpet> getCarpets() {
        if (carpets == null) return new ArrayList<>();
        return carpets;
    }

    public void setCarpets(ArrayList<Carpet> carpets) {
        this.carpets = carpets;
    }

    public String getPrice() {
        if (price == null) return "";
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    /**
     * Likewise returns a new, unstored Customer when none is present; its getters then give their
     * defaults, such as an empty name and a balance of "0.00".
     */
    public Customer getCustomer() {
        if (customer == null) return new Customer();
        return customer;
    }

    public void setCustomer(Customer customer) {
        this.customer = customer;
    }

    public String getStatus() {
        if (status == null) return "";
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getSaleStatus() {
        if (sale_status == null) return "";
        return sale_status;
    }

    public void setSaleStatus(String sale_status) {
        this.sale_status = sale_status;
    }

    public String getPersonalStatus() {
        if (personal_status == null) return "";
        return personal_status;
    }

    public void setPersonalStatus(String personal_status) {
        this.personal_status = personal_status;
    }

    public String getNote() {
        if (note == null) return "";
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getDetails() {
        if (details == null) return "";
        return details;
    }

    public void setDetails(String details) {
        this.details = details;
    }
}
