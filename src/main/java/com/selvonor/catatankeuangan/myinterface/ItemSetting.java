/*
 * Contract for settings rows: a view-type ordinal plus a method that builds or reuses the row's
 * view.
 */
package com.selvonor.catatankeuangan.myinterface;

import android.view.LayoutInflater;
import android.view.View;

public interface ItemSetting {

    public int getViewType();
    public View getView(LayoutInflater inflater, View convertView);

}
