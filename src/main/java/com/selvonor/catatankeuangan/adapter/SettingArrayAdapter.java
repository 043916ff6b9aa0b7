/*
 * Builds settings list rows where each ItemSetting reports its own view type and fills in its own
 * view. Four RowType entries line up with TYPE constants 0 to 3, so the list reserves four view
 * types. getView inflates a fresh layout for the item's type on every call, lets the item populate
 * it, and tags the row with a holder.
 */
package com.selvonor.catatankeuangan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.selvonor.catatankeuangan.R;
import com.selvonor.catatankeuangan.myinterface.ItemSetting;

import java.util.List;

public class SettingArrayAdapter extends ArrayAdapter<ItemSetting> {

    public enum RowType {
        HEADER_ITEM,
        LIST_ITEM,
        LIST_ITEM_2,
        LIST_ITEM_CHECKLIST
    }

    private static final int TYPE_SEPARATOR = 0;
    private static final int TYPE_ITEM = 1;
    private static final int TYPE_ITEM_2 = 2;
    private static final int TYPE_ITEM_CHECKLIST = 3;
    private LayoutInflater mInflater;

    public static class ViewHolder {
        public View View;
    }

    public SettingArrayAdapter(Context context, List<ItemSetting> items) {
        // Resource id 0 is passed because getView inflates every layout itself.
        super(context, 0,items);

        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getViewTypeCount() {
        // Returns 4, one per RowType; getItemViewType must return a value from 0 to 3 to stay
        // within this.
        return RowType.values().length;
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position).getViewType();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        // A new holder is made every call; it only keeps the view returned by the item, while the
        // inflated row is what gets returned.
        ViewHolder holder = new ViewHolder();

        int rowType = getItemViewType(position);

        switch (rowType) {
            case TYPE_SEPARATOR:
                // Inflated without a parent, so layout attributes on the XML root are not applied.
                row = mInflater.inflate(R.layout.header_setting, null);
                holder.View = getItem(position).getView(mInflater, row);
                break;
            case TYPE_ITEM:
                row = mInflater.inflate(R.layout.my_list_item_setting_horizontal,
                        null);
                holder.View = getItem(position).getView(mInflater, row);
                break;
            case TYPE_ITEM_2:
                row = mInflater.inflate(R.layout.my_list_item_setting_vertical, null);
                holder.View = getItem(position).getView(mInflater, row);
                break;
            case TYPE_ITEM_CHECKLIST:
                row = mInflater.inflate(R.layout.list_item_checklist_setting, null);
                holder.View = getItem(position).getView(mInflater, row);
                break;
            // For an unknown type nothing is inflated and convertView is returned, retagged with
            // an empty holder.
            default:
                break;
        }

        row.setTag(holder);
        return row;
    }

}
