/*
 * Lists the saved alarms and lets the user delete or edit one through a long-press dialog.
 * onCreateView loads the alarms from ALLAVIO_WORLD_CLOCK_Helper into the static
 * ALLAVIO_WORLD_CLOCK_Constant.alalarm and gives that same list to a new
 * ALLAVIO_WORLD_CLOCK_AlarmAdapter. A long press passes the row position to showDialog. One dialog
 * button deletes the alarm and reloads the list. The other stores the alarm in static fields and
 * opens ALLAVIO_WORLD_CLOCK_AddAlarm.
 */
package allavio.world.clock.fragment;

import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import allavio.world.clock.R;
import allavio.world.clock.ALLAVIO_WORLD_CLOCK_AddAlarm;
import allavio.world.clock.util.ALLAVIO_WORLD_CLOCK_AlarmAdapter;
import allavio.world.clock.util.ALLAVIO_WORLD_CLOCK_Alarmd;
import allavio.world.clock.util.ALLAVIO_WORLD_CLOCK_Constant;
import allavio.world.clock.util.ALLAVIO_WORLD_CLOCK_Helper;
import allavio.world.clock.util.ALLAVIO_WORLD_CLOCK_RecyclerTouchListener;

public class ALLAVIO_WORLD_CLOCK_Alarm extends Fragment {

    RecyclerView rcv;
    Context context;
    ALLAVIO_WORLD_CLOCK_AlarmAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.allavio_world_clock_fragment_alarm, container, false);
        // The activity is kept as the context because the dialog, the inflater and both Intents in
        // showDialog are built from it later.
        context = getActivity();

        rcv = v.findViewById(R.id.rcvalarm);
        // The list is reloaded each time the view is created, so alarms saved on another screen
        // appear when the fragment is shown again.
        ALLAVIO_WORLD_CLOCK_Constant.alalarm = ALLAVIO_WORLD_CLOCK_Helper.getAlarmData(context);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        rcv.setLayoutManager(mLayoutManager);

        rcv.setItemAnimator(new DefaultItemAnimator());

        adapter = new ALLAVIO_WORLD_CLOCK_AlarmAdapter(context, ALLAVIO_WORLD_CLOCK_Constant.alalarm);
        rcv.setAdapter(adapter);

        rcv.addOnItemTouchListener(new ALLAVIO_WORLD_CLOCK_RecyclerTouchListener(context, rcv, new ALLAVIO_WORLD_CLOCK_RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, final int position) {

            }

            @Override
            public void onLongClick(View view, int position) {

                // Only a long press acts; a plain tap does nothing.
                showDialog(position);

            }
        }));

        return v;
    }

    /**
     * The position comes from the touch listener and is used as an index into
     * ALLAVIO_WORLD_CLOCK_Constant.alalarm. It holds only while that list matches what the adapter
     * is showing.
     */
    public void showDialog(final int position) {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.allavio_world_clock_dialog_layout, null);
        final Dialog dialog = new Dialog(context, R.style.Theme_Transparent);
        dialog.setContentView(layout);
        Button btn_allow = layout.findViewById(R.id.btnallow);
        Button btn_deny = layout.findViewById(R.id.btndeny);
        TextView tvalert = layout.findViewById(R.id.tvalert);

        tvalert.setText(R.string.text);
        btn_allow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The alarm is read from the static list before the delete, because that list is
                // replaced straight afterwards.
                ALLAVIO_WORLD_CLOCK_Alarmd al = ALLAVIO_WORLD_CLOCK_Constant.alalarm.get(position);
                ALLAVIO_WORLD_CLOCK_Helper.deleteAlarm(context, al.getId());
                ALLAVIO_WORLD_CLOCK_Constant.alalarm = ALLAVIO_WORLD_CLOCK_Helper.getAlarmData(context);
                // A new adapter is needed because the old one still holds the list it was given,
                // not the reloaded list now assigned to alalarm.
                adapter = new ALLAVIO_WORLD_CLOCK_AlarmAdapter(context, ALLAVIO_WORLD_CLOCK_Constant.alalarm);
                rcv.setAdapter(adapter);

                dialog.dismiss();
            }
        });

        btn_deny.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // edit = 1 together with selected_alarm tells ALLAVIO_WORLD_CLOCK_AddAlarm to work
                // on this alarm instead of creating a new one.
                ALLAVIO_WORLD_CLOCK_Constant.edit = 1;
                ALLAVIO_WORLD_CLOCK_Constant.selected_alarm = ALLAVIO_WORLD_CLOCK_Constant.alalarm.get(position);
                // Both static fields are set before startActivity, so they are already in place
                // when ALLAVIO_WORLD_CLOCK_AddAlarm starts.
                startActivity(new Intent(context, ALLAVIO_WORLD_CLOCK_AddAlarm.class));

                dialog.dismiss();
            }
        });

        // Each button dismisses the dialog once its own work is done.
        dialog.show();
    }
}
