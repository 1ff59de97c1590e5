/*
 * Thin static wrappers over SharedPreferences that open the named file in private mode on every
 * call. Saves use apply, which updates the in-memory copy at once and writes to disk later, so a
 * read made right after a save already sees the new value.
 */
package allavio.world.clock.util;

import android.content.Context;

/**
 * Reads and writes one value in the named preferences file. A value never saved reads as 0 or
 * false.
 */
public class ALLAVIO_WORLD_CLOCK_Sp {

    public static int getInt(Context context, String prefname, String key) {
        return context.getSharedPreferences(prefname, Context.MODE_PRIVATE).getInt(key, 0);
    }

    public static void saveInt(Context context, String prefname, String key, int value) {
        context.getSharedPreferences(prefname, Context.MODE_PRIVATE).edit().putInt(key, value).apply();
    }

    public static Boolean getBoolean(Context context, String prefname, String key) {
        return context.getSharedPreferences(prefname, Context.MODE_PRIVATE).getBoolean(key, false);
    }

    public static void saveBoolean(Context context, String prefname, String key, Boolean value) {
        context.getSharedPreferences(prefname, Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
    }
}
