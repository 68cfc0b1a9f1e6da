/*
 * Fills one of the pico y placa result fields with the tapped list item, then swaps the option
 * list back to the results view. The picker's selectedKey tells which of the three letter or three
 * number fields receives the value.
 */
package app.alerts;

import android.view.View;
import android.widget.AdapterView;

import com.obritix.lola.picoyplaca;

/** Handles item clicks in the pico y placa selection lists. */
public final class PicoYPlacaItemClickListener implements AdapterView.OnItemClickListener {
    public final picoyplaca picker;
    public final int action;

    public PicoYPlacaItemClickListener(picoyplaca picker, int action) {
        this.action = action;
        this.picker = picker;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Action 0 serves the letter list (keys L1 to L3), and any other value serves the number
        // list (keys N1 to N3).
        switch (action) {
            case 0:
                // The keys are compared with ==, so a field is filled only when selectedKey is the
                // same string object as the literal. If no key matches, no text changes, but the
                // layouts below still switch.
                if (picker.selectedKey == "L1") {
                    picker.l1Text.setText(parent.getItemAtPosition(position).toString());
                }
                if (picker.selectedKey == "L2") {
                    picker.l2Text.setText(parent.getItemAtPosition(position).toString());
                }
                if (picker.selectedKey == "L3") {
                    picker.l3Text.setText(parent.getItemAtPosition(position).toString());
                }
                // Whatever was matched, the results are shown, the options panel is hidden and the
                // letter list is closed.
                picker.resultLayout.setVisibility(View.VISIBLE);
                picker.optionsLayout.setVisibility(View.GONE);
                picker.lLayout.setVisibility(View.GONE);
                break;
            default:
                if (picker.selectedKey == "N1") {
                    picker.n1Text.setText(parent.getItemAtPosition(position).toString());
                }
                if (picker.selectedKey == "N2") {
                    picker.n2Text.setText(parent.getItemAtPosition(position).toString());
                }
                if (picker.selectedKey == "N3") {
                    picker.n3Text.setText(parent.getItemAtPosition(position).toString());
                }
                // The same view switch as for letters, except that the number list is hidden.
                picker.resultLayout.setVisibility(View.VISIBLE);
                picker.optionsLayout.setVisibility(View.GONE);
                picker.nLayout.setVisibility(View.GONE);
                break;
        }
    }
}
