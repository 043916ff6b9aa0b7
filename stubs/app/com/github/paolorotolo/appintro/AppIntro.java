/*
 * Lays out a fragment container above a skip and next bar, and shows added slides one at a time by
 * replacing the container's fragment. The first addSlide shows slide 0. Next advances, reads DONE
 * on the last slide and then calls onDonePressed. Permissions from askForPermissions are requested
 * when their slide, counted from 1, appears. The library pages its slides in a swipeable ViewPager
 * with indicator dots, but this stub moves only by the buttons.
 */
package com.github.paolorotolo.appintro;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in (stubs/) for the AppIntro library, whose registry build predates androidx: the slides
 * one at a time with skip, next and done buttons; the permissions asked for are requested when
 * their slide shows.
 */
public class AppIntro extends AppCompatActivity {
    private final List<Fragment> slides = new ArrayList<>();
    private int current = -1;
    private int containerId;
    private Button skipButton;
    private Button nextButton;
    private boolean vibrate;
    private int vibrateIntensity = 20;
    private boolean slideOverAnimation;
    private String[] permissions;
    private int permissionSlide;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        FrameLayout container = new FrameLayout(this);
        containerId = View.generateViewId();
        container.setId(containerId);
        root.addView(container, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));

        LinearLayout bar = new LinearLayout(this);
        bar.setBackgroundColor(Color.DKGRAY);
        skipButton = new Button(this);
        skipButton.setText("SKIP");
        nextButton = new Button(this);
        nextButton.setText("NEXT");
        bar.addView(skipButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(nextButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        root.addView(bar);
        setContentView(root);

        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vibrate();
                onSkipPressed(slides.get(current));
            }
        });
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vibrate();
                if (current == slides.size() - 1) {
                    onDonePressed(slides.get(current));
                } else {
                    showSlide(current + 1);
                }
            }
        });
    }

    public void addSlide(Fragment fragment) {
        slides.add(fragment);
        if (current < 0) {
            showSlide(0);
        } else {
            updateButtons();
        }
    }

    private void showSlide(int index) {
        Fragment oldFragment = current >= 0 ? slides.get(current) : null;
        current = index;
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (slideOverAnimation && oldFragment != null) {
            transaction.setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
        }
        transaction.replace(containerId, slides.get(index)).commit();
        updateButtons();
        if (permissions != null && index + 1 == permissionSlide) {
            ActivityCompat.requestPermissions(this, permissions, 1);
        }
        onSlideChanged(oldFragment, slides.get(index));
    }

    private void updateButtons() {
        nextButton.setText(current == slides.size() - 1 ? "DONE" : "NEXT");
    }

    private void vibrate() {
        if (vibrate) {
            ((Vibrator) getSystemService(Context.VIBRATOR_SERVICE)).vibrate(vibrateIntensity);
        }
    }

    public void showStatusBar(boolean show) {
        if (show) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    public void showSkipButton(boolean show) {
        skipButton.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
    }

    public void setVibrate(boolean vibrate) {
        this.vibrate = vibrate;
    }

    public void setVibrateIntensity(int intensity) {
        this.vibrateIntensity = intensity;
    }

    public void setSlideOverAnimation() {
        slideOverAnimation = true;
    }

    /**
     * Asks for the permissions when slide number slideNumber (counted from 1) shows.
     */
    public void askForPermissions(String[] permissions, int slideNumber) {
        this.permissions = permissions;
        this.permissionSlide = slideNumber;
    }

    public void onSkipPressed(Fragment currentFragment) {
    }

    public void onDonePressed(Fragment currentFragment) {
    }

    public void onSlideChanged(@Nullable Fragment oldFragment, @Nullable Fragment newFragment) {
    }
}
