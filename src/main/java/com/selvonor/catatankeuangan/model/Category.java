/*
 * Holds one category with its tipe and name, plus the list of Transaksi grouped under it. The
 * non-copy constructors set isSection, so a category can stand as a heading row. cloneList builds
 * a new list of new Category objects, so setting fields on a copy leaves the original objects
 * unchanged.
 */
package com.selvonor.catatankeuangan.model;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Category extends BaseModel {
    private String id;
    private Tipe tipe;
    private String category;
    private Date createdAt;
    /**
     * Starts empty rather than null, so a fresh category's getTransaksis can be iterated at once.
     */
    private List<Transaksi> transaksis = new ArrayList<>();

    public Category(){
        isSection = true;
    }

    /**
     * Copies isSection, id, tipe and category only. createdAt stays null, and the copy starts with
     * its own empty transaksis list instead of sharing the source's list.
     */
    public Category(Category e) {
        this.isSection = e.isSection;
        this.id = e.id;
        this.tipe = e.tipe;
        this.category = e.category;
    }

    public Category(String id, Tipe tipe, String category){
        this.id = id;
        this.tipe = tipe;
        this.category = category;
        isSection = true;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setTipe(Tipe tipe) {
        this.tipe = tipe;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setCreatedAt(Date createdAt) {
        this.createdAt = createdAt;
    }

    public String getId() {
        return id;
    }

    public Tipe getTipe() {
        return tipe;
    }

    public String getCategory() {
        return category;
    }

    public Date getCreatedAt() {
        return createdAt;
    }

    public List<Transaksi> getTransaksis() {
        return transaksis;
    }

    public void setTransaksis(List<Transaksi> transaksis) {
        this.transaksis = transaksis;
    }

    public static ArrayList<Category> cloneList(List<Category> objects) {
        ArrayList<Category> clonedList = new ArrayList<Category>(objects.size());
        for (Category e : objects) clonedList.add(new Category(e));
        return clonedList;
    }
}
