/*
 * Models one transaction: id, date, category, jumlah, judul and createdAt. It extends BaseModel so
 * it can sit in the same row lists as categories and dates. TransaksiTimeComparator orders
 * transactions by date, earliest first.
 */
package com.selvonor.catatankeuangan.model;

import java.util.Comparator;
import java.util.Date;

public class Transaksi extends BaseModel {
    private String id;
    private Date date;
    private Category category;
    private Double jumlah;
    private String judul;
    private Date createdAt;

    public static Comparator<Transaksi> TransaksiTimeComparator
            = new Comparator<Transaksi>() {

        // Uses Date.compareTo, so every transaction being sorted needs a non-null date, or a
        // NullPointerException is thrown.
        public int compare(Transaksi transaksi1, Transaksi transaksi2) {

             Date date1 = transaksi1.getDate();
             Date date2 = transaksi2.getDate();

            //ascending order
            return date1.compareTo(date2);
        }

    };

    /**
     * Leaves every field null; fill them through the setters before sorting or display.
     */
    public Transaksi(){}

    /**
     * createdAt is not set here and stays null until setCreatedAt is called.
     */
    public Transaksi(String id, Date date, Category category, Double jumlah, String judul){
        this.id = id;
        this.date = date;
        this.category = category;
        this.jumlah = jumlah;
        this.judul = judul;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public void setCategory(Category category) {
        this.category = category;
    }

    public void setJumlah(Double jumlah) {
        this.jumlah = jumlah;
    }

    public void setJudul(String judul) {
        this.judul = judul;
    }

    public void setCreatedAt(Date createdAt) {
        this.createdAt = createdAt;
    }

    public String getId() {
        return id;
    }

    public Date getDate() {
        return date;
    }

    public Category getCategory() {
        return category;
    }

    public Double getJumlah() {
        return jumlah;
    }

    public String getJudul() {
        return judul;
    }

    public Date getCreatedAt() {
        return createdAt;
    }
}
