/*
 * Shows the shared time zone list in a RecyclerView through ALLAVIO_WORLD_CLOCK_TimeZoneAdapter
 * and filters it as the user types. onCreate wires up the list and then installs the text
 * listener, so the adapter exists before any filtering. option shows or hides the search bar.
 * Hiding it clears the text, which fires the listener again with an empty query, and dismisses the
 * keyboard. Back just finishes the screen, since this screen holds no shared state to reset.
 */
package allavio.world.clock;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.Locale;

import allavio.world.clock.util.ALLAVIO_WORLD_CLOCK_Constant;
import allavio.world.clock.util.ALLAVIO_WORLD_CLOCK_TimeZoneAdapter;

/**
 * Lists the time zones from ALLAVIO_WORLD_CLOCK_Constant.allist so one can be added as a favourite.
 * The list can be narrowed with a search box that the header icon toggles.
 */
public class ALLAVIO_WORLD_CLOCK_AddFav extends Activity {

    Context context;
    RecyclerView rcv;
    TextView header;
    ImageView ivsearch;
    LinearLayout linearsearch;
    EditText etsearch;
    /**
     * 0 while the search bar is hidden and 1 while it is shown; option flips it.
     */
    int search = 0;
    ALLAVIO_WORLD_CLOCK_TimeZoneAdapter adapter;
    /**
     * True here, where a row's star toggles the favourite; SelectLocation sets it false.
     */
    Boolean fav = true;
    InterstitialAd mInterstitialAd;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }


    private AdView adView1;

    FrameLayout adContainerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.allavio_world_clock_activity_add_fav);
        // The banner is loaded only when the splash screen's isFromPlayStore flag is true.
        if (ALLAVIO_WORLD_CLOCK_Splash.isFromPlayStore)
        {
            ALLAVIO_WORLD_CLOCK_AddFav.this.loadAdaptiveBanner();
        }

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);



        context = ALLAVIO_WORLD_CLOCK_AddFav.this;

        header = findViewById(R.id.my_header_text);
        ivsearch = findViewById(R.id.ivoption);
        linearsearch = findViewById(R.id.linearsearch);
        etsearch = findViewById(R.id.etsearch);
        rcv = findViewById(R.id.rcvlist);

        header.setText("Add Favourite");
        ivsearch.setImageResource(R.drawable.search);
        // Vertical list, not reversed.
        RecyclerView.LayoutManager layoutmanager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        rcv.setLayoutManager(layoutmanager);
        rcv.setItemAnimator(new DefaultItemAnimator());

        // The adapter shows the shared allist directly. The fav flag is passed to the adapter,
        // and its meaning is defined there.
        adapter=new ALLAVIO_WORLD_CLOCK_TimeZoneAdapter(context, ALLAVIO_WORLD_CLOCK_Constant.allist,fav);
        rcv.setAdapter(adapter);

        addListener();

    }

    public void option(View view) {
        // The first tap shows the search bar; the next tap resets and hides it.
        if (search == 0) {
            linearsearch.setVisibility(View.VISIBLE);
            search = 1;
        } else {
            // Clearing the text first refilters the list with an empty query through the text
            // listener.
            etsearch.setText("");
            linearsearch.setVisibility(View.GONE);
            search = 0;

            // The keyboard is hidden through whichever view holds focus; if no view has focus
            // there is nothing to dismiss.
            View view1 = getCurrentFocus();
            if (view1 != null) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view1.getWindowToken(), 0);
            }
        }

    }

    public void addListener() {
        etsearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reads the whole field instead of s and lowercases it with the default locale
                // before handing it to the adapter's filter.
                String text = etsearch.getText().toString().toLowerCase(Locale.getDefault());

                if (adapter != null)
                    adapter.getFilter().filter(text);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    public void back(View view) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    private void loadAdaptiveBanner() {

        adContainerView = findViewById(R.id.ad_view_container);
        adView1 = new AdView(this);
        // Same banner setup as on the alarm screen, but with this screen's own ad unit id.
        adView1.setAdUnitId(getString(R.string.clock_addfav_banner));
        adContainerView.addView(adView1);
        AdSize adSize = getAdSize();
        adView1.setAdSize(adSize);
        adView1.loadAd(ConsentSDK.getAdRequest(ALLAVIO_WORLD_CLOCK_AddFav.this));
    }

    private AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;
        // Pixel width divided by density gives the banner width in density-independent pixels,
        // e.g. 720 px at density 2 gives 360.
        int adWidth = (int) (widthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }
}
