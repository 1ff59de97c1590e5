/*
 * Binds a list of saved time-zone records to rows that show city, country, state, zone id, offset,
 * flag and a live clock. The constructor sorts the list by city, ignoring case. al keeps the full
 * list and alfiltered the rows shown now, and the two start as the same list object. getFilter
 * matches city names against al by case-insensitive substring and swaps the result into
 * alfiltered. Each bind reads the clock type and seconds setting through ALLAVIO_WORLD_CLOCK_Sp,
 * so a preference change reaches a row when it is next bound.
 */
package allavio.world.clock.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import allavio.world.clock.R;

public class ALLAVIO_WORLD_CLOCK_FavAdapter extends RecyclerView.Adapter<ALLAVIO_WORLD_CLOCK_FavAdapter.MyViewHolder> implements Filterable {
    Context con;
    /**
     * Positions and the item count come from alfiltered; al is not reassigned, so an empty filter
     * brings back the full sorted list.
     */
    ArrayList<ALLAVIO_WORLD_CLOCK_Data> alfiltered,al;

    public ALLAVIO_WORLD_CLOCK_FavAdapter(Context con,ArrayList<ALLAVIO_WORLD_CLOCK_Data> al)
    {
        this.con=con;
        this.alfiltered = al;
        this.al=al;

        // alfiltered, al and the caller's list are one object, so all are reordered in place; for
        // example "paris", "Berlin", "amsterdam" becomes amsterdam, Berlin, paris.
        Collections.sort(alfiltered, new Comparator<ALLAVIO_WORLD_CLOCK_Data>() {
            @Override
            public int compare(ALLAVIO_WORLD_CLOCK_Data o1, ALLAVIO_WORLD_CLOCK_Data o2) {
                return (o1.getCity().compareToIgnoreCase(o2.getCity()));
            }
        });
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        String city = alfiltered.get(position).getCity();
        String state=alfiltered.get(position).getState();

        // Only the exact literal "null" is replaced, so "NULL" or an empty string is shown as it
        // stands.
        if (city.equals("null"))
            city = "Not Found";
        if (state.equals("null"))
            state = "Not Found";

        holder.city.setText(city);
        holder.country.setText(alfiltered.get(position).getCountry());
        holder.state.setText(state);
        holder.timezone.setText(alfiltered.get(position).getTimezone());
        holder.diff.setText(alfiltered.get(position).getDiff());
        holder.ivflag.setImageBitmap(alfiltered.get(position).getFlag());


        // Both settings are read on every bind rather than once, so recycled rows pick up the
        // current values.
        int clocktype=ALLAVIO_WORLD_CLOCK_Sp.getInt(con,ALLAVIO_WORLD_CLOCK_Constant.prefname, ALLAVIO_WORLD_CLOCK_Constant.clocktype);
        Boolean seconds=ALLAVIO_WORLD_CLOCK_Sp.getBoolean(con,ALLAVIO_WORLD_CLOCK_Constant.prefname, ALLAVIO_WORLD_CLOCK_Constant.seconds);

        // A clocktype of 0 selects the analog clock and any other value the digital one; the
        // unused clock is set GONE because a recycled holder may have shown the other type.
        if(clocktype == 0)
        {
            holder.analog.setTimeZone(alfiltered.get(position).getFullid());
            holder.analog.showSeconds(seconds);
            holder.analog.setDialerColor(con.getResources().getColor(R.color.lightbg));
            holder.analog.setSColor(con.getResources().getColor(R.color.colorAccent));
            holder.analog.setVisibility(View.VISIBLE);
            holder.digital.setVisibility(View.GONE);
        }
        else
        {
            // The digital clock takes the zone by full id, and its own timer applies it from the
            // next second.
            holder.digital.setTimeZone(alfiltered.get(position).getFullid());
            holder.digital.showSeconds(seconds);
            holder.digital.setHMTextColor(con.getResources().getColor(R.color.white));
            holder.digital.setSecTextColor(con.getResources().getColor(R.color.colorAccent));
            holder.digital.setVisibility(View.VISIBLE);
            holder.analog.setVisibility(View.GONE);

        }

        // The analog clock gets the row's zone on every bind, whichever clock is visible.
        holder.analog.setTimeZone(alfiltered.get(position).getFullid());
     }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; the parent is passed
        // only so the layout params are resolved.
        View v = ((LayoutInflater) con.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.allavio_world_clock_fav_item, parent, false);
        return new MyViewHolder(v);
    }

    @Override
    public int getItemCount() {
        // Counts the filtered rows, not the full list.
        return alfiltered.size();
    }

    @Override
    public Filter getFilter() {

        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                String charString = charSequence.toString();
                ArrayList<ALLAVIO_WORLD_CLOCK_Data> shown;
                // An empty query shows al itself rather than a copy.
                if (charString.isEmpty()) {
                    shown = al;
                } else {
                    ArrayList<ALLAVIO_WORLD_CLOCK_Data> filteredList = new ArrayList<>();
                    for (ALLAVIO_WORLD_CLOCK_Data row : al) {
                        // Only the city is matched; for example the query "LON" matches both
                        // "London" and "Barcelona".
                        if (row.getCity().toLowerCase().contains(charString.toLowerCase()))
                        {
                            filteredList.add(row);
                        }
                    }
                    shown = filteredList;
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = shown;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // alfiltered is assigned only here, on the main thread, before
                // notifyDataSetChanged(), which rebinds every row.
                alfiltered = (ArrayList<ALLAVIO_WORLD_CLOCK_Data>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }


    /**
     * Looks up the row's views once, so binds reuse them without further findViewById calls.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView city,country,state,timezone,diff;
        ImageView ivflag;
        ALLAVIO_WORLD_CLOCK_DigitalClock digital;
        ALLAVIO_WORLD_CLOCK_MyAnalog analog;


        public MyViewHolder(View itemView) {
            super(itemView);
            city=itemView.findViewById(R.id.tvcity);
            country=itemView.findViewById(R.id.tvcountry);
            state=itemView.findViewById(R.id.tvstate);
            timezone=itemView.findViewById(R.id.tvtimezone);
            diff=itemView.findViewById(R.id.tvdiff);
            // The row layout holds both clocks, and onBindViewHolder shows one and hides the
            // other.
            analog=itemView.findViewById(R.id.fav_analog);
            ivflag=itemView.findViewById(R.id.ivflag);
            digital=itemView.findViewById(R.id.fav_digital);


        }
    }
}
