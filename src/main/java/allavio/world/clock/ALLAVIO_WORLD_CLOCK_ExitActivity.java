package allavio.world.clock;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

/**
 * Asks whether to leave the app. Yes closes every screen of the app; no returns to the one
 * below.
 */
public class ALLAVIO_WORLD_CLOCK_ExitActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.allavio_world_clock_activity_exit);
    }

    public void yes(View v) {
        finishAffinity();
    }

    public void no(View v) {
        finish();
    }
}
