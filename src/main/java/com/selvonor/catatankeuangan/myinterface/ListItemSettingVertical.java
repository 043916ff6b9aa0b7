package com.selvonor.catatankeuangan.myinterface;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.selvonor.catatankeuangan.R;
import com.selvonor.catatankeuangan.adapter.SettingArrayAdapter;
import com.selvonor.catatankeuangan.helper.BackupAndRestore;
import com.selvonor.catatankeuangan.helper.Preferences;

/**
 * Backup or restore row, chosen by its title; its subtitle shows the stored LASTBACKUPDATE.
 */
public class ListItemSettingVertical implements ItemSetting {

    private final String title;

    public ListItemSettingVertical(String title) {
        this.title = title;
    }

    @Override
    public int getViewType() {
        return SettingArrayAdapter.RowType.LIST_ITEM_2.ordinal();
    }

    @Override
    public View getView(LayoutInflater inflater, View convertView) {
        View view = convertView != null ? convertView : inflater.inflate(R.layout.my_list_item_setting_vertical, null);
        final Context context = view.getContext();

        ((TextView) view.findViewById(R.id.list_content1)).setText(title);
        ((TextView) view.findViewById(R.id.list_content2)).setText(context.getString(R.string.last_backup)
                + " : " + Preferences.readString(context, "LASTBACKUPDATE", "-"));

        final boolean isBackup = title.equalsIgnoreCase(context.getString(R.string.backup));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isBackup) {
                    BackupAndRestore.backupDBToGoogleDrive(context, true);
                } else {
                    BackupAndRestore.restoreDBFromGoogleDrive(context, true);
                }
            }
        });
        return view;
    }
}
