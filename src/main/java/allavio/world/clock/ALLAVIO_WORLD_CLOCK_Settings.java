/*
 * Binds a radio group for clock type and two check boxes to the preferences file named by
 * prefname. Each control is first set from the stored value and only then given a listener, so
 * loading never writes back and every later change is saved at once with apply.
 */
package allavio.world.clock;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioGroup;

import allavio.world.clock.util.ALLAVIO_WORLD_CLOCK_Constant;
import allavio.world.clock.util.ALLAVIO_WORLD_CLOCK_Sp;

/**
 * Clock type (analog 0, digital 1), seconds and vibrate. Each change is saved at once; the
 * clocks read it when they are next shown.
 */
public class ALLAVIO_WORLD_CLOCK_Settings extends Activity {

    Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.allavio_world_clock_activity_settings);
        context = this;
        final String pref = ALLAVIO_WORLD_CLOCK_Constant.prefname;

        RadioGroup rgclock = findViewById(R.id.rgclock);
        // A clock type that was never saved reads as 0, so on a first run the analog button is
        // checked.
        rgclock.check(ALLAVIO_WORLD_CLOCK_Sp.getInt(context, pref, ALLAVIO_WORLD_CLOCK_Constant.clocktype) == 0 ? R.id.rbanalog : R.id.rbdigital);
        // The listener is attached after check, so setting the initial state does not rewrite the
        // stored value.
        rgclock.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any checked id other than rbanalog saves 1, meaning digital.
                ALLAVIO_WORLD_CLOCK_Sp.saveInt(context, pref, ALLAVIO_WORLD_CLOCK_Constant.clocktype, checkedId == R.id.rbanalog ? 0 : 1);
            }
        });

        bind(R.id.cbseconds, ALLAVIO_WORLD_CLOCK_Constant.seconds);
        bind(R.id.cbvibrate, ALLAVIO_WORLD_CLOCK_Constant.vibrate);
    }

    /** Shows the saved value of key on the check box and saves each change of it. */
    void bind(int id, final String key) {
        CheckBox box = findViewById(id);
        // The saved state is applied before the listener exists, so showing it does not save it
        // again.
        box.setChecked(ALLAVIO_WORLD_CLOCK_Sp.getBoolean(context, ALLAVIO_WORLD_CLOCK_Constant.prefname, key));
        box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                ALLAVIO_WORLD_CLOCK_Sp.saveBoolean(context, ALLAVIO_WORLD_CLOCK_Constant.prefname, key, checked);
            }
        });
    }
}
