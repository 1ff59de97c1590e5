/*
 * Static helpers used across the screens: toasts and logs, building a zone row from the device's
 * time zone data plus assets/zone.tab and a flag image, reading and writing the zones, favourites
 * and alarms tables, and store intents. Each table method opens its own database helper, calls
 * createDatabase so the bundled database exists, does its work and closes again, so no connection
 * is held between calls. Two lazily filled static caches, the zone.tab map and the decoded flags,
 * are shared by all callers and guarded by synchronized methods.
 */
package allavio.world.clock.util;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;
import android.widget.DatePicker;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Currency;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

import allavio.world.clock.R;

/**
 * Static helpers shared by the screens: messages, zone rows built on the device, the zones,
 * favourites and alarms tables of the copied database, and the rate and share intents.
 */
public class ALLAVIO_WORLD_CLOCK_Helper {

    static final String ZONES = "zones", FAVOURITES = "favourites", ALARMS = "alarms";

    public static void show(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void showLog(String tag, String text) {
        Log.d(tag, text);
    }

    public static int getDisplayWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Builds the row for zone id. Country code, coordinates and state come from assets/zone.tab;
     * a zone that has no line there keeps "null" in those fields and in the ones taken from the
     * country. diff is the zone's offset less the offset of simid, e.g. "+5:30 hrs".
     */
    public static ALLAVIO_WORLD_CLOCK_Data getLocationData(Context context, String id, String simid) {
        // TimeZone.getTimeZone returns GMT for an id it does not know, so such a zone gets a zero
        // offset.
        TimeZone tz = TimeZone.getTimeZone(id);
        long now = System.currentTimeMillis();
        // The offset is taken at the current instant and includes daylight saving, so offset and
        // diff follow the current season rather than standard time.
        int offset = tz.getOffset(now);
        String[] row = findZoneTab(context, id);
        // Without a zone.tab line the code is the text "null", and that text also becomes the
        // country id used to find the flag file.
        String code = row == null ? "null" : row[0];
        Locale country = new Locale("", code);

        ALLAVIO_WORLD_CLOCK_Data data = new ALLAVIO_WORLD_CLOCK_Data();
        data.setFullid(id);
        // The city is the last path segment with underscores turned into spaces. For example,
        // "America/New_York" gives "New York", and an id with no slash is used whole.
        data.setCity(id.substring(id.lastIndexOf('/') + 1).replace('_', ' '));
        data.setCountrycode(code);
        data.setCountryId(code.toLowerCase(Locale.ROOT));
        // getDisplayCountry uses the device's default locale, so the country name appears in the
        // user's language.
        data.setCountry(row == null ? "null" : country.getDisplayCountry());
        // For a region that has no currency, getInstance returns null and String.valueOf turns it
        // into the text "null".
        data.setCurrency(row == null ? "null" : String.valueOf(Currency.getInstance(country)));
        // The fourth zone.tab column is an optional comment, so a three-column line also leaves
        // state as "null".
        data.setState(row == null || row.length < 4 ? "null" : row[3]);
        data.setLatlang("null");
        if (row != null) {
            // The coordinate column holds a signed latitude followed by a signed longitude, for
            // example "+4230+00131". The latitude's sign sits at index 0, so the last sign found
            // is where the longitude starts, here index 5.
            int split = Math.max(row[1].lastIndexOf('+'), row[1].lastIndexOf('-'));
            // Latitude has two degree digits and longitude three. For example, "+4230" is 42 +
            // 30/60 = 42.5 and "+00131" is 1 + 31/60 ≈ 1.5167.
            data.setLatitude(degrees(row[1].substring(0, split), 2));
            data.setLongitude(degrees(row[1].substring(split), 3));
            // Locale.US keeps a dot as the decimal mark whatever the device language.
            data.setLatlang(String.format(Locale.US, "%.4f, %.4f", data.getLatitude(), data.getLongitude()));
        }
        data.setTimezone(tz.getDisplayName());
        // For example, 19800000 ms is 330 minutes, which gives "GMT+05:30".
        data.setOffset("GMT" + hours(offset, "%s%02d:%02d"));
        // The reference zone's current offset is subtracted. For example, -03:00 against +02:00
        // gives -18000000 ms, which is 300 minutes, shown as "-5:00 hrs". Equal offsets give
        // "+0:00 hrs".
        data.setDiff(hours(offset - TimeZone.getTimeZone(simid).getOffset(now), "%s%d:%02d") + " hrs");
        data.setFlag(getFlag(context, data.getCountryId()));
        return data;
    }

    /** The row of any zone, with its difference from the device's zone, without the table. */
    public static ALLAVIO_WORLD_CLOCK_Data getLocalTimezone(Context context, String id) {
        // The reference is the device's default zone at the moment of the call, so diff tells how
        // far the zone is from the device.
        return getLocationData(context, id, TimeZone.getDefault().getID());
    }

    /** The lines of zone.tab split at their tabs, by the canonical id of their zone; read once. */
    private static HashMap<String, String[]> zoneTab;

    /** The zone.tab line of the zone, matched by canonical id; null if none. */
    private static synchronized String[] findZoneTab(Context context, String id) {
        // The map is filled on the first call only, and synchronized keeps a second thread from
        // loading it at the same time.
        if (zoneTab == null) {
            zoneTab = new HashMap<>();
            // If the asset cannot be read, the map stays empty but non-null. Later calls then
            // return null without trying again.
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open("zone.tab")))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    String[] row = line.split("\t");
                    // Lines starting with # and rows with fewer than three columns are skipped,
                    // because the third column holds the zone id.
                    if (!line.startsWith("#") && row.length > 2) {
                        // Keying by canonical id lets an alias id find the line listed under its
                        // canonical name. A later line with the same key replaces an earlier one.
                        zoneTab.put(canonicalId(row[2]), row);
                    }
                }
            } catch (IOException e) {
                showLog("zone.tab", e.toString());
            }
        }
        return zoneTab.get(canonicalId(id));
    }

    private static String canonicalId(String id) {
        // ICU returns null for an id it does not recognise, and in that case the id itself becomes
        // the key.
        String canonical = android.icu.util.TimeZone.getCanonicalID(id);
        return canonical == null ? id : canonical;
    }

    /** One ISO 6709 part of zone.tab, sign then degrees, minutes and maybe seconds: ±DDMM[SS]. */
    private static double degrees(String part, int degreeDigits) {
        // The degrees follow the sign, and each later pair of digits is minutes, then seconds. For
        // example, "-3352" gives 33 + 52/60 ≈ 33.8667, which is then negated.
        double value = Integer.parseInt(part.substring(1, 1 + degreeDigits));
        double unit = 60;
        // unit grows by 60 for each pair. For example, "+404251" gives 40 + 42/60 + 51/3600 ≈
        // 40.7142.
        for (int i = 1 + degreeDigits; i < part.length(); i += 2, unit *= 60) {
            value += Integer.parseInt(part.substring(i, i + 2)) / unit;
        }
        return part.charAt(0) == '-' ? -value : value;
    }

    private static String hours(int millis, String format) {
        // The absolute value keeps hours and minutes non-negative, and the sign comes from the
        // first format argument. For example, -9000000 ms is 150 minutes, which the diff format
        // shows as "-2:30". Zero gets "+".
        int minutes = Math.abs(millis) / 60000;
        return String.format(Locale.US, format, millis < 0 ? "-" : "+", minutes / 60, minutes % 60);
    }

    /** The flags decoded so far, by country id; shared by every row of that country. */
    private static final HashMap<String, Bitmap> flags = new HashMap<>();

    /** The flag of a country from assets/flags, or null when there is none; decoded once. */
    public static synchronized Bitmap getFlag(Context context, String countryId) {
        // The check uses containsKey rather than a null test, so a country with no flag file is
        // cached as null and never retried.
        if (!flags.containsKey(countryId)) {
            try (InputStream in = context.getAssets().open("flags/" + countryId + ".png")) {
                // decodeStream returns null for data it cannot decode, and that null is cached the
                // same way.
                flags.put(countryId, BitmapFactory.decodeStream(in));
            } catch (IOException e) {
                flags.put(countryId, null);
            }
        }
        return flags.get(countryId);
    }

    /**
     * createDatabase runs before every open so the database file is in place. Its IOException is
     * only logged, and opening continues afterwards.
     */
    private static ALLAVIO_WORLD_CLOCK_DatabaseHelper open(Context context) {
        ALLAVIO_WORLD_CLOCK_DatabaseHelper helper = new ALLAVIO_WORLD_CLOCK_DatabaseHelper(context);
        try {
            helper.createDatabase();
        } catch (IOException e) {
            showLog("DB", e.toString());
        }
        helper.openDatabase();
        return helper;
    }

    private static void insert(Context context, String table, ContentValues values) {
        ALLAVIO_WORLD_CLOCK_DatabaseHelper helper = open(context);
        helper.database.insert(table, null, values);
        helper.close();
    }

    private static void delete(Context context, String table, String where, String arg) {
        ALLAVIO_WORLD_CLOCK_DatabaseHelper helper = open(context);
        helper.database.delete(table, where, new String[]{arg});
        helper.close();
    }

    private static boolean exists(Context context, String table, String where, String... args) {
        ALLAVIO_WORLD_CLOCK_DatabaseHelper helper = open(context);
        // With a null where clause, queryNumEntries counts every row. hasZones relies on this to
        // test whether the table is empty.
        long count = DatabaseUtils.queryNumEntries(helper.database, table, where, args);
        helper.close();
        return count > 0;
    }

    /**
     * The flag is left out of the row. getZones decodes it again from countryid when reading.
     */
    private static void insertZone(Context context, String table, ALLAVIO_WORLD_CLOCK_Data data) {
        ContentValues values = new ContentValues();
        values.put("fullid", data.getFullid());
        values.put("city", data.getCity());
        values.put("country", data.getCountry());
        values.put("state", data.getState());
        values.put("latitude", data.getLatitude());
        values.put("longitude", data.getLongitude());
        values.put("latlang", data.getLatlang());
        values.put("timezone", data.getTimezone());
        values.put("offset", data.getOffset());
        values.put("currency", data.getCurrency());
        values.put("countrycode", data.getCountrycode());
        values.put("countryid", data.getCountryId());
        values.put("diff", data.getDiff());
        insert(context, table, values);
    }

    private static ArrayList<ALLAVIO_WORLD_CLOCK_Data> getZones(Context context, String table) {
        ArrayList<ALLAVIO_WORLD_CLOCK_Data> list = new ArrayList<>();
        ALLAVIO_WORLD_CLOCK_DatabaseHelper helper = open(context);
        // No selection or ordering is requested, so the list holds every row in the order SQLite
        // returns them.
        Cursor c = helper.query(false, table, null, null, null, null, null, null, null);
        while (c.moveToNext()) {
            ALLAVIO_WORLD_CLOCK_Data data = new ALLAVIO_WORLD_CLOCK_Data();
            data.setFullid(c.getString(c.getColumnIndexOrThrow("fullid")));
            data.setCity(c.getString(c.getColumnIndexOrThrow("city")));
            data.setCountry(c.getString(c.getColumnIndexOrThrow("country")));
            data.setState(c.getString(c.getColumnIndexOrThrow("state")));
            data.setLatitude(c.getDouble(c.getColumnIndexOrThrow("latitude")));
            data.setLongitude(c.getDouble(c.getColumnIndexOrThrow("longitude")));
            data.setLatlang(c.getString(c.getColumnIndexOrThrow("latlang")));
            data.setTimezone(c.getString(c.getColumnIndexOrThrow("timezone")));
            data.setOffset(c.getString(c.getColumnIndexOrThrow("offset")));
            data.setCurrency(c.getString(c.getColumnIndexOrThrow("currency")));
            data.setCountrycode(c.getString(c.getColumnIndexOrThrow("countrycode")));
            data.setCountryId(c.getString(c.getColumnIndexOrThrow("countryid")));
            data.setDiff(c.getString(c.getColumnIndexOrThrow("diff")));
            // Flags come from the shared cache, so all rows of one country share one bitmap.
            data.setFlag(getFlag(context, data.getCountryId()));
            list.add(data);
        }
        // The cursor and then the helper are closed only after every row has been copied into a
        // Data object.
        c.close();
        helper.close();
        return list;
    }

    public static void insertData(Context context, ALLAVIO_WORLD_CLOCK_Data data) {
        insertZone(context, ZONES, data);
    }

    /** False until DataSaveTask has stored the zone rows, on the first run. */
    public static boolean hasZones(Context context) {
        // A single row is enough, so a table that is only partly filled also counts as having
        // zones.
        return exists(context, ZONES, null);
    }

    public static ArrayList<ALLAVIO_WORLD_CLOCK_Data> getAllData(Context context) {
        return getZones(context, ZONES);
    }

    public static void insertFavData(Context context, ALLAVIO_WORLD_CLOCK_Data data) {
        insertZone(context, FAVOURITES, data);
    }

    public static void deleteFavData(Context context, ALLAVIO_WORLD_CLOCK_Data data) {
        // Deletion matches by fullid, so every favourite stored with that id is removed,
        // duplicates included.
        delete(context, FAVOURITES, "fullid=?", data.getFullid());
    }

    public static ArrayList<ALLAVIO_WORLD_CLOCK_Data> getFavData(Context context) {
        return getZones(context, FAVOURITES);
    }

    public static Boolean checkFavTimezone(Context context, String fullid) {
        // Returns true when at least one favourite row carries this fullid.
        return exists(context, FAVOURITES, "fullid=?", fullid);
    }

    public static void insertAlarmData(Context context, ALLAVIO_WORLD_CLOCK_Alarmd alarm) {
        ContentValues values = new ContentValues();
        values.put("tid", alarm.getTid());
        values.put("hour", alarm.getHour());
        values.put("minutes", alarm.getMinutes());
        values.put("year", alarm.getYear());
        values.put("month", alarm.getMonth());
        values.put("day", alarm.getDay());
        values.put("label", alarm.getLabel());
        values.put("ringuri", alarm.getRinguri());
        values.put("status", alarm.getStatus());
        values.put("pid", alarm.getPid());
        // The id is not set here, so its value comes from the table. getAlarmData reads it back as
        // the row key.
        insert(context, ALARMS, values);
    }

    public static ArrayList<ALLAVIO_WORLD_CLOCK_Alarmd> getAlarmData(Context context) {
        ArrayList<ALLAVIO_WORLD_CLOCK_Alarmd> list = new ArrayList<>();
        ALLAVIO_WORLD_CLOCK_DatabaseHelper helper = open(context);
        Cursor c = helper.query(false, ALARMS, null, null, null, null, null, null, null);
        while (c.moveToNext()) {
            ALLAVIO_WORLD_CLOCK_Alarmd alarm = new ALLAVIO_WORLD_CLOCK_Alarmd();
            // id is the table row key used by update and delete. pid is a separate request code
            // that the ringing screen matches.
            alarm.setId(c.getInt(c.getColumnIndexOrThrow("id")));
            alarm.setTid(c.getString(c.getColumnIndexOrThrow("tid")));
            alarm.setHour(c.getString(c.getColumnIndexOrThrow("hour")));
            alarm.setMinutes(c.getString(c.getColumnIndexOrThrow("minutes")));
            alarm.setYear(c.getString(c.getColumnIndexOrThrow("year")));
            alarm.setMonth(c.getString(c.getColumnIndexOrThrow("month")));
            alarm.setDay(c.getString(c.getColumnIndexOrThrow("day")));
            alarm.setLabel(c.getString(c.getColumnIndexOrThrow("label")));
            alarm.setRinguri(c.getString(c.getColumnIndexOrThrow("ringuri")));
            alarm.setStatus(c.getInt(c.getColumnIndexOrThrow("status")));
            alarm.setPid(c.getInt(c.getColumnIndexOrThrow("pid")));
            list.add(alarm);
        }
        c.close();
        helper.close();
        return list;
    }

    public static void deleteAlarm(Context context, int id) {
        // Only the row is removed. Nothing here touches an AlarmManager entry made for the alarm.
        delete(context, ALARMS, "id=?", String.valueOf(id));
    }

    /** Sets the alarm's status: 0 on, 1 off. */
    public static void updateAlarm(Context context, int id, int status) {
        ContentValues values = new ContentValues();
        values.put("status", status);
        ALLAVIO_WORLD_CLOCK_DatabaseHelper helper = open(context);
        // The update goes by row id, and an id that matches no row changes nothing.
        helper.database.update(ALARMS, values, "id=?", new String[]{String.valueOf(id)});
        helper.close();
    }

    /** True while the alarm is on (status 0). */
    public static Boolean checkAlarm(Context context, int id) {
        // Only status 0 counts, so an alarm that is off and an id with no row both give false.
        return exists(context, ALARMS, "status=0 AND id=?", String.valueOf(id));
    }

    private static String link(Context context) {
        return "https://play.google.com/store/apps/details?id=" + context.getPackageName();
    }

    public static void rate(Context context) {
        // Opens a view intent on the store page built from this app's package name.
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link(context))));
    }

    public static void share(Context context) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        // The shared text is the app name, a colon and the same store page address.
        share.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.app_name) + ": " + link(context));
        // The chooser lets the user pick which app sends the text.
        context.startActivity(Intent.createChooser(share, "Share"));
    }

    public static Date getDateFromDatePicker(DatePicker datePicker) {
        Calendar calendar = Calendar.getInstance();
        // Only the date fields are set. Hour, minute, second and millisecond keep the values from
        // the moment getInstance ran.
        calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
        return calendar.getTime();
    }
}
