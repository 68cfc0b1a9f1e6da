/*
 * RecyclerView adapter that shows a list of stations, one row per element, from the list given at
 * construction. Each row is inflated from list_element and bound through a StationViewHolder. Each
 * row also gets a MapClickListener that receives that row's holder and station.
 */
package app.alerts;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.obritix.lola.R;
import com.obritix.lola.electrolineras;

import ui.MapContext;

import java.util.List;

public final class StationAdapter extends RecyclerView.Adapter {
    public final List items;
    public final MapContext mapContext;
    public final LayoutInflater inflater;

    /**
     * The inflater is taken from the electrolineras screen once and reused for every row.
     */
    public StationAdapter(List items, electrolineras context, MapContext mapContext) {
        this.inflater = LayoutInflater.from(context);
        this.items = items;
        this.mapContext = mapContext;
    }

    // Number of stations in the list.
    @Override
    public final int getItemCount() {
        return this.items.size();
    }

    // Binds a station to its row.
    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        StationViewHolder description = (StationViewHolder) holder;
        Station categoryinfo = (Station) items.get(position);
        // The station's color string goes through Color.parseColor, which throws
        // IllegalArgumentException for a string it cannot parse. The tint uses SRC_IN, so only the
        // icon's shape keeps the color.
        description.icon.setColorFilter(Color.parseColor(categoryinfo.color), PorterDuff.Mode.SRC_IN);
        description.name.setText(categoryinfo.name);
        description.city.setText(categoryinfo.city);
        description.status.setText(categoryinfo.status);
        // tipo and distancia are turned into text with String.valueOf, so they are displayed
        // exactly as their string forms.
        description.tipo.setText(String.valueOf(categoryinfo.tipo));
        description.distancia.setText(String.valueOf(categoryinfo.distancia));
        // A new listener is created on every bind, so a recycled row always acts on the station it
        // currently shows.
        MapClickListener gg = new MapClickListener(description, categoryinfo);
        description.itemView.setOnClickListener(gg);
    }

    // Inflates a new station row.
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.list_element, null);

        return new StationViewHolder(this, view);
    }
}
