/*
 * Runs the World Clock flows with the default zone pinned to Asia/Kolkata before each test and
 * restored after it, so names, the shown day and the hour differences are fixed. Tests start the
 * app through AppRun and act by clicks, touch events and typed text. They then check the shown
 * texts, the started activity, the static state in ALLAVIO_WORLD_CLOCK_Constant and the favourites
 * table read through ALLAVIO_WORLD_CLOCK_Helper. The last test calls getLocationData directly to
 * pin how one zone row is built.
 */
package allavio.world.clock;

import static allavio.world.clock.AppRun.click;
import static allavio.world.clock.AppRun.next;
import static allavio.world.clock.AppRun.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.view.View;

import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import allavio.world.clock.util.ALLAVIO_WORLD_CLOCK_Constant;
import allavio.world.clock.util.ALLAVIO_WORLD_CLOCK_Data;
import allavio.world.clock.util.ALLAVIO_WORLD_CLOCK_Helper;

/** Start, the World Clock screen, add favourite, zone details; the zone rows. */
@RunWith(RobolectricTestRunner.class)
public class WorldClockTest {

    final Context context = RuntimeEnvironment.getApplication();
    final TimeZone machine = TimeZone.getDefault();

    @Before
    public void deviceInKolkata() {
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(machine);
    }

    @Test
    public void startCopiesTheDatabaseAndBuildsEveryZoneOnce() {
        AppRun.start();
        assertFalse(ALLAVIO_WORLD_CLOCK_Splash.isFromPlayStore);
        assertTrue(context.getDatabasePath("wc.db").exists());
        // One row per zone id that Java knows. The second start must reload without adding a
        // duplicate of any row.
        int zones = TimeZone.getAvailableIDs().length;
        assertEquals(zones, ALLAVIO_WORLD_CLOCK_Constant.allist.size());

        AppRun.start();
        assertEquals(zones, ALLAVIO_WORLD_CLOCK_Helper.getAllData(context).size());
    }

    @Test
    public void homeAsksForStorageAndClosesWhenDenied() {
        // launch() leaves the prompt open, so the request made by Home can be read from its
        // shadow.
        ALLAVIO_WORLD_CLOCK_Home home = AppRun.launch().get();
        assertEquals(100, shadowOf(home).getLastRequestedPermission().requestCode);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(home).getLastRequestedPermission().requestedPermissions[0]);
        // -1 is PERMISSION_DENIED; a denial finishes Home.
        home.onRequestPermissionsResult(100, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{-1});
        assertTrue(home.isFinishing());

