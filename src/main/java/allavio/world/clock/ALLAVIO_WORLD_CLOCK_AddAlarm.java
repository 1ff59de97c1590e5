/*
 * Collects an alarm's location, time, date, tone and label, then schedules it with AlarmManager
 * and stores it through the helper. onCreate fills the fields either from defaults or from the
 * alarm being edited. The pickers write into year, month, day, hour_final and min_final. option
 * validates those fields and calls setAlarm, which computes the delay, registers the PendingIntent
 * and inserts the record. setAlarm reports a time that is not in the future through the minus
 * flag, and option reads it to decide whether to close. The shared location and edit flag are
 * reset before leaving, so the next opening starts in add mode with no location.
 */
package allavio.world.clock;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.DatePickerDialog;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import allavio.world.clock.util.ALLAVIO_WORLD_CLOCK_Alarmd;
import allavio.world.clock.util.ALLAVIO_WORLD_CLOCK_Constant;
import allavio.world.clock.util.ALLAVIO_WORLD_CLOCK_Helper;
import allavio.world.clock.util.ALLAVIO_WORLD_CLOCK_Sp;

/**
 * Screen for creating or editing one alarm. It runs in edit mode when
 * ALLAVIO_WORLD_CLOCK_Constant.edit is 1, and the alarm it edits is
 * ALLAVIO_WORLD_CLOCK_Constant.selected_alarm. The chosen location passes through the shared
 * ALLAVIO_WORLD_CLOCK_Constant.locationselected, which this screen clears on save and on back.
 */
public class ALLAVIO_WORLD_CLOCK_AddAlarm extends Activity {

