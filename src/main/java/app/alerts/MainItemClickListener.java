/*
 * Copies the tapped suggestion into the matching text field on the main screen and hides the list
 * it came from.
 */
package app.alerts;

import android.view.View;
import android.widget.AdapterView;

import com.obritix.lola.MainActivity;

/** Handles item clicks in the main screen's suggestion lists. */
public final class MainItemClickListener implements AdapterView.OnItemClickListener {
    public final MainActivity activity;
    public final int action;

    public MainItemClickListener(MainActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView adaptador, View view, int position, long id) {
        // Action 0 belongs to the city list. Any other value is treated as the fuel-type list.
        switch (action) {
            case 0:
                // The item's toString text is what lands in the field.
                activity.cityText.setText(adaptador.getItemAtPosition(position).toString());
                activity.cityListView.setVisibility(View.GONE);
                break;
            default:
                activity.fuelTypeText.setText(adaptador.getItemAtPosition(position).toString());
                activity.fuelListView.setVisibility(View.GONE);
                break;
        }
    }
}
