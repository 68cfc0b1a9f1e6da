/*
 * Handles a pick from the fuel list on an ayuda screen. The chosen item's text goes into the
 * fuel-type field and into the "credenciales" preferences, and the list is then hidden.
 */
package app.alerts;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.AdapterView;

import com.obritix.lola.ayuda;

/** Item click of ayuda's fuel list: shows and stores the chosen fuel type and hides the list. */
public final class FuelItemClickListener implements AdapterView.OnItemClickListener {
    public final ayuda screen;

    public FuelItemClickListener(ayuda screen, int action) {
        this.screen = screen;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The item's toString is both shown and stored, so the field and the saved value always
        // match.
        String tipo = parent.getItemAtPosition(position).toString();
        screen.text_tipo_combustible.setText(tipo);
        screen.lista_combustibles.setVisibility(View.GONE);
        SharedPreferences.Editor editor = screen.getSharedPreferences("credenciales", Context.MODE_PRIVATE).edit();
        editor.putString("tipo_combustible", tipo);
        // commit writes synchronously, so the value is on disk before the handler returns.
        editor.commit();
    }
}
