package allavio.world.clock;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;

import allavio.world.clock.util.ALLAVIO_WORLD_CLOCK_Constant;

/** Starts the app as a user does and runs what the host does: started activities, tasks. */
public class AppRun {

    /** Launches Splash, builds the activity it starts, allows storage and waits for the zones. */
    public static ALLAVIO_WORLD_CLOCK_Home start() throws InterruptedException {
        ALLAVIO_WORLD_CLOCK_Constant.flag = 0;
        ALLAVIO_WORLD_CLOCK_Home home = (ALLAVIO_WORLD_CLOCK_Home) next(Robolectric.buildActivity(ALLAVIO_WORLD_CLOCK_Splash.class).setup().get());
        home.onRequestPermissionsResult(100, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{0});
        while (ALLAVIO_WORLD_CLOCK_Constant.flag != 1) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(getMainLooper()).idle();
        return home;
    }

    /** Builds the activity that from started last, as the system would, or null if none. */
    public static Activity next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            return null;
        }
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The texts of the visible text views under view, in layout order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
