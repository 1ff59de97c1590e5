/*
 * Shows a single zone's details: a clock in that zone, its local date, a fixed map marker and the
 * stored place fields. The favourite icon reflects whether the zone is stored as a favourite and
 * toggles that state. Every toggle reloads the shared favourites list so other screens see the
 * change. The embedded MapView is forwarded onCreate and onDestroy from the activity, and onResume
 * from init.
 */
package allavio.world.clock;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

import allavio.world.clock.util.ALLAVIO_WORLD_CLOCK_Constant;
import allavio.world.clock.util.ALLAVIO_WORLD_CLOCK_Data;
import allavio.world.clock.util.ALLAVIO_WORLD_CLOCK_DigitalClock;
import allavio.world.clock.util.ALLAVIO_WORLD_CLOCK_Helper;
import allavio.world.clock.util.ALLAVIO_WORLD_CLOCK_MyAnalog;
import allavio.world.clock.util.ALLAVIO_WORLD_CLOCK_Sp;

/**
 * Shows the clock, date, map and details for the zone held in
 * ALLAVIO_WORLD_CLOCK_Constant.selectedData. That value must be set before this activity starts, or
 * init fails on null.
 */
public class ALLAVIO_WORLD_CLOCK_ParticularZone extends Activity {
    Context context;
    TextView header, tvdiff, tvdate, tvcountry, tvstate, tvlatlang, tvtimezone, tvoffset, tvcurrency, tvccode;
    ImageView ivoption, ivflag;
    ALLAVIO_WORLD_CLOCK_MyAnalog analog;
    ALLAVIO_WORLD_CLOCK_DigitalClock digital;
    /**
     * Calendar in the selected zone, used only to format the local date.
     */
    Calendar cal;
    ALLAVIO_WORLD_CLOCK_Data location;
    GoogleMap gMap;
    MapView mapView;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.allavio_world_clock_activity_particular_zone);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        context = this;
        header = findViewById(R.id.my_header_text);
        tvdiff = findViewById(R.id.tvdiff);
        tvdate = findViewById(R.id.tvdate);
        tvcountry = findViewById(R.id.tvcountry);
        tvstate = findViewById(R.id.tvstate);
        tvlatlang = findViewById(R.id.tvlatlang);
        tvtimezone = findViewById(R.id.tvtimezone);
        tvoffset = findViewById(R.id.tvoffset);
        tvcurrency = findViewById(R.id.tvcurrency);
        tvccode = findViewById(R.id.tvcountrycode);
        ivoption = findViewById(R.id.ivoption);
        analog = findViewById(R.id.particular_analog);
        digital = findViewById(R.id.particular_digital);
        mapView = findViewById(R.id.map);
        ivflag = findViewById(R.id.particular_flag);
        // The map view must receive the saved state here, before init calls getMapAsync.
        mapView.onCreate(savedInstanceState);

        init();

    }


    public void init()
    {
        location = ALLAVIO_WORLD_CLOCK_Constant.selectedData;
        header.setText(location.getCity());

        // TimeZone.getTimeZone returns GMT for an ID it does not know, so an unrecognised full ID
        // gives a GMT date instead of an error.
        cal = Calendar.getInstance(TimeZone.getTimeZone(location.getFullid()));

        // The stored favourite state, not a cached value, decides which icon shows.
        Boolean isfav = ALLAVIO_WORLD_CLOCK_Helper.checkFavTimezone(context, location.getFullid());
        if (isfav) {
            ivoption.setImageResource(R.drawable.favt);
        } else {
            ivoption.setImageResource(R.drawable.unfavt);
        }
        // Clock type 0 shows the analog view with fixed colours. Any other value shows the digital
        // clock. Both read the seconds preference, and the unused view is set to GONE so it takes
        // no space.
        int ctype = ALLAVIO_WORLD_CLOCK_Sp.getInt(context, ALLAVIO_WORLD_CLOCK_Constant.prefname, ALLAVIO_WORLD_CLOCK_Constant.clocktype);
        Boolean sec = ALLAVIO_WORLD_CLOCK_Sp.getBoolean(context, ALLAVIO_WORLD_CLOCK_Constant.prefname, ALLAVIO_WORLD_CLOCK_Constant.seconds);
        if (ctype == 0) {
            analog.setTimeZone(location.getFullid());
            analog.setDialerColor(getResources().getColor(R.color.darkbg));
            analog.setHourColor(getResources().getColor(R.color.colorAccent));
            analog.setHMColor(getResources().getColor(R.color.colorAccent));
            analog.setSColor(getResources().getColor(R.color.white));
            analog.showSeconds(sec);
            analog.setVisibility(View.VISIBLE);
            digital.setVisibility(View.GONE);
        } else {
            digital.setTimeZone(location.getFullid());
            digital.showSeconds(sec);
            digital.setVisibility(View.VISIBLE);
            analog.setVisibility(View.GONE);
        }

        // Weekday, day of month and full month name, in the default locale. Without setTimeZone
        // the formatter would use the device zone instead of the selected one.
        SimpleDateFormat sdf = new SimpleDateFormat("EEEE, d MMMM");
        sdf.setTimeZone(cal.getTimeZone());
        String date = sdf.format(cal.getTime());
        tvdate.setText(date);

        tvdiff.setText(location.getDiff());

        // loadMap
        mapView.onResume();
        try {
            //Initialise the MapsInitializer with current context
            MapsInitializer.initialize(context);
        } catch (Exception e) {
            ALLAVIO_WORLD_CLOCK_Helper.show(context, e.toString());
        }
        mapView.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                gMap = googleMap;
                // Clears any earlier marker before adding the one for this location.
                gMap.clear();
                LatLng latlng = new LatLng(location.getLatitude(), location.getLongitude());

                gMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                gMap.setMyLocationEnabled(false);
                gMap.getUiSettings().setMyLocationButtonEnabled(false);
                gMap.getUiSettings().setZoomControlsEnabled(false);
                gMap.getUiSettings().setZoomGesturesEnabled(false);
                // All gestures are off, so the map stays a fixed picture centred on the marker.
                gMap.getUiSettings().setAllGesturesEnabled(false);

                gMap.addMarker(new MarkerOptions().position(latlng));
                // The minimum zoom of 2.7 is above the 1.0 requested below, so the camera settles
                // at 2.7.
                gMap.setMinZoomPreference(2.7f);
                gMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latlng, 1.0f));

            }
        });

        tvcountry.setText(location.getCountry());
        tvstate.setText(location.getState());
        tvlatlang.setText(location.getLatlang());
        tvtimezone.setText(location.getTimezone());
        tvoffset.setText(location.getOffset());
        tvcurrency.setText(location.getCurrency());
        tvccode.setText(location.getCountrycode());
        ivflag.setImageBitmap(location.getFlag());
    }

    /**
     * Reads the stored state again before toggling, so the icon matches storage even if another
     * screen changed it. It then refreshes ALLAVIO_WORLD_CLOCK_Constant.alfav from storage.
     */
    public void option(View v) {
        Boolean isfav = ALLAVIO_WORLD_CLOCK_Helper.checkFavTimezone(context, location.getFullid());
        if (isfav) {
            ALLAVIO_WORLD_CLOCK_Helper.deleteFavData(context, location);
            ivoption.setImageResource(R.drawable.unfavt);
        } else {

            ALLAVIO_WORLD_CLOCK_Helper.insertFavData(context, location);
            ivoption.setImageResource(R.drawable.favt);
        }
        ALLAVIO_WORLD_CLOCK_Constant.alfav = ALLAVIO_WORLD_CLOCK_Helper.getFavData(context);
    }

    @Override
    protected void onDestroy() {
        mapView.onDestroy();
        super.onDestroy();
    }

    /**
     * The on-screen back button takes the same path as the system Back key.
     */
    public void back(View v) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