    /**
     * alarm is the record built on each save; alarmedit is the stored alarm being edited and is
     * set only in edit mode.
     */
    ALLAVIO_WORLD_CLOCK_Alarmd alarm, alarmedit;
    /**
     * Date parts in Calendar's form, so month is zero-based (0 for January); they are stored on
     * the alarm in that same form.
     */
    int year, month, day;
    Context context;
    TextView header;
    /**
     * Serves both as the PendingIntent request code and as the "id" extra; new alarms take it from
     * a counter kept in shared preferences.
     */
    int pid;
    /**
     * Request code for the ringtone picker, checked again in onActivityResult.
     */
    final int ringtone_req = 3;
    Ringtone alarmRingtone;
    Uri selected_ringtone;
    /**
     * Chosen hour (0-23) and minute as unpadded strings, e.g. "7" and "5". They stay empty until
     * setTime runs, and option treats empty as missing data.
     */
    String hour_final = "", min_final = "";
    TextView tvlocation, tvtime, tvalarm, tvdate;
    EditText etlabel;
    SimpleDateFormat sdf;
    String date;
    ImageView ivdone;
    /**
     * Set by setAlarm: true when the chosen moment is not in the future, so option keeps the
     * screen open.
     */
    Boolean minus = false;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    private AdView adView1;
    FrameLayout adContainerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.allavio_world_clock_activity_add_alarm);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // The banner is loaded only when the splash screen's isFromPlayStore flag is true.
        if (ALLAVIO_WORLD_CLOCK_Splash.isFromPlayStore)
        {
            ALLAVIO_WORLD_CLOCK_AddAlarm.this.loadAdaptiveBanner();
        }

        context=ALLAVIO_WORLD_CLOCK_AddAlarm.this;
        header=findViewById(R.id.my_header_text);
        tvtime=findViewById(R.id.tvtime);
        tvdate=findViewById(R.id.tvdate);
        etlabel=findViewById(R.id.etlabel);
        tvalarm=findViewById(R.id.tvalarm);
        tvlocation=findViewById(R.id.tvlocation);
        ivdone=findViewById(R.id.ivoption);

        // Add mode: the default alarm tone and today's date are used, but no time is set, so a
        // time must be picked before saving.
        if(ALLAVIO_WORLD_CLOCK_Constant.edit==0)
        {
            header.setText("New Alarm");
            ivdone.setVisibility(View.INVISIBLE);
            selected_ringtone = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
            alarmRingtone = RingtoneManager.getRingtone(context, selected_ringtone);
            tvalarm.setText(alarmRingtone.getTitle(context));
            Calendar mcCurrentTime = Calendar.getInstance();
            Date currentDate = mcCurrentTime.getTime();
            year = mcCurrentTime.get(Calendar.YEAR);
            month = mcCurrentTime.get(Calendar.MONTH);
            day = mcCurrentTime.get(Calendar.DAY_OF_MONTH);
            // Renders the weekday, day, full month name and four-digit year; the date picker
            // reuses this formatter.
            sdf = new SimpleDateFormat("EEEE, d MMMM yyyy",Locale.getDefault());
            date = sdf.format(currentDate);
            tvdate.setText(date);
        }
        else
        {
            // Edit mode: each field is parsed from the stored alarm's strings, and the shared
            // location is resolved from its time zone id, so unchanged values carry over on save.
            alarmedit=ALLAVIO_WORLD_CLOCK_Constant.selected_alarm;
            header.setText("Edit Alarm");
            ivdone.setVisibility(View.INVISIBLE);
            selected_ringtone = Uri.parse(alarmedit.getRinguri());
            alarmRingtone = RingtoneManager.getRingtone(context, selected_ringtone);
            tvalarm.setText(alarmRingtone.getTitle(context));
            year=Integer.parseInt(alarmedit.getYear());
            month=Integer.parseInt(alarmedit.getMonth());
            day=Integer.parseInt(alarmedit.getDay());
            Calendar mcCurrentTime = Calendar.getInstance();
            // Only the date is set here; the time of day stays at now, which the date label does
            // not show.
            mcCurrentTime.set(year,month,day);
            Date currentDate = mcCurrentTime.getTime();
            sdf = new SimpleDateFormat("EEEE, d MMMM yyyy",Locale.getDefault());
            date = sdf.format(currentDate);
            tvdate.setText(date);
            // setTime fills hour_final and min_final as well as the label, so an unedited alarm
            // still has a time.
            setTime(Integer.parseInt(alarmedit.getHour()),Integer.parseInt(alarmedit.getMinutes()));
            String tid=alarmedit.getTid();
            ALLAVIO_WORLD_CLOCK_Constant.locationselected=ALLAVIO_WORLD_CLOCK_Helper.getLocalTimezone(context,tid);
            String city=ALLAVIO_WORLD_CLOCK_Constant.locationselected.getCity();
            tvlocation.setText(city);
            etlabel.setText(alarmedit.getLabel());

        }

    }

    public void location(View view)
    {
        startActivity(new Intent(context,ALLAVIO_WORLD_CLOCK_SelectLocation.class));
    }

    public void time(View view)
    {
        Calendar mcurrentTime = Calendar.getInstance();
        int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
        int minute = mcurrentTime.get(Calendar.MINUTE);

        // In edit mode the dialog opens on the stored alarm's time instead of the current time;
        // false selects 12-hour display.
        if(ALLAVIO_WORLD_CLOCK_Constant.edit==1)
        {
            hour=Integer.parseInt(alarmedit.getHour());
            minute=Integer.parseInt(alarmedit.getMinutes());
        }

        TimePickerDialog mTimePicker;
        mTimePicker = new TimePickerDialog(context, R.style.DialogTheme,new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {

                setTime(selectedHour,selectedMinute);

            }
        }, hour, minute, false);

        mTimePicker.show();
    }

    public void date(View view)
    {
        DatePickerDialog mDatePicker=new DatePickerDialog(context,R.style.DialogTheme, new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker datePicker, int selectedyear, int selectedmonth, int selectedday) {
                // The label and the year, month (zero-based) and day fields are all read from the
                // picker; setAlarm uses these fields later.
                Date selectedDate=ALLAVIO_WORLD_CLOCK_Helper.getDateFromDatePicker(datePicker);
                String date = sdf.format(selectedDate);
                tvdate.setText(date);
                year=datePicker.getYear();
                month=datePicker.getMonth();
                day=datePicker.getDayOfMonth();
            }
        }, year, month, day);
        mDatePicker.show();
    }

    public void ringtone(View view)
    {
        Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_ALARM);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE, "Select ALLAVIO_WORLD_CLOCK_Alarm Tone");
        // Passes the current tone so the picker can mark it; the choice comes back to
        // onActivityResult under ringtone_req.
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, selected_ringtone);
        startActivityForResult(intent, ringtone_req);
    }

    public void option(View view)
    {
        // A save needs a location, a tone and a picked time; the date always has a value.
        if(ALLAVIO_WORLD_CLOCK_Constant.locationselected==null || selected_ringtone==null ||  hour_final.equals("") || min_final.equals(""))
        {
            ALLAVIO_WORLD_CLOCK_Helper.show(context,"Oops ! Some Data is Missing");
            return;
        }

        alarm=new ALLAVIO_WORLD_CLOCK_Alarmd();
        alarm.setTid(ALLAVIO_WORLD_CLOCK_Constant.locationselected.getFullid());
        alarm.setHour(hour_final);
        alarm.setMinutes(min_final);
        alarm.setYear(""+year);
        alarm.setMonth(""+month);
        alarm.setDay(""+day);
        alarm.setLabel(etlabel.getText().toString());
        alarm.setRinguri(selected_ringtone.toString());
        alarm.setStatus(0);

        // Keeping the edited alarm's pid lets setAlarm reuse the same request code.
        if(ALLAVIO_WORLD_CLOCK_Constant.edit==1)
        {
            alarm.setPid(alarmedit.getPid());
        }

        // setAlarm may refuse a past time; in that case it sets minus, which is checked next.
        setAlarm();

        // On success only, shared state is cleared and edit reset before finishing, so the next
        // screen starts in add mode.
        if(!minus)
        {
            ALLAVIO_WORLD_CLOCK_Constant.locationselected=null;

            if(ALLAVIO_WORLD_CLOCK_Constant.edit==1)
            {
                ALLAVIO_WORLD_CLOCK_Constant.edit=0;
                ALLAVIO_WORLD_CLOCK_Helper.show(context,"Alarm Edited");
            }
            else
            {
                ALLAVIO_WORLD_CLOCK_Helper.show(context,"Alarm Added");
            }

            finish();
        }




    }

    public void setAlarm()
    {
        // Delay until the chosen time in the location's time zone, applied to the local clock
        Calendar mcurrenttime = Calendar.getInstance(TimeZone.getTimeZone(ALLAVIO_WORLD_CLOCK_Constant.locationselected.getFullid()));
        Calendar mcurrentDate= Calendar.getInstance(TimeZone.getDefault());
        // first is now. After set() applies the chosen fields, second is that wall-clock time in
        // the location's zone, so mMilli is the wait until then. For example, 10:00 now at the
        // location with 11:30 chosen for the same day gives 5,400,000 ms. set() leaves the
        // millisecond field as it was, so it cancels out in the difference.
        long first=mcurrenttime.getTimeInMillis();
        ALLAVIO_WORLD_CLOCK_Helper.showLog("TTT : ",""+mcurrenttime.getTimeInMillis());
        mcurrenttime.set(year,month,day,Integer.parseInt(hour_final),Integer.parseInt(min_final),0);
        long second=mcurrenttime.getTimeInMillis();
        ALLAVIO_WORLD_CLOCK_Helper.showLog("TTT : ",""+mcurrenttime.getTimeInMillis());
        long mMilli=second-first;
        ALLAVIO_WORLD_CLOCK_Helper.showLog("TTT : ",""+mMilli);
        // Zero or a negative value means the moment is now or past; nothing is scheduled or
        // stored.
        if(mMilli>0)
        {
            if(ALLAVIO_WORLD_CLOCK_Constant.edit==1)
            {
                pid=alarmedit.getPid();
            }
            else
            {
                // New alarms take the next free id from the counter in preferences.
                pid=ALLAVIO_WORLD_CLOCK_Sp.getInt(context,ALLAVIO_WORLD_CLOCK_Constant.prefname,ALLAVIO_WORLD_CLOCK_Constant.pid);
            }


            Intent intent = new Intent(getBaseContext(), ALLAVIO_WORLD_CLOCK_AlarmActivity.class);
            intent.putExtra("id",pid);
            // Same component and request code give a matching PendingIntent, since extras are
            // ignored in matching. Re-saving an edited alarm therefore makes AlarmManager replace
            // its earlier schedule instead of adding a second one.
            PendingIntent pendingIntent = PendingIntent.getActivity(getBaseContext(),pid, intent, 0);
            AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
            // The trigger is the local current time plus the delay worked out in the location's
            // zone; RTC_WAKEUP wakes the device.
            alarmManager.set(AlarmManager.RTC_WAKEUP, mcurrentDate.getTimeInMillis()+mMilli, pendingIntent);
            alarm.setPid(pid);

            // New alarm: insert it, then advance and save the counter so the next new alarm gets
            // pid+1.
            if(ALLAVIO_WORLD_CLOCK_Constant.edit!=1)
            {
                ALLAVIO_WORLD_CLOCK_Helper.insertAlarmData(context,alarm);
                pid=pid+1;
                ALLAVIO_WORLD_CLOCK_Sp.saveInt(context,ALLAVIO_WORLD_CLOCK_Constant.prefname,ALLAVIO_WORLD_CLOCK_Constant.pid,pid);
            }
            else
            {
                // Edit: the old row is removed by its id and the new record is inserted with the
                // same pid.
                ALLAVIO_WORLD_CLOCK_Helper.deleteAlarm(context,alarmedit.getId());
                ALLAVIO_WORLD_CLOCK_Helper.insertAlarmData(context,alarm);
            }

            minus=false;

        }
        else
        {
            minus=true;
            ALLAVIO_WORLD_CLOCK_Helper.show(context,"Alarm Time Already Passed");
        }
    }

    /**
     * Stores the raw 24-hour values and shows a zero-padded 12-hour label: 0:05 becomes "12:05
     * AM", 12:30 becomes "12:30 PM" and 13:07 becomes "01:07 PM".
     */
    public void setTime(int selectedHour,int selectedMinute)
    {
        hour_final=""+selectedHour;
        min_final=""+selectedMinute;

        String am_pm = (selectedHour < 12) ? "AM" : "PM";

        // Hours 13-23 drop by 12 and 0 becomes 12; hours 1-12 keep their value.
        if(selectedHour>12)
        {
            selectedHour=selectedHour-12;
        }
        else if(selectedHour==0)
        {
            selectedHour=selectedHour+12;
        }
        else if(selectedHour==12)
        {
            am_pm = "PM";
        }

        String mmin;
        String mhour;

        if(selectedMinute<10)
        {
            mmin = "0" + selectedMinute;
        }
        else
        {
            mmin=String.valueOf(selectedMinute);
        }

        if(selectedHour<10)
        {
            mhour = "0" + selectedHour;
        }
        else
        {
            mhour=String.valueOf(selectedHour);
        }

        String showtime= "" + mhour + ":" + mmin + " " + am_pm;
        tvtime.setText(showtime);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other result, including a cancelled picker, leaves the current tone unchanged.
        if (resultCode == Activity.RESULT_OK && requestCode == ringtone_req) {

            selected_ringtone= data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
            alarmRingtone = RingtoneManager.getRingtone(context, selected_ringtone);
            String title=alarmRingtone.getTitle(context);
            tvalarm.setText(title);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Refreshes the label on return, since the location is chosen on another screen and handed
        // back through the shared field.
        if(ALLAVIO_WORLD_CLOCK_Constant.locationselected!=null)
        {
            tvlocation.setText(ALLAVIO_WORLD_CLOCK_Constant.locationselected.getCity());
        }


    }

    public void back(View view)
    {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // Clears the shared location and edit flag as a successful save does, so leaving without
        // saving does not carry this screen's state into the next one.
        ALLAVIO_WORLD_CLOCK_Constant.locationselected=null;
        if(ALLAVIO_WORLD_CLOCK_Constant.edit==1)
        {
            ALLAVIO_WORLD_CLOCK_Constant.edit=0;
        }
        finish();
    }

    /**
     * Adds a new AdView to the container and requests an ad sized by getAdSize, with the request
     * built by ConsentSDK.
     */
    private void loadAdaptiveBanner() {

        adContainerView = findViewById(R.id.ad_view_container);
        adView1 = new AdView(this);
        adView1.setAdUnitId(getString(R.string.clock_addalarm_banner));
        adContainerView.addView(adView1);
        AdSize adSize = getAdSize();
        adView1.setAdSize(adSize);
        adView1.loadAd(ConsentSDK.getAdRequest(ALLAVIO_WORLD_CLOCK_AddAlarm.this));
    }

    private AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;
        // Converts the pixel width to density-independent pixels for the anchored adaptive banner;
        // e.g. 1080 px at density 2.75 gives 392 after truncation.
        int adWidth = (int) (widthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }
}
