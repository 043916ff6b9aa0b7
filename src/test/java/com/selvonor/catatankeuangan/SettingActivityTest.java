/*
 * Robolectric tests that open SettingActivity from MainActivity's menu and click each settings
 * row. They then check both the subtitle the list shows and the stored preference, or that
 * preference's effect on the app's screens. The row helper finds rows by their text, and choose
 * answers list dialogs by clicking an item in the latest AlertDialog and then calling idle(). The
 * language test builds MainActivity anew after each change, so it sees the strings chosen at
 * start.
 */
package com.selvonor.catatankeuangan;

import static com.selvonor.catatankeuangan.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import com.selvonor.catatankeuangan.activity.MainActivity;
import com.selvonor.catatankeuangan.activity.SettingActivity;
import com.selvonor.catatankeuangan.helper.Preferences;
import com.selvonor.catatankeuangan.model.Tipe;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    /** The settings row with this title, as the list shows it. */
    static View row(SettingActivity settings, String title) {
        // Each adapter view is built fresh, with no recycled view. The first view whose joined
        // texts start with the title is returned, and no match fails the test.
        ListView list = settings.listView;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (joinTexts(row).startsWith(title)) {
                return row;
            }
        }
        throw new AssertionError("No settings row " + title);
    }

    static String subtitle(View row) {
        return ((TextView) row.findViewById(R.id.list_content2)).getText().toString();
    }

    static void choose(int item) {
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        idle();
    }

    @Test
    public void eachSettingShowsItsValueAndTakesEffect() {
        transaksi(category(Tipe.Pengeluaran, "Makan"), day(0), 15000, "Lunch");
        ActivityController<MainActivity> main = startApp();
        shadowOf(main.get()).clickMenuItem(R.id.action_setting);
        ActivityController<SettingActivity> controller = openNext(main, SettingActivity.class);
        SettingActivity settings = controller.get();

        View fontSize = row(settings, "Font size");
        // Item 1 of the font-size dialog is Large. The subtitle changes on the same row view that
        // was fetched before the click.
        assertEquals("Normal", subtitle(fontSize));
        fontSize.performClick();
        choose(1);
        assertEquals("Large", subtitle(fontSize));

        View firstDay = row(settings, "First day of week");
        firstDay.performClick();
        choose(1);
        // Read with Sunday as the default, so Monday here can only come from the choice.
        assertEquals("Monday", Preferences.readString(settings, "FIRSTDAYOFTHEWEEK", "Sunday"));
        assertEquals("Monday", subtitle(row(settings, "First day of week")));

        row(settings, "Keep screen on").performClick();
        // The toast reports the option as now off; the window-flag check at the end confirms it on
        // MainActivity.
        assertEquals("Keep screen on is inactive on main screen", ShadowToast.getTextOfLatestToast());
        row(settings, "Vibration").performClick();
        // Read with true as the default, so false shows the click wrote the value.
        assertFalse(Preferences.readBoolean(settings, "VIBRATION", true));

        row(settings, "Notification sound").performClick();
        // The row starts the ringtone picker for a result. Feeding back RESULT_OK with a picked
        // URI makes the subtitle show that URI as a string.
        Intent picker = shadowOf(settings).getNextStartedActivityForResult().intent;
        assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, picker.getAction());
        Uri tone = Uri.parse("content://media/internal/audio/media/7");
        shadowOf(settings).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, tone));
        assertEquals(tone.toString(), subtitle(row(settings, "Notification sound")));

        row(settings, "Instagram").performClick();
        // The Instagram row starts an activity whose intent data is the profile address.
        assertEquals(Uri.parse("http://instagram.com/_u/exampledev"), shadowOf(settings).getNextStartedActivity().getData());

        settings.finish();
        back(controller, main);
        // After the return, MainActivity no longer keeps the screen on.
        assertEquals(0, main.get().getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        TextView title = main.get().findViewById(R.id.recycler_view_task).findViewById(R.id.textViewJudul);
        // Pixel size divided by scaledDensity gives sp, so with Large chosen the list title is 18
        // sp; for example, 36 px at a density of 2.
        assertEquals(18, title.getTextSize() / settings.getResources().getDisplayMetrics().scaledDensity, 0.01);
    }

    @Test
    public void theChosenLanguageShowsWhenTheAppStartsAgain() {
        // MainActivity is built directly rather than through startApp, with ISINTROFINISH false,
        // and its first screen is in Indonesian.
        Preferences.writeBoolean(context(), "ISINTROFINISH", false);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        assertNotNull(viewWithText(main.get().getWindow().getDecorView(), "Buat Transaksi"));
        shadowOf(main.get()).clickMenuItem(R.id.action_setting);
        SettingActivity settings = openNext(main, SettingActivity.class).get();

        View language = row(settings, "Bahasa");
        // The Indonesian screen names the language row Bahasa, and its subtitle shows the current
        // language.
        assertEquals("Indonesia", subtitle(language));
        language.performClick();
        choose(1);
        // Item 1 stores English-en under LANGUAGE.
        assertEquals("English-en", Preferences.readString(settings, "LANGUAGE", ""));

        // A newly built MainActivity shows the stored language.
        MainActivity restarted = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNotNull(viewWithText(restarted.getWindow().getDecorView(), "Create Transaction"));
        assertNotNull(viewWithText(restarted.getWindow().getDecorView(), "List"));

        // The row view fetched before the switch still handles clicks; item 0 brings back
        // Indonesian.
        language.performClick();
        choose(0);
        MainActivity back = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNotNull(viewWithText(back.getWindow().getDecorView(), "Daftar"));
    }
}
