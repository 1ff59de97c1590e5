/*
 * Holds static state shared between screens. This includes the selected zone and alarm handed to
 * the next activity, the edit flag, the loaded favourite and alarm lists, and preference file and
 * key names.
 */
package allavio.world.clock.util;

import java.util.ArrayList;

public class ALLAVIO_WORLD_CLOCK_Constant {

    public static String key = "YOUR_API_KEY";
    public static String shaKey = "YOUR_SHA1_FINGERPRINT";
    public static ALLAVIO_WORLD_CLOCK_Data selectedData;
    public static ALLAVIO_WORLD_CLOCK_Alarmd selected_alarm;
    public static ALLAVIO_WORLD_CLOCK_Data locationselected;
    public static int flag = 0;

    public static ArrayList<ALLAVIO_WORLD_CLOCK_Data> alfav = new ArrayList<>();
    public static ArrayList<ALLAVIO_WORLD_CLOCK_Alarmd> alalarm = new ArrayList<>();

    /**
     * prefname names the preferences file that clocktype and seconds are read from.
     */
    public static String prefname = "wc", hour = "hour", min = "minutes", pid = "pid";
    public static String clocktype = "clocktype", seconds = "clockseconds", vibrate = "vibrate";
    public static int edit = 0;

    public static ArrayList<ALLAVIO_WORLD_CLOCK_Data> allist = new ArrayList<>();
}
