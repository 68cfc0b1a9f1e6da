/*
 * Holds the row views of a station list item so binding does not search the layout again for each
 * station.
 */
package app.alerts;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obritix.lola.R;

import androidx.recyclerview.widget.RecyclerView;

public final class StationViewHolder extends RecyclerView.ViewHolder {
    public final ImageView icon;
    public final TextView name;
    public final TextView city;
    public final TextView status;
    public final TextView tipo;
    public final TextView distancia;
    public final StationAdapter adapter;

    /**
     * Each findViewById runs once per inflated row. The ids must exist in the row layout; if an id
     * is missing, its field is null and binding that field fails.
     */
    public StationViewHolder(StationAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        icon = (ImageView) itemView.findViewById(R.id.iconImageView);
        name = (TextView) itemView.findViewById(R.id.nameTextView);
        city = (TextView) itemView.findViewById(R.id.cityTextView);
        status = (TextView) itemView.findViewById(R.id.statusTextView);
        tipo = (TextView) itemView.findViewById(R.id.tipoTextView);
        distancia = (TextView) itemView.findViewById(R.id.distanciaTextView);
    }
}
