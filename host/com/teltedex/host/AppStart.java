/*
 * The start: runs the app in its Android host (Robolectric) as a device would. It launches the
 * launcher activity that the manifest names, lets the looper run, follows each activity the app
 * starts, and prints each screen it reaches with the ids of its buttons.
 * Run: mvn test -Dtest=AppStart
 */
package com.teltedex.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        while (intent != null) {
            Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
            System.out.println("Screen " + screen.getSimpleName() + ", buttons " + buttonIds(activity.getWindow().getDecorView()));
            intent = shadowOf(activity).getNextStartedActivity();
        }
    }

    /** The resource names of every button under view. */
    static List<String> buttonIds(View view) {
        List<String> ids = new ArrayList<String>();
        if ((view instanceof Button || view instanceof ImageButton) && view.getId() != View.NO_ID) {
            ids.add(view.getResources().getResourceEntryName(view.getId()));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ids.addAll(buttonIds(((ViewGroup) view).getChildAt(i)));
            }
        }
        return ids;
    }
}
