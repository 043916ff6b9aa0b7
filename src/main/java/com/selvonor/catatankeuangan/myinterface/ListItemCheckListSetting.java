/*
 * Builds a settings row with a title and a checkbox, bound to a stored boolean chosen by matching
 * the title against the vibration or keep-screen-on string resources. Each click reads the stored
 * value, writes its negation, updates the checkbox and shows a toast. Titles that match neither
 * get no click handling. Rows reuse convertView when given one, so every branch either sets or
 * clears the listener.
 */
package com.selvonor.catatankeuangan.myinterface;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.selvonor.catatankeuangan.R;
import com.selvonor.catatankeuangan.adapter.SettingArrayAdapter;
import com.selvonor.catatankeuangan.helper.Preferences;

public class ListItemCheckListSetting implements ItemSetting {

    private final String title;

    public ListItemCheckListSetting(String title) {
        this.title = title;

    }

    @Override
    public int getViewType() {
        return SettingArrayAdapter.RowType.LIST_ITEM_CHECKLIST.ordinal();
    }

    @Override
    public View getView(LayoutInflater inflater, View convertView) {
        View view;
        if (convertView == null) {
            view = inflater.inflate(R.layout.list_item_checklist_setting, null);
        } else {
            view = convertView;
        }

        final Context context = view.getContext();

        TextView textTitle = view.findViewById(R.id.textViewPemasukan);
        final CheckBox checkBoxStatus = view.findViewById(R.id.checkBoxStatus);

        textTitle.setText(this.title);

        final View rowView = view;

        // Matching ignores case, so the title passed in must equal the resource text apart from
        // case for the toggle to be attached.
        if(title.equalsIgnoreCase(context.getString(R.string.vibration))){
            // With nothing stored the box shows checked, since the default is true.
            Boolean status = Preferences.readBoolean(view.getContext(), "VIBRATION", true);
            checkBoxStatus.setChecked(status);

            rowView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {

                    // Reads the stored value again instead of the checkbox, so the toggle follows
                    // what was saved. Example: stored true writes false, unchecks the box and
                    // labels it Disabled.
                    Boolean status = Preferences.readBoolean(rowView.getContext(), "VIBRATION", true);
                    if(status){
                        Preferences.writeBoolean(rowView.getContext(), "VIBRATION", false);
                        checkBoxStatus.setChecked(false);
                        // The Enabled/Disabled label is only set on click; when the row is bound,
                        // only the checked state is restored.
                        checkBoxStatus.setText("Disabled");
                        Toast.makeText(rowView.getContext(), "Vibration is inactive when receiving notifcation", Toast.LENGTH_SHORT).show();
                    }else{
                        Preferences.writeBoolean(rowView.getContext(), "VIBRATION", true);
                        checkBoxStatus.setChecked(true);
                        checkBoxStatus.setText("Enabled");
                        Toast.makeText(rowView.getContext(), "Vibration is active when receiving notifcation", Toast.LENGTH_SHORT).show();
                    }
                }
            });

        }else if(title.equalsIgnoreCase(context.getString(R.string.keep_screen_on))){
            // Same toggle as vibration but on the KEEPSCREENON key, also defaulting to true when
            // nothing is stored.
            Boolean status = Preferences.readBoolean(view.getContext(), "KEEPSCREENON", true);
            checkBoxStatus.setChecked(status);

            rowView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Boolean status = Preferences.readBoolean(rowView.getContext(), "KEEPSCREENON", true);
                    if(status){
                        Preferences.writeBoolean(rowView.getContext(), "KEEPSCREENON", false);
                        checkBoxStatus.setChecked(false);
                        checkBoxStatus.setText("Disabled");
                        Toast.makeText(rowView.getContext(), "Keep screen on is inactive on main screen", Toast.LENGTH_SHORT).show();
                    }else{
                        Preferences.writeBoolean(rowView.getContext(), "KEEPSCREENON", true);
                        checkBoxStatus.setChecked(true);
                        checkBoxStatus.setText("Enabled");
                        Toast.makeText(rowView.getContext(), "Keep screen on is active on main screen", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }else{
            // Clears any listener left from a recycled row that was bound to another title.
            rowView.setOnClickListener(null);
        }

        return view;
    }

}
