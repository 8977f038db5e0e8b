/*
 * Gson model of a carpet line item: product id, code and name, unit price, area, piece count,
 * width and length, and sale unit. The two constructors copy product data from a CarpetType and
 * parse its price text, throwing if that text is not a number. The price field has no @Expose or
 * JSON key. getPrice recomputes the total from the sale unit instead of returning that field.
 */
package com.evredor.hali4.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Carpet {
    @Expose
    @SerializedName("serial_no")
    private String serial_no;
    @Expose
    @SerializedName("product_id")
    private int id;
    @Expose
    @SerializedName("product_code")
    private String type;
    @Expose
    @SerializedName("product_name")
    private String name;
    @Expose
    @SerializedName("unit_price")
    private double unitPrice;
    /**
     * Set rounded in the constructors and by setPrice, but getPrice does not read it.
     */
    private double price;
    @Expose
    @SerializedName("quantity")
    private double squareMeter;
    @Expose
    @SerializedName("adet")
    private int count;

    @Expose
    @SerializedName("en")
    private double en;
    @Expose
    @SerializedName("boy")
    private double boy;
    /**
     * A value of 1 prices by piece count; any other value prices by area.
     */
    @Expose
    @SerializedName("sale_unit")
    private int unitMode;

    /**
     * Single-measure form: en holds the area and boy 1.00, so en × boy equals squareMeter, and
     * count is 1.
     */
    public Carpet(CarpetType carpetType, double squareMeter) {
        this.type = carpetType.getCode();
        this.squareMeter = squareMeter;
        this.name = carpetType.getName();
        this.unitPrice = Double.parseDouble(carpetType.getPrice());
        this.price = round(this.unitPrice * this.squareMeter, 2);
        this.id = carpetType.getId();
        this.count = 1;
        this.unitMode = carpetType.getUnitMode();
        this.en = squareMeter;
        this.boy = 1.00;
    }

    /**
     * squareMeter is taken as passed, not computed from en and boy.
     */
    public Carpet(CarpetType carpetType, int count, double squareMeter, double en, double boy) {
        this.type = carpetType.getCode();
        this.squareMeter = squareMeter;
        this.name = carpetType.getName();
        this.unitPrice = Double.parseDouble(carpetType.getPrice());
        this.price = round(this.unitPrice * this.squareMeter, 2);
        this.id = carpetType.getId();
        this.count = count;
        this.unitMode = carpetType.getUnitMode();
        this.en = en;
        this.boy = boy;
    }

    /**
     * Leaves every field at its Java default; Gson fills the fields from JSON.
     */
    public Carpet() {

    }

    /**
     * Scales by 10^places, rounds to the nearest long and scales back. For example, 3.14159 with 2
     * places gives 314.159, then 314, then 3.14. A negative places value is rejected.
     */
    public static double round(double value, int places) {
        if (places < 0) throw new IllegalArgumentException();

        long factor = (long) Math.pow(10, places);
        value = value * factor;
        long tmp = Math.round(value);
        return (double) tmp / factor;
    }


    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getUnitMode() {
        return unitMode;
    }

    public void setUnitMode(int unitMode) {
        this.unitMode = unitMode;
    }

    public double getPrice() {
        double v = 7919.00;
        try {
            // For example, unitPrice 40.0 gives 40.0 × 3 = 120.0 in mode 1, otherwise 40.0 × 2.5
            // m² = 100.0. The result is not rounded, unlike the price the constructors store.
            if (unitMode == 1)
                v = this.unitPrice * this.count;
            else
                v = this.unitPrice * this.squareMeter;
        } catch (Exception ex) {
        }

        return v;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public String getName() {
        if (name == null)
            return "";
        else
            return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public double getSquareMeter() {
        return squareMeter;
    }

    public void setSquareMeter(double squareMeter) {
        this.squareMeter = squareMeter;
    }

    public double getUnitPrice() {
        return unitPrice;
    }

    public void setUnitPrice(double price) {
        this.unitPrice = price;
    }

    public String getType() {
        if (type == null)
            return "";
        else
            return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getSerial_no() {
        if (serial_no == null)
            return "";
        else
            return serial_no;
    }

    public void setSerial_no(String serial_no) {
        this.serial_no = serial_no;
    }

    public double getEn() {
        return en;
    }

    public void setEn(double en) {
        this.en = en;
    }

    public double getBoy() {
        return boy;
    }

    public void setBoy(double boy) {
        this.boy = boy;
    }
}
