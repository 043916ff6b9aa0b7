/*
 * Feeds a Spinner with categories: the closed view shows only the name, while dropdown rows add
 * the transaction count and a type icon. Closed and dropdown rows use different layouts, so each
 * view is tagged with its role and reused only by the matching method. The list is kept by
 * reference, so clear and add change the caller's list and do not notify the spinner.
 */
package com.selvonor.catatankeuangan.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvonor.catatankeuangan.R;
import com.selvonor.catatankeuangan.model.Category;
import com.selvonor.catatankeuangan.model.Tipe;

import java.util.List;

public class CategorySpinnerAdapter extends BaseAdapter {
    private List<Category> mItems;
    private LayoutInflater inflater;

    public CategorySpinnerAdapter(Context context, List<Category> categories) {
        inflater = LayoutInflater.from(context);
        mItems = categories;
    }

    public void clear() {
        mItems.clear();
    }

    public void addItem(final Category object) {
        mItems.add(object);
    }

    public void addItems(final List<Category> objects) {
        mItems.addAll(objects);
    }

    public void setObjects(List<Category> objects) {
        this.mItems = objects;
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public Object getItem(int i) {
        return mItems.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused only if its tag marks it as a dropdown row inflated here;
        // otherwise a fresh one is inflated and tagged.
        if (convertView == null
                || !convertView.getTag().toString().equals("DROPDOWN")) {
            convertView = inflater.inflate(
                    R.layout.toolbar_spinner_item_dropdown, parent, false);
            convertView.setTag("DROPDOWN");
        }

        ImageView imgView = convertView.findViewById(R.id.img);
        TextView tv1 = convertView.findViewById(R.id.text1);
        TextView tv2 = convertView.findViewById(R.id.text2);

        tv1.setTextColor(Color.BLACK);
        tv1.setText(getTitle(position));


        tv2.setTextColor(Color.BLACK);
        tv2.setText(String.valueOf(mItems.get(position).getTransaksis().size()));


        // The first entry always gets the green icon whatever its type; after it, Pemasukan
        // categories get the plain label icon and all others the red one.
        if (position == 0) {
            imgView.setImageResource(R.drawable.ic_list_green);
        } else {
            if (mItems.get(position).getTipe() == Tipe.Pemasukan) {
                imgView.setImageResource(R.drawable.ic_list_label);
            } else {
                imgView.setImageResource(R.drawable.ic_list_label_red);
            }
        }


        return convertView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Same tag check as the dropdown, keyed on "NON_DROPDOWN", so the two layouts never swap.
        if (convertView == null
                || !convertView.getTag().toString().equals("NON_DROPDOWN")) {
            convertView = inflater.inflate(
                    R.layout.toolbar_spinner_item_actionbar, parent, false);
            convertView.setTag("NON_DROPDOWN");

        }
        TextView textView = convertView
                .findViewById(android.R.id.text1);
        textView.setTextColor(Color.BLACK);
        textView.setText(getTitle(position));

        return convertView;
    }

    private String getTitle(int position) {
        // An index outside the list yields an empty title rather than an exception.
        return position >= 0 && position < mItems.size() ? mItems
                .get(position).getCategory() : "";
    }
}
