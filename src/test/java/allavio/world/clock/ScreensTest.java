/*
 * Exercises the screens around Home through AppRun. Each test starts the app with start(), drives
 * it by clicks or menu actions, and builds whatever activity was started with next() before
 * checking what is shown or saved. Settings are read back through ALLAVIO_WORLD_CLOCK_Sp under the
 * shared preference name. Clock visibility is compared on Home, on a favourite row and on the zone
 * detail screen. ALLAVIO_WORLD_CLOCK_Splash.isFromPlayStore is static and outlives a test, so the
 * ad test sets it only around one Home build.
 */
package allavio.world.clock;

import static allavio.world.clock.AppRun.click;
import static allavio.world.clock.AppRun.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import allavio.world.clock.util.ALLAVIO_WORLD_CLOCK_Constant;
import allavio.world.clock.util.ALLAVIO_WORLD_CLOCK_Helper;
import allavio.world.clock.util.ALLAVIO_WORLD_CLOCK_Sp;

/** Settings, the drawer, the options menu, exit and the ads. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    /**
     * The application context, used for the database helpers, preference reads and colour lookups.
     */
    final Context context = RuntimeEnvironment.getApplication();

    /** Lets the drawer's animation run: the host never draws, so it is stepped by hand. */
    static void settle(ALLAVIO_WORLD_CLOCK_Home home) {
        // Fifty rounds of 20 ms of main-looper time, about one second in all, with computeScroll
        // after each round so the drawer's scroller keeps moving towards its end position.
        for (int i = 0; i < 50; i++) {
            AppRun.idle();
            home.dlayout.computeScroll();
        }
    }

    /**
     * Assumes the background is a plain ColorDrawable; any other drawable ends the test with a
     * ClassCastException.
     */
    static int color(View view) {
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    /** The digital clocks' timer threads that run. */
    static long timers() {
        // Threads of java.util.Timer are named "Timer-" plus a number by default. The count takes
        // in every such thread in the JVM, so callers compare it against a baseline rather than an
        // absolute value.
        return Thread.getAllStackTraces().keySet().stream().filter(thread -> thread.getName().startsWith("Timer-")).count();
    }

    @Test
    public void settingsAreSavedAtOnceAndEveryClockFollowsThem() {
        // Taken before the app starts, so only timers started during this test make up the
        // expected +2.
        long timers = timers();
        // Stored before start so that the favourites list has a row 0 whose clock can be checked.
        ALLAVIO_WORLD_CLOCK_Helper.insertFavData(context, ALLAVIO_WORLD_CLOCK_Helper.getLocalTimezone(context, "Asia/Tokyo"));
        ActivityController<ALLAVIO_WORLD_CLOCK_Home> home = AppRun.start();
        // Goes through the drawer's menu item as a user would; next() then builds the Settings
        // screen Home started.
        home.get().nv.getMenu().performIdentifierAction(R.id.nav_setting, 0);
        ALLAVIO_WORLD_CLOCK_Settings settings = AppRun.<ALLAVIO_WORLD_CLOCK_Settings>next(home.get()).get();

        // Each click is saved at once, since the asserts read the preferences straight after with
        // no save step. Digital is stored as clocktype 1.
        click(settings, "Digital");
        click(settings, "Show Seconds");
        click(settings, "Vibrate");
        String pref = ALLAVIO_WORLD_CLOCK_Constant.prefname;
        assertEquals(1, ALLAVIO_WORLD_CLOCK_Sp.getInt(context, pref, ALLAVIO_WORLD_CLOCK_Constant.clocktype));
        assertTrue(ALLAVIO_WORLD_CLOCK_Sp.getBoolean(context, pref, ALLAVIO_WORLD_CLOCK_Constant.seconds));
        assertTrue(ALLAVIO_WORLD_CLOCK_Sp.getBoolean(context, pref, ALLAVIO_WORLD_CLOCK_Constant.vibrate));

        // Pause then resume is what makes Home apply the new settings, both to its own top clock
        // and to the favourite row.
        home.pause().resume();
        AppRun.idle();
        View row = AppRun.row(home.get().findViewById(R.id.rcvfav), 0);
        for (View clock : new View[]{home.get().findViewById(R.id.digitalClock), row.findViewById(R.id.fav_digital)}) {
            assertEquals(View.VISIBLE, clock.getVisibility());
            assertEquals(View.VISIBLE, clock.findViewById(R.id.tvseconds).getVisibility());
        }
        assertEquals(View.GONE, home.get().findViewById(R.id.analogClock).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.fav_analog).getVisibility());
        // each resume puts in new clocks; only the two shown keep a timer, the replaced ones stop
        AppRun.waitFor(() -> timers() == timers + 2);
        // The top row opens the detail screen for the device zone, which must also follow the
        // digital setting.
        home.get().findViewById(R.id.linearTop).performClick();
        ALLAVIO_WORLD_CLOCK_ParticularZone zone = AppRun.<ALLAVIO_WORLD_CLOCK_ParticularZone>next(home.get()).get();
        assertEquals(View.VISIBLE, zone.digital.getVisibility());
        assertEquals(View.GONE, zone.analog.getVisibility());

        // a second visit shows what was saved, and analog is saved as 0
        settings = Robolectric.buildActivity(ALLAVIO_WORLD_CLOCK_Settings.class).setup().get();
        // A fresh Settings instance checks rbdigital, showing that the stored 1 is read back
        // rather than kept in memory.
        assertEquals(R.id.rbdigital, settings.<android.widget.RadioGroup>findViewById(R.id.rgclock).getCheckedRadioButtonId());
        click(settings, "Analog");
        assertEquals(0, ALLAVIO_WORLD_CLOCK_Sp.getInt(context, pref, ALLAVIO_WORLD_CLOCK_Constant.clocktype));
    }

    @Test
    public void drawerOpensAndClosesAndItsItemsSwitchTheScreen() {
        ALLAVIO_WORLD_CLOCK_Home home = AppRun.start().get();
        click(home, "Menu");
        settle(home);
        assertTrue(home.dlayout.isDrawerOpen(home.nv));
        // Home's drawerState follows the drawer: 1 while open, 0 once closed.
        assertEquals(1, home.drawerState);
        click(home, "Menu");
        settle(home);
        assertFalse(home.dlayout.isDrawerOpen(home.nv));
        assertEquals(0, home.drawerState);

        // The Alarm item shows the "Alarm" header on the accent colour and the alarm list. It
        // hides the more-icon as INVISIBLE, which keeps its space.
        home.nv.getMenu().performIdentifierAction(R.id.nav_alarm, 0);
        AppRun.idle();
        assertEquals("Alarm", home.header.getText().toString());
        assertEquals(View.VISIBLE, home.header.getVisibility());
        assertEquals(View.INVISIBLE, home.ivmore.getVisibility());
        assertEquals(context.getColor(R.color.colorAccent), color(home.linearheader));
        assertTrue(home.findViewById(R.id.rcvalarm).isShown());

        // Returning to favourites undoes each of those changes: header hidden, more-icon shown,
        // dark background.
        home.nv.getMenu().performIdentifierAction(R.id.nav_fav, 0);
        AppRun.idle();
        assertEquals(View.INVISIBLE, home.header.getVisibility());
        assertEquals(View.VISIBLE, home.ivmore.getVisibility());
        assertEquals(context.getColor(R.color.darkbg), color(home.linearheader));
        assertTrue(home.findViewById(R.id.rcvfav).isShown());
    }

    @Test
    public void optionsMenuRatesSharesAndShowsThePrivacyPolicy() {
        ALLAVIO_WORLD_CLOCK_Home home = AppRun.start().get();
        // The store link is expected both as Rate's VIEW data and inside Share's text.
        String link = "https://play.google.com/store/apps/details?id=allavio.world.clock";
        click(home, "More");
        click(home, "Rate");
        Intent rate = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals(link, rate.getDataString());

        click(home, "More");
        click(home, "Share");
        // The outer started intent is a chooser wrapper; the ACTION_SEND intent is carried in its
        // EXTRA_INTENT.
        Intent share = shadowOf(home).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(link));

        click(home, "More");
        click(home, "Privacy Policy");
        ALLAVIO_WORLD_CLOCK_PrivacyPolicy policy = AppRun.<ALLAVIO_WORLD_CLOCK_PrivacyPolicy>next(home).get();
        assertTrue(texts(policy).contains(context.getString(R.string.privacy_policy)));
        click(policy, "Back");
        assertTrue(policy.isFinishing());
    }

    @Test
    public void backOpensExitWhereNoReturnsAndYesCloses() {
        ALLAVIO_WORLD_CLOCK_Home home = AppRun.start().get();
        // Back on Home starts the exit screen instead of finishing Home.
        home.onBackPressed();
        ALLAVIO_WORLD_CLOCK_ExitActivity exit = AppRun.<ALLAVIO_WORLD_CLOCK_ExitActivity>next(home).get();
        click(exit, "No");
        assertTrue(exit.isFinishing());
        // "No" finishes only the exit screen, and Home stays.
        assertFalse(home.isFinishing());

        home.onBackPressed();
        exit = AppRun.<ALLAVIO_WORLD_CLOCK_ExitActivity>next(home).get();
        click(exit, "Yes");
        assertTrue(exit.isFinishing());
    }

    @Test
    public void adsShowOnlyWhenInstalledFromTheStoreAndNeverBlockAPath() {
        ALLAVIO_WORLD_CLOCK_Home home = AppRun.start().get();
        // Under Robolectric the flag stays false after start, and no banner is added.
        assertFalse(ALLAVIO_WORLD_CLOCK_Splash.isFromPlayStore);
        assertEquals(0, home.<ViewGroup>findViewById(R.id.ad_view_container).getChildCount());

        // Set only for this one build. The finally block puts it back even if setup throws, so
        // later tests are unaffected.
        ALLAVIO_WORLD_CLOCK_Splash.isFromPlayStore = true;
        try {
            home = Robolectric.buildActivity(ALLAVIO_WORLD_CLOCK_Home.class).setup().get();
        } finally {
            ALLAVIO_WORLD_CLOCK_Splash.isFromPlayStore = false;
        }
        ViewGroup banner = home.findViewById(R.id.ad_view_container);
        assertEquals(1, banner.getChildCount());
        // One ad view is added, but it stays empty because no ad loads under test.
        assertEquals(0, ((ViewGroup) banner.getChildAt(0)).getChildCount());
        // With the banner present, Add and Back must still start their activities.
        click(home, "Add");
        assertEquals(ALLAVIO_WORLD_CLOCK_AddFav.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        home.onBackPressed();
        assertEquals(ALLAVIO_WORLD_CLOCK_ExitActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}
