package com.selvonor.catatankeuangan.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's start inside Robolectric, its Android host: resolves the launcher activity from the
 * manifest's MAIN/LAUNCHER intent, brings it to resumed, follows the activity it starts in turn,
 * prints the texts on each screen in order and saves a picture of each under target/. Not a test:
 * run it with mvn -B -ntp test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(application.getPackageName());
        int screen = 1;
        while (intent != null) {
            ResolveInfo resolveInfo = application.getPackageManager().resolveActivity(intent, 0);
            if (resolveInfo == null) {
                System.out.println("No activity for " + intent);
                return;
            }
            Class<? extends Activity> activityClass = Class.forName(resolveInfo.activityInfo.name).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(activityClass, intent).setup().get();
            shadowOf(Looper.getMainLooper()).idle();

            View decorView = activity.getWindow().getDecorView();
            System.out.println("== Screen " + screen + ": " + activityClass.getSimpleName());
            printTexts(decorView);
            Bitmap bitmap = Bitmap.createBitmap(decorView.getWidth(), decorView.getHeight(), Bitmap.Config.ARGB_8888);
            decorView.draw(new Canvas(bitmap));
            File picture = new File("target/start-" + screen + "-" + activityClass.getSimpleName() + ".png");
            FileOutputStream out = new FileOutputStream(picture);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            System.out.println("Picture: " + picture.getPath());

            intent = shadowOf(activity).getNextStartedActivity();
            screen++;
        }
    }

    private static void printTexts(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
