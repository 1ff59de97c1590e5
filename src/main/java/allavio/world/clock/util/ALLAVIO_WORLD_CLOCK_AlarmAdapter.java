/*
 * Binds each saved alarm to a row showing its city, country, flag, label, date and 12-hour time.
 * Tapping the switch image schedules or cancels the alarm through AlarmManager. onBindViewHolder
 * rebuilds the alarm moment in the alarm's own zone from the stored string fields. setAlarm
 * measures how far ahead that moment is and sets an RTC_WAKEUP alarm that opens
 * ALLAVIO_WORLD_CLOCK_AlarmActivity. cancelAlarm builds a matching PendingIntent from the pid to
 * remove it. Status 0 is drawn as on and is written back by setAlarm; cancelling writes 1.
 */
package allavio.world.clock.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

import allavio.world.clock.R;
import allavio.world.clock.ALLAVIO_WORLD_CLOCK_AlarmActivity;

public class ALLAVIO_WORLD_CLOCK_AlarmAdapter extends RecyclerView.Adapter<ALLAVIO_WORLD_CLOCK_AlarmAdapter.MyViewHolder> {

    Context con;
    ArrayList<ALLAVIO_WORLD_CLOCK_Alarmd> al, alfiltered;
    Boolean fav;

    /**
     * Both list fields point at the list passed in and no copy is made, so the rows show the
     * caller's list.
     */
    public ALLAVIO_WORLD_CLOCK_AlarmAdapter(Context con, ArrayList<ALLAVIO_WORLD_CLOCK_Alarmd> alfiltered) {
        this.con = con;
        this.alfiltered = alfiltered;
        this.al = alfiltered;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        final ALLAVIO_WORLD_CLOCK_Alarmd alarme = alfiltered.get(position);

        String tid = alarme.getTid();

        ALLAVIO_WORLD_CLOCK_Data d = ALLAVIO_WORLD_CLOCK_Helper.getLocalTimezone(con, tid);

        final Calendar c = Calendar.getInstance(TimeZone.getTimeZone(tid));

        // The stored month goes to Calendar unchanged, and Calendar counts months from 0, so "0"
        // means January; seconds are set to 0.
        c.set(Integer.parseInt(alarme.getYear()), Integer.parseInt(alarme.getMonth()), Integer.parseInt(alarme.getDay()), Integer.parseInt(alarme.getHour()), Integer.parseInt(alarme.getMinutes()), 0);

        final int id = alarme.getId();
        holder.city.setText(d.getCity());
        holder.country.setText(d.getCountry());
        holder.ivflag.setImageBitmap(d.getFlag());
        holder.label.setText(alarme.getLabel());
        SimpleDateFormat sdf = new SimpleDateFormat("EEEE, d MMMM", Locale.getDefault());
        sdf.setTimeZone(c.getTimeZone());
        String date = sdf.format(c.getTime());


        holder.date.setText(date);

        // Hours are stored as 0–23 and shown on a 12-hour clock: 0 becomes 12 AM, 12 stays 12 PM,
        // 15 becomes 03 PM and 9 stays 09 AM.
        final int h = Integer.parseInt(alarme.getHour()), m = Integer.parseInt(alarme.getMinutes());
        int hour;

        String time;

        String ampm = "AM";
        if (h > 12) {
            hour = h - 12;
            ampm = "PM";
        } else if (h == 0) {
            hour = h + 12;
        } else if (h == 12) {
            ampm = "PM";
            hour = h;
        } else {
            hour = h;
        }

        holder.ampm.setText(ampm);

        String min, hr;

        // Minutes and hour are padded to two digits, so 7:05 shows as "07:05".
        if (m < 10) {
            min = "0" + m;
        } else {
            min = String.valueOf(m);
        }

        if (hour < 10) {
            hr = "0" + hour;
        } else {
            hr = String.valueOf(hour);
        }

        time = hr + ":" + min;

        holder.time.setText(time);

        // Status 0 is drawn as on, and any other value as off.
        if (alarme.getStatus() == 0) {
            holder.sw.setImageResource(R.drawable.on);
        } else {
            holder.sw.setImageResource(R.drawable.off);
        }

        holder.sw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // When checkAlarm returns false the alarm is scheduled. Otherwise it is cancelled
                // and marked with status 1, so the next bind draws it as off.
                Boolean check = ALLAVIO_WORLD_CLOCK_Helper.checkAlarm(con, id);

                if (!check) {
                    holder.sw.setImageResource(R.drawable.on);
                    setAlarm(holder, alarme);

                } else {

                    cancelAlarm(alarme.getPid());
                    ALLAVIO_WORLD_CLOCK_Helper.updateAlarm(con, id, 1);
                    holder.sw.setImageResource(R.drawable.off);
                }

            }
        });
    }

    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater) con.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.allavio_world_clock_alarm_item, parent, false);
        return new MyViewHolder(v);
    }

    public int getItemCount() {
        return alfiltered.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView city, country, date, time, ampm, label;
        ImageView ivflag, sw;

        public MyViewHolder(View view) {
            super(view);

            city = view.findViewById(R.id.tvcity);
            country = view.findViewById(R.id.tvcountry);
            ivflag = view.findViewById(R.id.ivflag);

            date = view.findViewById(R.id.tvdate);
            time = view.findViewById(R.id.tvtime);
            ampm = view.findViewById(R.id.tvampm);
            label = view.findViewById(R.id.tvlabel);
            sw = view.findViewById(R.id.sw);
        }
    }

    public void cancelAlarm(int id) {

        Intent _myIntent = new Intent(con, ALLAVIO_WORLD_CLOCK_AlarmActivity.class);
        // With flags 0 a later getActivity for this pid returns this PendingIntent with its
        // extras, so it carries the same id as the one setAlarm builds.
        _myIntent.putExtra("id", id);

        // Cancel matches a pending alarm by request code and Intent target, not by extras, so id
        // must be the pid that setAlarm used.
        PendingIntent pendingIntent = PendingIntent.getActivity(con, id, _myIntent, 0);

        AlarmManager alarmManager = (AlarmManager) con.getSystemService(Context.ALARM_SERVICE);
        //cancel a alarm

        alarmManager.cancel(pendingIntent);

    }

    public void setAlarm(final MyViewHolder holder, final ALLAVIO_WORLD_CLOCK_Alarmd alarme) {

        TimeZone from_tz;
        from_tz = TimeZone.getTimeZone(alarme.getTid()); //set the calendar's timezone
        final Calendar calendar = Calendar.getInstance(from_tz);

        TimeZone to_tz;
        to_tz = TimeZone.getDefault();
        final Calendar c = Calendar.getInstance(to_tz);

        // t1 is the current instant, read before calendar is moved to the alarm's date and time.
        long t1 = calendar.getTimeInMillis();
        ALLAVIO_WORLD_CLOCK_Helper.showLog("TTT : ", "" + calendar.getTimeInMillis());
        calendar.set(Integer.parseInt(alarme.getYear()), Integer.parseInt(alarme.getMonth()), Integer.parseInt(alarme.getDay()), Integer.parseInt(alarme.getHour()), Integer.parseInt(alarme.getMinutes()), 0);
        long t2 = calendar.getTimeInMillis();
        ALLAVIO_WORLD_CLOCK_Helper.showLog("TTT : ", "" + calendar.getTimeInMillis());

        // dif is the time left until the alarm, in milliseconds. For example, an alarm at 07:30 in
        // its zone, when it is 07:00 there, gives 1,800,000.
        long dif = t2 - t1;
        ALLAVIO_WORLD_CLOCK_Helper.showLog("TTT : ", "" + dif);

        // A zero or negative dif means the moment has passed, so nothing is scheduled and the
        // switch shows off.
        if (dif > 0) {

            Intent _myIntent = new Intent(con, ALLAVIO_WORLD_CLOCK_AlarmActivity.class);
            _myIntent.putExtra("id", alarme.getPid());

            PendingIntent pendingIntent = PendingIntent.getActivity(con, alarme.getPid(), _myIntent, 0);

            AlarmManager alarmManager = (AlarmManager) con.getSystemService(Context.ALARM_SERVICE);
            //SET THE ALARM ON
            alarmManager.set(AlarmManager.RTC_WAKEUP, dif + c.getTimeInMillis(), pendingIntent);

            ALLAVIO_WORLD_CLOCK_Helper.updateAlarm(con, alarme.getId(), 0);

            holder.sw.setImageResource(R.drawable.on);
        } else {

            ALLAVIO_WORLD_CLOCK_Helper.show(con, "ALLAVIO_WORLD_CLOCK_Alarm Time Already Passed");
            holder.sw.setImageResource(R.drawable.off);
        }
    }
}
