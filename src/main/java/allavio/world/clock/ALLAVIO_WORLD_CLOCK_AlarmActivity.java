package allavio.world.clock;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.widget.TextView;

import allavio.world.clock.util.ALLAVIO_WORLD_CLOCK_Alarmd;
import allavio.world.clock.util.ALLAVIO_WORLD_CLOCK_Constant;
import allavio.world.clock.util.ALLAVIO_WORLD_CLOCK_Helper;
import allavio.world.clock.util.ALLAVIO_WORLD_CLOCK_Sp;

/**
 * The ringing alarm. AlarmManager starts it with extra "id", the alarm's pid. It plays the
 * alarm's ringtone, vibrates when the Vibrate setting is on, and stop silences it and turns the
 * alarm off (status 1).
 */
public class ALLAVIO_WORLD_CLOCK_AlarmActivity extends Activity {

    ALLAVIO_WORLD_CLOCK_Alarmd alarm;
    Ringtone ringtone;
    Vibrator vibrator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int pid = getIntent().getIntExtra("id", -1);
        for (ALLAVIO_WORLD_CLOCK_Alarmd a : ALLAVIO_WORLD_CLOCK_Helper.getAlarmData(this)) {
            if (a.getPid() == pid) {
                alarm = a;
            }
        }
        // A deleted alarm leaves its PendingIntent behind: it has nothing to ring.
        if (alarm == null) {
            finish();
            return;
        }
        setContentView(R.layout.allavio_world_clock_activity_alarm);
        ((TextView) findViewById(R.id.tvlabel)).setText(alarm.getLabel());
        ((TextView) findViewById(R.id.tvtime)).setText(String.format("%02d:%02d",
                Integer.parseInt(alarm.getHour()), Integer.parseInt(alarm.getMinutes())));

        ringtone = RingtoneManager.getRingtone(this, Uri.parse(alarm.getRinguri()));
        ringtone.setStreamType(AudioManager.STREAM_ALARM);
        ringtone.play();
        if (ALLAVIO_WORLD_CLOCK_Sp.getBoolean(this, ALLAVIO_WORLD_CLOCK_Constant.prefname, ALLAVIO_WORLD_CLOCK_Constant.vibrate)) {
            vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
            vibrator.vibrate(new long[]{0, 1000, 1000}, 0);
        }
    }

    public void stop(View v) {
        ringtone.stop();
        if (vibrator != null) {
            vibrator.cancel();
        }
        ALLAVIO_WORLD_CLOCK_Helper.updateAlarm(this, alarm.getId(), 1);
        finish();
    }
}
