/*
 * Shows a fixed policy layout and has no logic of its own. The back button only finishes, which
 * returns to the screen that opened it.
 */
package allavio.world.clock;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

/**
 * Shows the privacy policy text.
 */
public class ALLAVIO_WORLD_CLOCK_PrivacyPolicy extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.allavio_world_clock_activity_privacy);
    }

    public void back(View v) {
        finish();
    }
}
