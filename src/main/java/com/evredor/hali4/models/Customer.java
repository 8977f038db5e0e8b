/*
 * Holds one customer record as Gson reads it from JSON, each field bound to the key in its
 * @SerializedName. Getters never hand out null: missing text reads as an empty string, a missing
 * balance as "0.00" and a missing location as "0.0,0.0", while setters store whatever they get,
 * null included. The first two phone getters also clean the stored number in place on every call,
 * so reading changes the field; the third returns it untouched.
 */
package com.evredor.hali4.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Customer {

    @Expose
    @SerializedName("name")
    private String name;

    /**
     * Kept as text, so the balance is passed on exactly as the JSON gave it; getBakiye supplies
     * "0.00" when the key is absent.
     */
    @Expose
    @SerializedName("bakiye")
    private String bakiye;

    @Expose
    @SerializedName("code")
    private String code;

    /**
     * Read from "customer_id"; being a primitive int it stays 0 when the key is missing, so getId
     * has no null case.
     */
    @Expose
    @SerializedName("customer_id")
    private int id;

    @Expose
    @SerializedName("address")
    private String address;

    @Expose
    @SerializedName("phone")
    private String phoneNumber;

    @Expose
    @SerializedName("phone2")
    private String phoneNumber2;

    @Expose
    @SerializedName("phone3")
    private String phoneNumber3;

    /**
     * One string holding both coordinates, comma-separated like the getter's fallback "0.0,0.0";
     * nothing in this class parses or checks it.
     */
    @Expose
    @SerializedName("location")
    private String location;

    @Expose
    @SerializedName("city")
    private String city;

    @Expose
    @SerializedName("cf1")
    private String cf1;

    @Expose
    @SerializedName("state")
    private String state;

    @Expose
    @SerializedName("town")
    private String town;

    @Expose
    @SerializedName("neigh")
    private String neigh;

    public String getLocation() {
        if (location == null) return "0.0,0.0";
        return  location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getCity() {
        if (city == null) return "";
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCf1() {
        if (cf1 == null) return "";
        return cf1;
    }

    public void setCf1(String cf1) {
        this.cf1 = cf1;
    }

    public String getState() {
        if (state == null) return "";
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getTown() {
        if (town == null) return "";
        return town;
    }

    public void setTown(String town) {
        this.town = town;
    }

    public String getNeigh() {
        if (neigh == null) return "";
        return neigh;
    }

    public void setNeigh(String neigh) {
        this.neigh = neigh;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    // Strips separators and stores the result; with a dash only the first part's digits are kept
    public String getPhoneNumber() {
        // Example: "+90 (212) 555-12 34" loses its spaces, brackets and plus sign to become
        // "90212555-1234", and the dash then triggers the split, leaving "90212555". Without a
        // dash, any character not in the removal list, letters included, survives.
        if (phoneNumber == null) return "";
        phoneNumber = phoneNumber.replace(" ","");
        phoneNumber = phoneNumber.replace(" ","");
        phoneNumber = phoneNumber.replace("(","");
        phoneNumber = phoneNumber.replace(")","");
        phoneNumber = phoneNumber.replace("+","");
        phoneNumber = phoneNumber.replace("/","");
        phoneNumber = phoneNumber.replace(",","");
        phoneNumber = phoneNumber.replace(";","");
        phoneNumber = phoneNumber.replace("#","");
        phoneNumber =  phoneNumber.replace(".","");
        // The split keeps only index 0, so a number that starts with a dash becomes an empty
        // string; the digit filter then drops whatever the earlier replaces left in that first
        // part.
        if(phoneNumber.contains("-")){
           phoneNumber = phoneNumber.split("-", -1)[0];
           phoneNumber = phoneNumber.replaceAll("[^\\d]","");
        }


        // The cleaned value has already been written back to the field, so a second call returns
        // the same string and the original text is gone unless setPhoneNumber runs again.
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    /**
     * Applies the same cleaning as getPhoneNumber to the second number and also writes the result
     * back to its field.
     */
    public String getPhoneNumber2() {
        if (phoneNumber2 == null) return "";
        phoneNumber2 = phoneNumber2.replace(" ","");
        phoneNumber2 = phoneNumber2.replace(" ","");
        phoneNumber2 = phoneNumber2.replace("(","");
        phoneNumber2 = phoneNumber2.replace(")","");
        phoneNumber2 = phoneNumber2.replace("+","");
        phoneNumber2 = phoneNumber2.replace("/","");
        phoneNumber2 = phoneNumber2.replace(",","");
        phoneNumber2 = phoneNumber2.replace(";","");
        phoneNumber2 = phoneNumber2.replace("#","");
        phoneNumber2 = phoneNumber2.replace(".","");
        if(phoneNumber2.contains("-")){
            phoneNumber2 = phoneNumber2.split("-", -1)[0];
            phoneNumber2 = phoneNumber2.replaceAll("[^\\d]","");
        }
        return phoneNumber2;
    }

    public void setPhoneNumber2(String phoneNumber2) {
        this.phoneNumber2 = phoneNumber2;
    }

    /**
     * Unlike the first two, the third number is returned exactly as stored.
     */
    public String getPhoneNumber3() {
        if (phoneNumber3 == null) return "";
        return phoneNumber3;
    }

    public void setPhoneNumber3(String phoneNumber3) {
        this.phoneNumber3 = phoneNumber3;
    }

    public String getName() {
        if (name == null) return "";
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        if (code == null) return "";
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getAddress() {
        if (address == null) return "";
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getBakiye() {
        if (bakiye == null) return "0.00";
        return bakiye;
    }

    public void setBakiye(String bakiye) {
        this.bakiye = bakiye;
    }
}
