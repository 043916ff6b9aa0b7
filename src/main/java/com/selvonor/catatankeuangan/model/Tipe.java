/*
 * Two transaction types, each constant holding a mutable number shared by every use of it.
 */
package com.selvonor.catatankeuangan.model;

public enum Tipe{
    Pemasukan, Pengeluaran;
    public Tipe setNumVal(int numVal) {
        this.numVal = numVal;
        return this;
    }

    public int getNumVal() {
        return numVal;
    }
    private int numVal;
}
