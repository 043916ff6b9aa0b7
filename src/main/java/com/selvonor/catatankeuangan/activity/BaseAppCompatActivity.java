package com.selvonor.catatankeuangan.activity;

import android.content.Context;
import android.content.res.Configuration;

import androidx.appcompat.app.AppCompatActivity;

import com.selvonor.catatankeuangan.helper.Preferences;

import java.util.Locale;

/**
 * Base of the app's screens: shows them in the stored LANGUAGE, kept as name-code, e.g.
 * Indonesia-in.
 */
public class BaseAppCompatActivity extends AppCompatActivity {

    @Override
    protected void attachBaseContext(Context base) {
        String language = Preferences.readString(base, "LANGUAGE", "Indonesia-in");
        Configuration configuration = new Configuration(base.getResources().getConfiguration());
        configuration.setLocale(new Locale(language.split("-")[1]));
        super.attachBaseContext(base.createConfigurationContext(configuration));
    }
}
