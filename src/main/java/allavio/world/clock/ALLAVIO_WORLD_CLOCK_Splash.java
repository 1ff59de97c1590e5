package allavio.world.clock;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * The launcher. It notes whether the app came from the Play Store, which alone turns the ads on,
 * then opens Home and closes.
 */
public class ALLAVIO_WORLD_CLOCK_Splash extends Activity {

    public static boolean isFromPlayStore = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isFromPlayStore = "com.android.vending".equals(getPackageManager().getInstallerPackageName(getPackageName()));
        startActivity(new Intent(this, ALLAVIO_WORLD_CLOCK_Home.class));
        finish();
    }
}
