/*
 * Updates the prueba screen's charger label on each broadcast it receives, using the screen it was
 * given at construction.
 */
package ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obritix.lola.prueba;

/** Shows on the prueba screen whether the charger is connected. */
public final class PowerReceiver extends BroadcastReceiver {
    public final prueba screen;

    public PowerReceiver(prueba screen) {
        this.screen = screen;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any action other than power connected, a null action included, shows the disconnected
        // text.
        screen.chargerStatusView.setText(Intent.ACTION_POWER_CONNECTED.equals(intent.getAction())
                ? "Cargador conectado" : "Cargador desconectado");
    }
}
