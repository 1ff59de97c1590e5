/*
 * Shows the device's own time zone at the top and the list of favourite zones below it. The top
 * clock is analog or digital, as chosen in preferences. onCreateView reads the default zone ID and
 * looks up its city, country and flag through ALLAVIO_WORLD_CLOCK_Helper. It fills the header with
 * the date and the zone name. The favourites are loaded into the static
 * ALLAVIO_WORLD_CLOCK_Constant.alfav, which backs the adapter. Tapping a row or the header stores
 * the chosen ALLAVIO_WORLD_CLOCK_Data in ALLAVIO_WORLD_CLOCK_Constant.selectedData, then opens
 * ALLAVIO_WORLD_CLOCK_ParticularZone.
 */
package allavio.world.clock.fragment;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

import allavio.world.clock.R;
import allavio.world.clock.ALLAVIO_WORLD_CLOCK_ParticularZone;
import allavio.world.clock.util.ALLAVIO_WORLD_CLOCK_Constant;
import allavio.world.clock.util.ALLAVIO_WORLD_CLOCK_Data;
import allavio.world.clock.util.ALLAVIO_WORLD_CLOCK_DigitalClock;
import allavio.world.clock.util.ALLAVIO_WORLD_CLOCK_FavAdapter;
import allavio.world.clock.util.ALLAVIO_WORLD_CLOCK_Helper;
import allavio.world.clock.util.ALLAVIO_WORLD_CLOCK_MyAnalog;
import allavio.world.clock.util.ALLAVIO_WORLD_CLOCK_RecyclerTouchListener;
import allavio.world.clock.util.ALLAVIO_WORLD_CLOCK_Sp;

public class ALLAVIO_WORLD_CLOCK_Favourite extends Fragment {

    ALLAVIO_WORLD_CLOCK_Data data;
    RecyclerView rcv;
    TextView tvplace, tvdate, tvtimezone;
    ALLAVIO_WORLD_CLOCK_FavAdapter adapter;
    ALLAVIO_WORLD_CLOCK_MyAnalog analog;
    ALLAVIO_WORLD_CLOCK_DigitalClock digital;
    String original;
    Boolean seconds;
    Calendar def_calendar;
    Context context;
    Calendar c;
    ImageView ivflag;
    LinearLayout linearTop, linearfav;
    int clock;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.allavio_world_clock_fragment_fav, container, false);
        context = getActivity();

        analog = v.findViewById(R.id.analogClock);
        ivflag = v.findViewById(R.id.ivflag);
        linearfav = v.findViewById(R.id.linearfav);
        tvplace = v.findViewById(R.id.tvplace);
        tvdate = v.findViewById(R.id.tvdate);
        tvtimezone = v.findViewById(R.id.tvtimezone);
        rcv = v.findViewById(R.id.rcvfav);
        linearTop = v.findViewById(R.id.linearTop);
        digital = v.findViewById(R.id.digitalClock);

        // The zone ID, for example "Europe/Paris", drives both the header lookup and the clock
        // widgets. The header therefore follows the device zone as it is when the view is created.
        original = TimeZone.getDefault().getID();
        def_calendar = Calendar.getInstance(TimeZone.getDefault());

        data = ALLAVIO_WORLD_CLOCK_Helper.getLocalTimezone(context, original);

        // clocktype decides which widget is shown: 0 selects the analog clock and any other value
        // the digital one. The seconds preference is passed to whichever clock is shown.
        clock = ALLAVIO_WORLD_CLOCK_Sp.getInt(context, ALLAVIO_WORLD_CLOCK_Constant.prefname, ALLAVIO_WORLD_CLOCK_Constant.clocktype);
        seconds = ALLAVIO_WORLD_CLOCK_Sp.getBoolean(context, ALLAVIO_WORLD_CLOCK_Constant.prefname, ALLAVIO_WORLD_CLOCK_Constant.seconds);

        // Only one clock is visible; the other is set to GONE so it takes no space in the header.
        if (clock == 0) {

            analog.setTimeZone(original);
            analog.setDialerColor(getResources().getColor(R.color.darkbg));
            analog.setHourColor(getResources().getColor(R.color.colorAccent));
            analog.setHMColor(getResources().getColor(R.color.colorAccent));
            analog.setSColor(getResources().getColor(R.color.white));
            analog.showSeconds(seconds);
            analog.setVisibility(View.VISIBLE);
            digital.setVisibility(View.GONE);
        } else {

            digital.setTimeZone(original);
            digital.showSeconds(seconds);
            digital.setVisibility(View.VISIBLE);
            analog.setVisibility(View.GONE);
        }


        String place = data.getCity() + ", " + data.getCountry();
        tvplace.setText(place);
        ivflag.setImageBitmap(ALLAVIO_WORLD_CLOCK_Helper.getFlag(context, data.getCountryId()));
        // No locale is given, so day and month names follow the default locale. In an English
        // locale, Monday 3 June prints as "Monday, 3 June".
        String datex = new SimpleDateFormat("EEEE, d MMMM").format(def_calendar.getTime());
        tvdate.setText(datex);

        // getDisplayName gives the long name in the default locale, so a Paris device shows
        // something like "Central European Standard Time".
        tvtimezone.setText(def_calendar.getTimeZone().getDisplayName());
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        rcv.setLayoutManager(mLayoutManager);

        rcv.setItemAnimator(new DefaultItemAnimator());

        // alfav is replaced here and the adapter gets this same list, so the position from a tap
        // indexes the list the adapter shows.
        ALLAVIO_WORLD_CLOCK_Constant.alfav = ALLAVIO_WORLD_CLOCK_Helper.getFavData(context);
        adapter = new ALLAVIO_WORLD_CLOCK_FavAdapter(context, ALLAVIO_WORLD_CLOCK_Constant.alfav);
        rcv.setAdapter(adapter);


        rcv.addOnItemTouchListener(new ALLAVIO_WORLD_CLOCK_RecyclerTouchListener(context, rcv, new ALLAVIO_WORLD_CLOCK_RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, final int position) {

                    // Details are handed to ALLAVIO_WORLD_CLOCK_ParticularZone through the static
                    // selectedData, not through Intent extras.
                    ALLAVIO_WORLD_CLOCK_Constant.selectedData = ALLAVIO_WORLD_CLOCK_Constant.alfav.get(position);
                    startActivity(new Intent(context, ALLAVIO_WORLD_CLOCK_ParticularZone.class));

            }

            @Override
            public void onLongClick(View view, int position) {


            }
        }));

        linearTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The header hands over the local-zone data found above, so
                // ALLAVIO_WORLD_CLOCK_ParticularZone opens the same way for the device zone as for
                // a favourite.
                ALLAVIO_WORLD_CLOCK_Constant.selectedData = data;
                startActivity(new Intent(context, ALLAVIO_WORLD_CLOCK_ParticularZone.class));
            }
        });

        return v;
    }

}
