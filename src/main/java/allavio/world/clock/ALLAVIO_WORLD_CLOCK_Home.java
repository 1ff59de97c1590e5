/*
 * Runs the app's main screen: a full-screen activity with a side drawer that swaps the favourites
 * and alarm fragments into one frame, opens settings, and shows banner and interstitial ads. On
 * the first run a background task writes one row per TimeZone ID into storage. A second task then
 * reads every row into the static list in ALLAVIO_WORLD_CLOCK_Constant. The static flag there
 * blocks the add button on the favourites page until that read ends. On API 23 and later, loading
 * waits for the storage permission result. The fields selected and title carry the current page
 * between displaySelected, init (also run from onResume) and add.
 */
package allavio.world.clock;

import android.Manifest;
import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.legacy.app.ActionBarDrawerToggle;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.material.navigation.NavigationView;
import com.shehabic.droppy.DroppyClickCallbackInterface;
import com.shehabic.droppy.DroppyMenuPopup;
import com.shehabic.droppy.animations.DroppyFadeInAnimation;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.TimeZone;

import allavio.world.clock.fragment.ALLAVIO_WORLD_CLOCK_Alarm;
import allavio.world.clock.fragment.ALLAVIO_WORLD_CLOCK_Favourite;
import allavio.world.clock.util.ALLAVIO_WORLD_CLOCK_Constant;
import allavio.world.clock.util.ALLAVIO_WORLD_CLOCK_Data;
import allavio.world.clock.util.ALLAVIO_WORLD_CLOCK_Helper;

public class ALLAVIO_WORLD_CLOCK_Home extends Activity implements NavigationView.OnNavigationItemSelectedListener {
    Context context;
    DrawerLayout dlayout;
    ActionBarDrawerToggle dtoggle;
    NavigationView nv;
    /**
     * 0 while the drawer is closed and 1 while it is open. Only the toggle callbacks set it, and
     * back reads it to decide whether to open or close.
     */
    int drawerState = 0;
    String[] timezones;
    String title;
    TextView header;
    ImageView ivback, ivmore;
    LinearLayout linearheader;
    /**
     * 0 for favourites and 1 for alarm. displaySelected sets it, and init reads it so each
     * onResume rebuilds the last page shown.
     */
    int selected = 0;
    /**
     * loadInterstitial replaces this with a new instance each time. An ad is requested only when
     * isFromPlayStore is true. Otherwise isLoaded stays false, and add and onBackPressed go
     * straight to their target screens.
     */
    InterstitialAd interstitialAd;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context so that views inflated by this activity pass through ViewPump.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView below, because the platform rejects
        // window features once content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.allavio_world_clock_activity_home);
        // Called this early so interstitialAd is non-null before add or onBackPressed can use it,
        // even when no ad is requested.
        loadInterstitial();

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (ALLAVIO_WORLD_CLOCK_Splash.isFromPlayStore == true) {
            loadAdaptiveBanner();
        }

        context = this;
        title = getString(R.string.app_name);
        linearheader = findViewById(R.id.linearheader);
        header = findViewById(R.id.my_header_text);
        ivback = findViewById(R.id.ivback);
        ivmore = findViewById(R.id.ivoption);
        dlayout = findViewById(R.id.dlayout);
        nv = findViewById(R.id.navigation);
        nv.setNavigationItemSelectedListener(this);
        // The drawer takes half the display width, with integer division. For example, a width of
        // 1081 gives 540.
        int w = ALLAVIO_WORLD_CLOCK_Helper.getDisplayWidth(context);
        int newWidth = w / 2;
        nv.getLayoutParams().width = newWidth;
        header.setText(title);
        // Filled before either load task can start, because DataSaveTask walks this array on its
        // worker thread.
        timezones = TimeZone.getAvailableIDs();

