package com.selvonor.catatankeuangan.activity;

import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ListView;

import com.selvonor.catatankeuangan.R;
import com.selvonor.catatankeuangan.adapter.SettingArrayAdapter;
import com.selvonor.catatankeuangan.helper.Constant;
import com.selvonor.catatankeuangan.helper.Preferences;
import com.selvonor.catatankeuangan.myinterface.HeaderSetting;
import com.selvonor.catatankeuangan.myinterface.ItemSetting;
import com.selvonor.catatankeuangan.myinterface.ListItemCheckListSetting;
import com.selvonor.catatankeuangan.myinterface.ListItemSettingHorizontal;
import com.selvonor.catatankeuangan.myinterface.ListItemSettingVertical;

import java.util.ArrayList;
import java.util.List;

/**
 * The settings rows; the sound picker's result comes back here with request code 5.
 */
public class SettingActivity extends BaseAppCompatActivity {
    public ListView listView;
    private ListItemSettingHorizontal soundSetting;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Constant.settingActivity = this;
        setContentView(R.layout.activity_setting);
        setTitle(getString(R.string.settings));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        soundSetting = new ListItemSettingHorizontal(getString(R.string.sound), Preferences.readString(this, "NOTIFICATIONSOUND", ""));

        List<ItemSetting> items = new ArrayList<>();
        items.add(new HeaderSetting(getString(R.string.general)));
        items.add(new ListItemSettingHorizontal(getString(R.string.font_size), ""));
        items.add(new ListItemSettingHorizontal(getString(R.string.first_day_of_week), ""));
        items.add(new ListItemSettingHorizontal(getString(R.string.language), ""));
        items.add(new ListItemCheckListSetting(getString(R.string.keep_screen_on)));
        items.add(new HeaderSetting(getString(R.string.notification)));
        items.add(soundSetting);
        items.add(new ListItemCheckListSetting(getString(R.string.vibration)));
        items.add(new HeaderSetting(getString(R.string.backup_and_restore)));
        items.add(new ListItemSettingVertical(getString(R.string.backup)));
        items.add(new ListItemSettingVertical(getString(R.string.restore)));
        items.add(new HeaderSetting(getString(R.string.about)));
        items.add(new ListItemSettingHorizontal("Instagram", "exampledev"));

        listView = findViewById(R.id.listView);
        listView.setAdapter(new SettingArrayAdapter(this, items));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 5 && resultCode == RESULT_OK && data != null) {
            Uri uri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
            String tone = uri != null ? uri.toString() : "";
            Preferences.writeString(this, "NOTIFICATIONSOUND", tone);
            soundSetting.setSubtitle(tone);
            listView.invalidateViews();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
