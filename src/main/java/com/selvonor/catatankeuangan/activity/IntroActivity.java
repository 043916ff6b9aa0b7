/*
 * Runs a three-slide introduction built with AppIntro that asks for permissions on the last slide
 * and closes when the user is done. When Done is pressed, the activity finishes and stores a
 * boolean under the preference key ISINTROFINISH.
 */
package com.selvonor.catatankeuangan.activity;

import android.Manifest;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.github.paolorotolo.appintro.AppIntro;
import com.github.paolorotolo.appintro.AppIntroFragment;
import com.github.paolorotolo.appintro.model.SliderPage;
import com.selvonor.catatankeuangan.R;
import com.selvonor.catatankeuangan.helper.Preferences;

public class IntroActivity extends AppIntro {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SliderPage sliderPage = new SliderPage();
        sliderPage.setTitle("Welcome to Catatan Keuangan - Expenses App");
        sliderPage.setDescription("Catatan Keuangan - Expenses with cool feature : calendar report per category and many more.");
        sliderPage.setImageDrawable(R.drawable.ic_mood);
        sliderPage.setBgColor(getResources().getColor(R.color.colorPrimary));
        addSlide(AppIntroFragment.newInstance(sliderPage));

        SliderPage sliderPage2 = new SliderPage();
        sliderPage2.setTitle("Motivation");
        sliderPage2.setDescription("“One of the most important keys to success is having the discipline to do what you know you should do, even when you don’t feel like doing it.”");
        sliderPage2.setImageDrawable(R.drawable.ic_list_check);
        sliderPage2.setBgColor(getResources().getColor(R.color.colorPrimary));
        addSlide(AppIntroFragment.newInstance(sliderPage2));

        SliderPage sliderPage3 = new SliderPage();
        sliderPage3.setTitle("Permission");
        sliderPage3.setDescription("Allow permission to backup and restore database.");
        sliderPage3.setImageDrawable(R.drawable.ic_thumb_up);
        sliderPage3.setBgColor(getResources().getColor(R.color.colorPrimary));
        addSlide(AppIntroFragment.newInstance(sliderPage3));

        showStatusBar(false);
        // With the skip button hidden, the user has to reach the last slide and press Done to
        // leave through the buttons.
        showSkipButton(false);
        setVibrate(true);
        setVibrateIntensity(30);
        setSlideOverAnimation();
        // AppIntro requests these permissions when the user reaches slide 3, the one that explains
        // why permissions are needed.
        askForPermissions(new String[]{Manifest.permission.FOREGROUND_SERVICE,Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.SET_ALARM,Manifest.permission.VIBRATE}, 3);
    }

    @Override
    public void onSkipPressed(Fragment currentFragment) {
        super.onSkipPressed(currentFragment);
        finish();
    }

    @Override
    public void onDonePressed(Fragment currentFragment) {
        super.onDonePressed(currentFragment);
        finish();
        // finish() only schedules the activity to close, so this write still runs; it stores false
        // under ISINTROFINISH.
        Preferences.writeBoolean(getApplicationContext(), "ISINTROFINISH",false);
    }

    @Override
    public void onSlideChanged(@Nullable Fragment oldFragment, @Nullable Fragment newFragment) {
        super.onSlideChanged(oldFragment, newFragment);

    }
}
