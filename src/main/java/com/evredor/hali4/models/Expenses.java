/*
 * Represents one expense entry mapped by Gson from JSON, with its creator, reference, category,
 * note, amount, date and id. Text getters return an empty string for a missing key, so callers
 * never see null.
 */
package com.evredor.hali4.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Expenses {

    @Expose
    @SerializedName("created_by")
    private String created_by;

    @Expose
    @SerializedName("reference")
    private String reference;

    @Expose
    @SerializedName("category")
    private String category;

    @Expose
    @SerializedName("note")
    private String note;

    /**
     * Boxed Double so that a JSON record without "amount" leaves the field null rather than 0;
     * getAmount checks for null before unboxing it to a primitive.
     */
    @Expose
    @SerializedName("amount")
    private Double amount;

    @Expose
    @SerializedName("date")
    private String date;

    /**
     * Primitive, so an entry with no "id" key keeps the default 0.
     */
    @Expose
    @SerializedName("id")
    private int id;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCreatedBy() {
        if (created_by == null) return "";
        return created_by;
    }

    public void setCreatedBy(String created_by) {
        this.created_by = created_by;
    }

    public double getAmount() {
        // A record without "amount" reads as 0.
        if (amount == null) return 0;
        return amount;
    }

    /**
     * Takes a primitive, so once this setter has run the field can no longer be null.
     */
    public void setAmount(double amount) {
        this.amount = amount;
    }

    public String getDate() {
        if (date == null) return "";
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getReference() {
        if (reference == null) return "";
        return reference;
    }

    public void setReference(String reference) {
        this.reference = reference;
    }

    public String getCategory() {
        if (category == null) return "";
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getNote() {
        if (note == null) return "";
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }
}
