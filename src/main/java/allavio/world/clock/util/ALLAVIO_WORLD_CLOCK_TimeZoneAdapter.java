/*
 * Lists time-zone records with city, country, flag and a favourite star, in one of two modes set
 * by fav. With fav true the star adds or removes the record from the saved favourites through
 * ALLAVIO_WORLD_CLOCK_Helper, and a row tap opens ALLAVIO_WORLD_CLOCK_ParticularZone for it. With
 * fav false the star is hidden, and a tap stores the record in
 * ALLAVIO_WORLD_CLOCK_Constant.locationselected and finishes the hosting Activity. The constructor
 * sorts by city, ignoring case, and the filter narrows al into alfiltered by city substring.
 */
package allavio.world.clock.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import allavio.world.clock.R;
import allavio.world.clock.ALLAVIO_WORLD_CLOCK_ParticularZone;

public class ALLAVIO_WORLD_CLOCK_TimeZoneAdapter extends RecyclerView.Adapter<ALLAVIO_WORLD_CLOCK_TimeZoneAdapter.MyViewHolder> implements Filterable {

    Context con;
    ArrayList<ALLAVIO_WORLD_CLOCK_Data> alfiltered,al;
    /**
     * Fixed for the adapter's lifetime, so every row takes the same branch for star visibility and
     * taps.
     */
    Boolean fav;

    public ALLAVIO_WORLD_CLOCK_TimeZoneAdapter(Context con,ArrayList<ALLAVIO_WORLD_CLOCK_Data> al,Boolean fav)
    {
        this.con=con;
        this.alfiltered = al;
        this.al=al;
        this.fav=fav;

        // Sorts alfiltered, al and the caller's list together, since they are one object; for
        // example "Oslo", "cairo", "Lima" becomes cairo, Lima, Oslo.
        Collections.sort(alfiltered, new Comparator<ALLAVIO_WORLD_CLOCK_Data>() {
            @Override
            public int compare(ALLAVIO_WORLD_CLOCK_Data o1, ALLAVIO_WORLD_CLOCK_Data o2) {
                return (o1.getCity().compareToIgnoreCase(o2.getCity()));
            }
        });
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        holder.city.setText(alfiltered.get(position).getCity());
        holder.country.setText(alfiltered.get(position).getCountry());
        holder.ivflag.setImageBitmap(alfiltered.get(position).getFlag());

        // Saved state is looked up by the record's full id on every bind, so a recycled row shows
        // its own record's star rather than the previous one.
        if( ALLAVIO_WORLD_CLOCK_Helper.checkFavTimezone(con,alfiltered.get(position).getFullid()))
            holder.ivfav.setImageResource(R.drawable.favr);
        else
            holder.ivfav.setImageResource(R.drawable.unfavr);
        if(!fav)
            holder.ivfav.setVisibility(View.GONE);
        holder.ivfav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The click checks the saved state again instead of trusting the icon, and uses
                // the position captured at bind time to look up the record in the current
                // alfiltered.
                if( ALLAVIO_WORLD_CLOCK_Helper.checkFavTimezone(con,alfiltered.get(position).getFullid())) {
                    ALLAVIO_WORLD_CLOCK_Helper.deleteFavData(con,alfiltered.get(position));
                    holder.ivfav.setImageResource(R.drawable.unfavr);
                }
                else {
                    ALLAVIO_WORLD_CLOCK_Helper.insertFavData(con, alfiltered.get(position));
                    holder.ivfav.setImageResource(R.drawable.favr);
                }

                // After each toggle the shared favourites list is reloaded from storage, so other
                // screens that read ALLAVIO_WORLD_CLOCK_Constant.alfav see the change.
                ALLAVIO_WORLD_CLOCK_Constant.alfav = ALLAVIO_WORLD_CLOCK_Helper.getFavData(con);
            }
        });

        holder.linearItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(fav)
                {
                    // The selection goes through static fields on ALLAVIO_WORLD_CLOCK_Constant, not
                    // Intent extras.
                    ALLAVIO_WORLD_CLOCK_Constant.selectedData=alfiltered.get(position);
                    con.startActivity(new Intent(con,ALLAVIO_WORLD_CLOCK_ParticularZone.class));
                }
                else {
                    // The choice is left in a static field for the screen that resumes after
                    // finish(); con must be the Activity itself for the cast below to work.
                    ALLAVIO_WORLD_CLOCK_Constant.locationselected=alfiltered.get(position);
                    ((Activity)con).finish();
                }
            }
        });
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View v = ((LayoutInflater) con.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.allavio_world_clock_list_item, parent, false);
        return new MyViewHolder(v);
    }

    @Override
    public int getItemCount() {
        // Counts only the rows that pass the current filter.
        return alfiltered.size();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                String charString = charSequence.toString();
                ArrayList<ALLAVIO_WORLD_CLOCK_Data> shown;
                // An empty query restores the full list object itself.
                if (charString.isEmpty()) {
                    shown = al;
                } else {
                    ArrayList<ALLAVIO_WORLD_CLOCK_Data> filteredList = new ArrayList<>();
                    for (ALLAVIO_WORLD_CLOCK_Data row : al) {
                            // Only the city is matched, case-insensitively; the query "LON"
                            // matches "London" and also "Barcelona".
                            if (row.getCity().toLowerCase().contains(charString.toLowerCase())) {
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
                // The list is replaced only here, on the main thread, and notifyDataSetChanged()
                // then rebinds every visible row.
                alfiltered = (ArrayList<ALLAVIO_WORLD_CLOCK_Data>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

    /**
     * Caches the row's views once so that binds and click listeners reuse them.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView city,country;
        ImageView ivflag,ivfav;
        LinearLayout linearItem;

        public MyViewHolder(View itemView) {
            super(itemView);
            city=itemView.findViewById(R.id.tvcity);
            country=itemView.findViewById(R.id.tvcountry);
            ivflag=itemView.findViewById(R.id.ivflag);
            ivfav=itemView.findViewById(R.id.ivfav);
            linearItem=itemView.findViewById(R.id.linearitem);
        }
    }
}
