/*
 * Supplies a section header row for the settings list. It reports the HEADER_ITEM ordinal as its
 * view type. It fills the header layout's separator text with the given name, inflating a new view
 * only when no recycled one is passed in.
 */
package com.selvonor.catatankeuangan.myinterface;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.selvonor.catatankeuangan.R;
import com.selvonor.catatankeuangan.adapter.SettingArrayAdapter;

public class HeaderSetting implements ItemSetting {

    private final String name;

    public HeaderSetting(String name) {
        this.name = name;
    }

    @Override
    public int getViewType() {
        return SettingArrayAdapter.RowType.HEADER_ITEM.ordinal();
    }

    @Override
    public View getView(LayoutInflater inflater, View convertView) {
        View view;
        if (convertView == null) {
            view = inflater.inflate(R.layout.header_setting, null);
        } else {
            view = convertView;
        }

        TextView text = view.findViewById(R.id.separator);
        text.setText(name);

        return view;
    }

}
