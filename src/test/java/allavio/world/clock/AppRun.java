package allavio.world.clock;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import allavio.world.clock.util.ALLAVIO_WORLD_CLOCK_Constant;

/** Runs the app as a user does and does the host's part: started activities, tasks, frames. */
public class AppRun {

    /** Launches Splash and builds the Home it starts; the storage prompt is still open. */
    public static ActivityController<ALLAVIO_WORLD_CLOCK_Home> launch() {
        ALLAVIO_WORLD_CLOCK_Constant.flag = 0;
        ALLAVIO_WORLD_CLOCK_Constant.edit = 0;
        ALLAVIO_WORLD_CLOCK_Constant.locationselected = null;
        ActivityController<ALLAVIO_WORLD_CLOCK_Home> home = next(Robolectric.buildActivity(ALLAVIO_WORLD_CLOCK_Splash.class).setup().get());
        shadowOf(home.get()).clearNextStartedActivities(); // the permission prompt
        return home;
    }

    /** launch(), then allows storage and waits until the zones are loaded. */
    public static ActivityController<ALLAVIO_WORLD_CLOCK_Home> start() {
        ActivityController<ALLAVIO_WORLD_CLOCK_Home> home = launch();
        home.get().onRequestPermissionsResult(100, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{0});
        waitFor(() -> ALLAVIO_WORLD_CLOCK_Constant.flag == 1);
        return home;
    }

    /** Builds the activity that from started last, as the system would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> ActivityController<T> next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
            idle();
            return controller;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper, frames included, until done holds; background tasks run meanwhile. */
    public static void waitFor(BooleanSupplier done) {
        for (int i = 0; !done.getAsBoolean(); i++) {
            if (i > 6000) {
                throw new AssertionError("timed out");
            }
            idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        idle();
    }

    public static void idle() {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(20));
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

    public static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    /** Taps the visible view that shows text, as a user would. */
    public static void click(Activity activity, String text) {
        click(activity.getWindow().getDecorView(), text);
    }

    public static void click(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View view : found) {
            if (view.isShown() && ((TextView) view).getText().toString().equals(text)) {
                while (!view.isClickable()) { // the tap lands on the row that holds the text
                    view = (View) view.getParent();
                }
                view.performClick();
                idle();
                return;
            }
        }
        throw new AssertionError("no " + text + " in " + texts(root));
    }

    /** A tap on a list row, as the finger gives it: down, then up. */
    public static void tap(RecyclerView list, int position) {
        touch(list, position, 0);
    }

    /** A long press on a list row: down, held for a second, then up. */
    public static void longPress(RecyclerView list, int position) {
        touch(list, position, 1000);
    }

    private static void touch(RecyclerView list, int position, long held) {
        View row = row(list, position);
        float x = row.getLeft() + 5, y = row.getTop() + 5;
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(held));
        list.dispatchTouchEvent(MotionEvent.obtain(down, down + held + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /** The row at position, once the list has laid it out. */
    public static View row(RecyclerView list, int position) {
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** when's date as the screens show it, at when's own zone. */
    public static String day(Calendar when) {
        SimpleDateFormat day = new SimpleDateFormat("EEEE, d MMMM");
        day.setTimeZone(when.getTimeZone());
        return day.format(when.getTime());
    }
}