        home = AppRun.launch().get();
        home.onRequestPermissionsResult(100, new String[0], new int[0]); // an interrupted prompt
        assertTrue(home.isFinishing());
    }

    @Test
    public void worldClockShowsDeviceZoneAndFavouritesThatOpenDetails() {
        // Tokyo is stored as a favourite before start, so the list below has one row.
        ALLAVIO_WORLD_CLOCK_Helper.insertFavData(context, ALLAVIO_WORLD_CLOCK_Helper.getLocalTimezone(context, "Asia/Tokyo"));
        ALLAVIO_WORLD_CLOCK_Home home = AppRun.start().get();

        List<String> shown = texts(home.findViewById(R.id.frame));
        // The first three texts belong to the device zone's top row: place, today's date in the
        // device zone, then the zone's long name.
        assertEquals("Kolkata, India", shown.get(0));
        assertEquals(AppRun.day(Calendar.getInstance()), shown.get(1));
        assertEquals("India Standard Time", shown.get(2));
        // Tokyo is GMT+9:00 and Kolkata GMT+5:30, so the row shows +3:30 hrs.
        assertTrue(shown.containsAll(List.of("Tokyo", "Japan", "Japan Standard Time", "+3:30 hrs")));
        assertNotNull(home.<android.widget.ImageView>findViewById(R.id.ivflag).getDrawable());
        // With no saved setting, the analog clock is shown.
        assertEquals(View.VISIBLE, home.findViewById(R.id.analogClock).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.digitalClock).getVisibility());

        // The tap is sent as real down and up events. Each detail launch leaves the chosen zone in
        // selectedData.
        AppRun.tap(home.findViewById(R.id.rcvfav), 0);
        next(home);
        assertEquals("Asia/Tokyo", ALLAVIO_WORLD_CLOCK_Constant.selectedData.getFullid());
        home.findViewById(R.id.linearTop).performClick();
        next(home);
        assertEquals("Asia/Kolkata", ALLAVIO_WORLD_CLOCK_Constant.selectedData.getFullid());
    }

    @Test
    public void addFavouriteWaitsForZonesThenListsSearchesAndStars() {
        ActivityController<ALLAVIO_WORLD_CLOCK_Home> home = AppRun.launch();
        click(home.get(), "Add");
        // Until the zones are loaded, Add only shows a toast and starts nothing.
        assertEquals("Loading Data.. Try Again in Few Seconds", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(home.get()).getNextStartedActivity());

        home = AppRun.start();
        click(home.get(), "Add");
        ALLAVIO_WORLD_CLOCK_AddFav add = AppRun.<ALLAVIO_WORLD_CLOCK_AddFav>next(home.get()).get();
        List<ALLAVIO_WORLD_CLOCK_Data> zones = ALLAVIO_WORLD_CLOCK_Constant.allist;
        // Every zone is listed, and allist is sorted by city without regard to case.
        assertEquals(TimeZone.getAvailableIDs().length, add.adapter.getItemCount());
        for (int i = 1; i < zones.size(); i++) {
            assertTrue(zones.get(i - 1).getCity().compareToIgnoreCase(zones.get(i).getCity()) <= 0);
        }

        click(add, "Search");
        // The filter ignores case, so "YORK" leaves exactly the New York row.
        add.etsearch.setText("YORK");
        AppRun.waitFor(() -> add.adapter.getItemCount() == 1);
        View row = AppRun.row(add.rcv, 0);
        assertEquals(List.of("New York", "United States"), texts(row));
        // The star toggles the favourite. The first click writes it to the database and puts it at
        // index 0 of alfav; the second click removes it.
        row.findViewById(R.id.ivfav).performClick();
        assertTrue(ALLAVIO_WORLD_CLOCK_Helper.checkFavTimezone(context, "America/New_York"));
        assertEquals("America/New_York", ALLAVIO_WORLD_CLOCK_Constant.alfav.get(0).getFullid());
        row.findViewById(R.id.ivfav).performClick();
        assertFalse(ALLAVIO_WORLD_CLOCK_Helper.checkFavTimezone(context, "America/New_York"));

        // A row click selects the zone and opens its detail screen.
        row.performClick();
        assertEquals("America/New_York", ALLAVIO_WORLD_CLOCK_Constant.selectedData.getFullid());
        assertEquals(ALLAVIO_WORLD_CLOCK_ParticularZone.class.getName(), shadowOf(add).getNextStartedActivity().getComponent().getClassName());

        // A second Search click closes the bar and brings back the full list.
        click(add, "Search");
        AppRun.waitFor(() -> add.adapter.getItemCount() == zones.size());
        assertEquals(View.GONE, add.linearsearch.getVisibility());
    }

    @Test
    public void zoneDetailsShowEveryFieldAMapMarkerAndToggleTheFavourite() {
        ActivityController<ALLAVIO_WORLD_CLOCK_Home> home = AppRun.start();
        home.get().findViewById(R.id.linearTop).performClick();
        ALLAVIO_WORLD_CLOCK_ParticularZone zone = AppRun.<ALLAVIO_WORLD_CLOCK_ParticularZone>next(home.get()).get();

        // "+0:00 hrs" because the zone is the device's own.
        assertTrue(texts(zone).containsAll(List.of("Kolkata", "+0:00 hrs", "India", "22.5333, 88.3667",
                "India Standard Time", "GMT+05:30", "INR", "IN")));
        assertNotNull(zone.ivflag.getDrawable());
        // The map's marker sits at the zone's coordinates, and the camera zoom is 2.7.
        assertEquals(22.5333, zone.gMap.markers.get(0).getPosition().latitude, 1e-3);
        assertEquals(88.3667, zone.gMap.markers.get(0).getPosition().longitude, 1e-3);
        assertEquals(2.7f, zone.gMap.zoom, 1e-6);

        click(zone, "Favourite");
        // The icon switches to favt. After Home resumes, its favourites list contains Kolkata.
        assertEquals(shadowOf(zone.ivoption.getDrawable()).getCreatedFromResId(), R.drawable.favt);
        home.pause().resume();
        AppRun.idle();
        assertTrue(texts(home.get().findViewById(R.id.rcvfav)).contains("Kolkata"));

        click(zone, "Favourite");
        assertEquals(shadowOf(zone.ivoption.getDrawable()).getCreatedFromResId(), R.drawable.unfavt);
        assertFalse(ALLAVIO_WORLD_CLOCK_Helper.checkFavTimezone(context, "Asia/Kolkata"));
        click(zone, "Back");
        assertTrue(zone.isFinishing());
        // Kiritimati (GMT+14) is always a day ahead of a device at Pago Pago (GMT-11)
        TimeZone.setDefault(TimeZone.getTimeZone("Pacific/Pago_Pago"));
        // Set directly; the detail screen builds from selectedData and shows the day in the
        // selected zone's own time.
        ALLAVIO_WORLD_CLOCK_Constant.selectedData = ALLAVIO_WORLD_CLOCK_Helper.getLocalTimezone(context, "Pacific/Kiritimati");
        zone = Robolectric.buildActivity(ALLAVIO_WORLD_CLOCK_ParticularZone.class).setup().get();
        assertTrue(texts(zone).contains(AppRun.day(Calendar.getInstance(TimeZone.getTimeZone("Pacific/Kiritimati")))));
    }

    @Test
    public void zoneRowsComeFromZoneTabIcuLocaleAndCurrency() {
        // a legacy id finds its zone.tab line through its canonical id
        ALLAVIO_WORLD_CLOCK_Data calcutta = ALLAVIO_WORLD_CLOCK_Helper.getLocationData(context, "Asia/Calcutta", "UTC");
        // The city comes from the legacy id itself, while country, code and currency come from
        // Asia/Kolkata's line. Against UTC, GMT+05:30 gives +5:30 hrs.
        assertEquals("Calcutta", calcutta.getCity());
        assertEquals("India", calcutta.getCountry());
        assertEquals("IN", calcutta.getCountrycode());
        assertEquals("in", calcutta.getCountryId());
        assertEquals("INR", calcutta.getCurrency());
        assertEquals("GMT+05:30", calcutta.getOffset());
        assertEquals("+5:30 hrs", calcutta.getDiff());
        assertNotNull(calcutta.getFlag());

        // coordinates with seconds, west of Greenwich; the state is zone.tab's comment
        ALLAVIO_WORLD_CLOCK_Data newYork = ALLAVIO_WORLD_CLOCK_Helper.getLocationData(context, "America/New_York", "America/New_York");
        assertEquals("New York", newYork.getCity());
        assertEquals(40.7142, newYork.getLatitude(), 1e-4);
        assertEquals(-74.0064, newYork.getLongitude(), 1e-4);
        assertEquals("40.7142, -74.0064", newYork.getLatlang());
        assertEquals("Eastern (most areas)", newYork.getState());
        assertEquals("+0:00 hrs", newYork.getDiff());

        // negative offsets and differences keep their minutes
        ALLAVIO_WORLD_CLOCK_Data marquesas = ALLAVIO_WORLD_CLOCK_Helper.getLocationData(context, "Pacific/Marquesas", "Asia/Kolkata");
        assertEquals("GMT-09:30", marquesas.getOffset());
        assertEquals("-15:00 hrs", marquesas.getDiff());

        // no zone.tab line: "null" where the line would have given the value
        ALLAVIO_WORLD_CLOCK_Data none = ALLAVIO_WORLD_CLOCK_Helper.getLocationData(context, "Etc/GMT-14", "UTC");
        assertEquals("GMT-14", none.getCity());
        for (String field : new String[]{none.getCountry(), none.getCountrycode(), none.getCurrency(), none.getState(), none.getLatlang()}) {
            assertEquals("null", field);
        }
        assertNull(none.getFlag());
        assertEquals("GMT+14:00", none.getOffset());
        assertEquals("+14:00 hrs", none.getDiff());
    }
}
