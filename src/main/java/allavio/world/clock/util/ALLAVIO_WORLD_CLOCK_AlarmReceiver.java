/*
 * Receives a broadcast and only reports it: it writes a log entry through
 * ALLAVIO_WORLD_CLOCK_Helper.showLog and shows a message through show.
 */
package allavio.world.clock.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ALLAVIO_WORLD_CLOCK_AlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        ALLAVIO_WORLD_CLOCK_Helper.showLog("YYY","ALLAVIO_WORLD_CLOCK_Alarm received!");
        ALLAVIO_WORLD_CLOCK_Helper.show(context,"ALLAVIO_WORLD_CLOCK_Alarm received!");

    }
}
