package com.selvonor.catatankeuangan;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selvonor.catatankeuangan.activity.MainActivity;
import com.selvonor.catatankeuangan.helper.DatabaseHelper;
import com.selvonor.catatankeuangan.helper.Preferences;
import com.selvonor.catatankeuangan.helper.Utils;
import com.selvonor.catatankeuangan.model.Category;
import com.selvonor.catatankeuangan.model.Tipe;
import com.selvonor.catatankeuangan.model.Transaksi;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Shared steps of the tests: data through the app's DatabaseHelper, the app's start and the
 * screens it opens.
 */
public class AppTestSupport {

    public static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    public static DatabaseHelper db() {
        return new DatabaseHelper(context());
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static Category category(Tipe tipe, String name) {
        Category category = new Category(Utils.generateRandomBasedUUID(), tipe, name);
        db().createCategory(category);
        return category;
    }

    public static Transaksi transaksi(Category category, Date date, double jumlah, String judul) {
        Transaksi transaksi = new Transaksi(Utils.generateRandomBasedUUID(), date, category, jumlah, judul);
        db().createTransaksi(transaksi, new Category[]{category});
        return transaksi;
    }

    /** Midnight of today plus the given number of days. */
    public static Date day(int offset) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.add(Calendar.DAY_OF_MONTH, offset);
        return calendar.getTime();
    }

    /** The app's start after the intro was done once, in English. */
    public static ActivityController<MainActivity> startApp() {
        Preferences.writeBoolean(context(), "ISINTROFINISH", false);
        Preferences.writeString(context(), "LANGUAGE", "English-en");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        return controller;
    }

    /** Opens the activity that the given one started last, and pauses the starting one. */
    public static <T extends Activity> ActivityController<T> openNext(ActivityController<? extends Activity> from, Class<T> expected) {
        Intent intent = shadowOf(from.get()).getNextStartedActivity();
        if (intent == null || !intent.getComponent().getClassName().equals(expected.getName())) {
            throw new AssertionError("Expected " + expected.getSimpleName() + " to start, got " + intent);
        }
        from.pause().stop();
        ActivityController<T> controller = Robolectric.buildActivity(expected, intent).setup();
        idle();
        return controller;
    }

    /** Leaves the finished screen and brings the one below back, as Android does. */
    public static void back(ActivityController<? extends Activity> finished, ActivityController<? extends Activity> below) {
        finished.pause().stop().destroy();
        below.restart().resume();
        idle();
    }

    /** The texts of the shown TextViews in a list, row by row. */
    public static List<String> rowTexts(RecyclerView recyclerView) {
        recyclerView.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(10000, View.MeasureSpec.AT_MOST));
        recyclerView.layout(0, 0, 320, 10000);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            texts.add(joinTexts(recyclerView.getChildAt(i)));
        }
        return texts;
    }

    public static String joinTexts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder text = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String child = joinTexts(((ViewGroup) view).getChildAt(i));
                if (!child.isEmpty()) {
                    text.append(text.length() > 0 ? " | " : "").append(child);
                }
            }
        }
        return text.toString();
    }

    /** The shown view whose text is the given one. */
    public static View viewWithText(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text) && view.isShown()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = viewWithText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A dialog's button as a user sees it: shown, with text darker than the white dialog. */
    public static void assertReadable(android.widget.Button button) {
        if (!button.isShown() || android.graphics.Color.luminance(button.getCurrentTextColor()) > 0.5f) {
            throw new AssertionError("Button " + button.getText() + " cannot be read");
        }
    }

    public static void click(Activity activity, String text) {
        View view = viewWithText(activity.getWindow().getDecorView(), text);
        if (view == null) {
            throw new AssertionError("No view shows " + text);
        }
        // The label of a bottom navigation item or menu entry: the click goes to its item.
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        idle();
    }
}