        // The toggle's callbacks only track drawerState and restore the header text after closing.
        // init attaches it to the drawer with setDrawerListener.
        dtoggle = new ActionBarDrawerToggle(this, dlayout, R.drawable.drawer_white, R.string.draweropen,
                R.string.drawerclose) {
            @Override
            public void onDrawerClosed(View v) {
                header.setText(title);
                drawerState = 0;

                invalidateOptionsMenu();
            }


            @Override
            public void onDrawerOpened(View v) {
                drawerState = 1;

                invalidateOptionsMenu();
            }
        };

        // Build versions above LOLLIPOP_MR1 ask for the permission at run time, and loading then
        // waits for onRequestPermissionsResult. Older versions load at once.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 100);

        } else {
            loadData();
            init();
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == 100) {
            // Any denial closes the activity, because nothing loads without the permission. An
            // empty result array, as after an interrupted request, counts as a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                loadData();
                init();
            } else {
                finish();
            }
        }
    }

    /**
     * The zones table is empty only on the first run. DataSaveTask then fills it and starts
     * LoadTask when it ends, so the list is loaded after the rows are in.
     */
    void loadData() {
        if (!ALLAVIO_WORLD_CLOCK_Helper.hasZones(context)) {
            new DataSaveTask().execute();
        } else {
            new LoadTask().execute();
        }
    }

    /**
     * Resets the header, then checks and shows the page held in selected and re-attaches the
     * drawer listener. onResume also calls it, so on API 23 and later it runs once before the
     * permission result too. Each call replaces the page's fragment with a new instance.
     */
    public void init() {
        String text = "World Clock";
        header.setText(text);
        // Favourites is the default. Any selected value other than 1 keeps it.
        int lid = R.id.nav_fav;
        if (selected == 0) {
            ivback.setImageResource(R.drawable.drawer_white);

        } else if (selected == 1) {
            lid = R.id.nav_alarm;
            ivback.setImageResource(R.drawable.drawer_dark);

        }
        nv.setCheckedItem(lid);
        displaySelected(lid);

        dlayout.setDrawerListener(dtoggle);
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        displaySelected(item.getItemId());
        return true;
    }

    /**
     * Favourites and alarm each replace the fragment in R.id.frame and restyle the header.
     * Settings only starts another activity and leaves selected and title unchanged, so add still
     * acts on the page shown before. Any unknown ID falls back to favourites. Every branch ends by
     * syncing the option label and closing the drawer.
     */
    public void displaySelected(int id) {

        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();

        switch (id) {
            case R.id.nav_fav:
                ivmore.setVisibility(View.VISIBLE);
                header.setVisibility(View.INVISIBLE);
                ivback.setImageResource(R.drawable.drawer_white);
                linearheader.setBackgroundColor(getResources().getColor(R.color.darkbg));
                fragmentTransaction.replace(R.id.frame, new ALLAVIO_WORLD_CLOCK_Favourite());
                // add compares title to the exact strings "World Clock" and "Alarm", so these
                // values must stay in step with it.
                title = "World Clock";
                selected = 0;
                fragmentTransaction.commit();
                break;
            case R.id.nav_alarm:
                ivmore.setVisibility(View.INVISIBLE);
                header.setVisibility(View.VISIBLE);
                header.setTextColor(getResources().getColor(R.color.darkbg));
                ivback.setImageResource(R.drawable.drawer_dark);
                linearheader.setBackgroundColor(getResources().getColor(R.color.colorAccent));
                fragmentTransaction.replace(R.id.frame, new ALLAVIO_WORLD_CLOCK_Alarm());
                title = "Alarm";
                selected = 1;
                fragmentTransaction.commit();
                break;
            case R.id.nav_setting:
                Intent set = new Intent(context, ALLAVIO_WORLD_CLOCK_Settings.class);
                startActivity(set);
                break;
            default:
                ivmore.setVisibility(View.VISIBLE);
                header.setVisibility(View.INVISIBLE);
                ivback.setImageResource(R.drawable.drawer_white);
                linearheader.setBackgroundColor(getResources().getColor(R.color.darkbg));
                fragmentTransaction.replace(R.id.frame, new ALLAVIO_WORLD_CLOCK_Favourite());
                selected = 0;
                title = "World Clock";
                fragmentTransaction.commit();
        }
        // The text label next to the more icon copies its visibility, so both show only on the
        // favourites page.
        findViewById(R.id.tvoption).setVisibility(ivmore.getVisibility());
        header.setText(title);
        dlayout.closeDrawer(nv);
    }

    /**
     * Builds a popup from main_menu, anchored to the tapped view, and shows it at once with a
     * 20-unit offset on each axis. Each item runs a helper or opens the privacy screen. Dismissal
     * does nothing.
     */
    public void option(View v) {
        DroppyMenuPopup.Builder droppyBuilder = new DroppyMenuPopup.Builder(context, v);
        droppyBuilder.fromMenu(R.menu.main_menu)
                .triggerOnAnchorClick(false)
                .setOnClick(new DroppyClickCallbackInterface() {
                    @Override
                    public void call(View v, int id) {
                        switch (id) {
                            case R.id.rate_menu:
                                ALLAVIO_WORLD_CLOCK_Helper.rate(context);
                                break;
                            case R.id.share_menu:
                                ALLAVIO_WORLD_CLOCK_Helper.share(context);
                                break;
                            case R.id.privacy_menu:
                                Intent privacy = new Intent(context, ALLAVIO_WORLD_CLOCK_PrivacyPolicy.class);
                                startActivity(privacy);
                                break;
                        }
                    }
                })
                .setOnDismissCallback(new DroppyMenuPopup.OnDismissCallback() {
                    @Override
                    public void call() {
                    }
                })
                .setPopupAnimation(new DroppyFadeInAnimation())
                .setXOffset(20)
                .setYOffset(20)
                .build()
                .show();
    }

    /**
     * Toggles the drawer using drawerState, which the toggle callbacks set, instead of asking the
     * layout.
     */
    public void back(View v) {

        if (drawerState == 0) {

            dlayout.openDrawer(nv);

        } else {
            dlayout.closeDrawer(nv);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        init();
    }

    /**
     * If an interstitial is loaded, it is shown first. The target screen opens in onAdClosed,
     * which also starts a new ad request. Otherwise the screen opens directly. Only the favourites
     * path waits for the zone list, and any other title does nothing.
     */
    public void add(View v) {
        if (title.equals("World Clock")) {
            // ALLAVIO_WORLD_CLOCK_Constant.flag is 0 while a load task runs and 1 after it finishes.
            // Opening AddFav is blocked until the zone list has loaded.
            if (ALLAVIO_WORLD_CLOCK_Constant.flag == 1) {
                if (interstitialAd.isLoaded()) {
                    interstitialAd.setAdListener(new AdListener() {

                        public void onAdClosed() {
                            // Code to be executed when the interstitialAd is closed.
                            Intent favall = new Intent(context, ALLAVIO_WORLD_CLOCK_AddFav.class);
                            startActivity(favall);
                            loadInterstitial();
                        }
                    });
                    interstitialAd.show();
                }
                else{
                    Intent favall = new Intent(context, ALLAVIO_WORLD_CLOCK_AddFav.class);
                    startActivity(favall);
                }

            } else {
                ALLAVIO_WORLD_CLOCK_Helper.show(context, "Loading Data.. Try Again in Few Seconds");
            }

        } else if (title.equals("Alarm")) {
            if (interstitialAd.isLoaded()) {
                interstitialAd.setAdListener(new AdListener() {

                    public void onAdClosed() {
                        // Code to be executed when the interstitialAd is closed.
                        Intent addalarm = new Intent(context, ALLAVIO_WORLD_CLOCK_AddAlarm.class);
                        startActivity(addalarm);
                        loadInterstitial();
                    }
                });
                interstitialAd.show();
            }
            else{
                Intent addalarm = new Intent(context, ALLAVIO_WORLD_CLOCK_AddAlarm.class);
                startActivity(addalarm);
            }
        }
    }

    /**
     * Seeds storage on the first run: it builds one data object per zone ID and inserts each one,
     * then hands over to LoadTask.
     */
    public class DataSaveTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ALLAVIO_WORLD_CLOCK_Constant.flag = 0;
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Read once per run and passed with every zone, so all rows are built against the same
            // device zone.
            String simid = TimeZone.getDefault().getID();
            ALLAVIO_WORLD_CLOCK_Data tempdata;
            for (String timezone : timezones) {
                tempdata = ALLAVIO_WORLD_CLOCK_Helper.getLocationData(context, timezone, simid);
                ALLAVIO_WORLD_CLOCK_Helper.insertData(context, tempdata);
                ALLAVIO_WORLD_CLOCK_Helper.showLog("JC", tempdata.getFullid() + "ALLAVIO_WORLD_CLOCK_Data Inserted");
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            try {
                ALLAVIO_WORLD_CLOCK_Constant.flag = 1;
            } catch (Exception e) {
            }
            // Started from onPostExecute, so the read begins only after every insert has returned.
            // LoadTask's onPreExecute puts flag back to 0 until the read ends.
            new LoadTask().execute();

        }
    }

    /**
     * Loads all stored rows into the shared list ALLAVIO_WORLD_CLOCK_Constant.allist. It sets flag
     * to 0 first, so add refuses until the read completes.
     */
    public class LoadTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ALLAVIO_WORLD_CLOCK_Constant.flag = 0;
        }

        @Override
        protected Void doInBackground(Void... params) {
            // The whole list is replaced in one assignment on the worker thread. add only reads it
            // after onPostExecute sets flag to 1.
            ALLAVIO_WORLD_CLOCK_Constant.allist = ALLAVIO_WORLD_CLOCK_Helper.getAllData(context);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            ALLAVIO_WORLD_CLOCK_Constant.flag = 1;
        }
    }


    /**
     * Creates a new AdView inside ad_view_container, gives it an adaptive size for the screen
     * width, and requests an ad through ConsentSDK. onCreate calls it only when isFromPlayStore is
     * true.
     */
    private void loadAdaptiveBanner(){

        adContainerView = findViewById(R.id.ad_view_container);
        adView1 = new AdView(this);
        adView1.setAdUnitId(getString(R.string.clock_start_banner));

        adContainerView.addView(adView1);

        AdSize adSize = getAdSize();
        adView1.setAdSize(adSize);

        // Start loading the ad in the background.
        adView1.loadAd(ConsentSDK.getAdRequest(this));
    }

    /**
     * Converts the screen width from pixels to dp, truncated. For example, 1080 pixels at density
     * 2.75 gives 392.7, which becomes 392. That value picks the anchored adaptive banner size for
     * the current orientation.
     */
    private AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        int adWidth = (int) (widthPixels / density);

        // Get adaptive ad size for the screen width in dp.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /**
     * Always makes a new InterstitialAd, so a listener set on the earlier instance does not carry
     * over.
     */
    private void loadInterstitial()
    {
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.clock_start_intertial));
        if (ALLAVIO_WORLD_CLOCK_Splash.isFromPlayStore == true) {
            interstitialAd.loadAd(ConsentSDK.getAdRequest(this));
        }
    }

    FrameLayout adContainerView;
    private AdView adView1;

    /**
     * Does not call super, so Back opens ALLAVIO_WORLD_CLOCK_ExitActivity instead of finishing
     * this activity. If an interstitial is loaded, it is shown first.
     */
    @Override
    public void onBackPressed() {
        {
            if (interstitialAd.isLoaded()) {
                interstitialAd.setAdListener(new AdListener() {

                    public void onAdClosed() {
                        // Code to be executed when the interstitialAd is closed.
                        Intent exit=new Intent(ALLAVIO_WORLD_CLOCK_Home.this,ALLAVIO_WORLD_CLOCK_ExitActivity.class);
                        startActivity(exit);
                        loadInterstitial();
                    }
                });
                interstitialAd.show();
            }
            else{
                Intent exit=new Intent(ALLAVIO_WORLD_CLOCK_Home.this,ALLAVIO_WORLD_CLOCK_ExitActivity.class);
                startActivity(exit);
            }

        }
    }

}
