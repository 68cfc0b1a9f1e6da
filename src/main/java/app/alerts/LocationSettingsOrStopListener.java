/*
 * Dialog button handler whose stored action picks between two behaviours. Values 0 to 3 send the
 * user to the system location settings from the main screen, and any other value stops a running
 * service from the help screen.
 */
package app.alerts;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

import com.obritix.lola.Centinela3;
import com.obritix.lola.MainActivity;
import com.obritix.lola.ayuda;

import ui.ScreenHost;

/** Opens the location settings, or stops the Centinela3 service. */
public final class LocationSettingsOrStopListener implements DialogInterface.OnClickListener {
    public final ScreenHost owner;
    public final int action;

    public LocationSettingsOrStopListener(ScreenHost owner, int action) {
        this.action = action;
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Values 0 to 3 all require the owner to be a MainActivity. Any other value requires an
        // ayuda, so a mismatched owner throws ClassCastException.
        switch (action) {
            case 0:
                MainActivity mainActivity = (MainActivity) owner;
                mainActivity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                break;
            case 1:
                MainActivity mainActivity8 = (MainActivity) owner;
                mainActivity8.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                break;
            case 2:
                MainActivity mainActivity5 = (MainActivity) owner;
                mainActivity5.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                break;
            case 3:
                MainActivity mainActivity6 = (MainActivity) owner;
                mainActivity6.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                break;
            default: {
                ayuda ayuda2 = (ayuda) owner;
                // The "STOP" action is sent through the same startForegroundService call used to
                // deliver intents to Centinela3, so no separate stop call is made here.
                Intent stopService = new Intent(ayuda2, Centinela3.class);
                stopService.setAction("STOP");
                ayuda2.startForegroundService(stopService);
                // The monitoring button label is reset so the user can start monitoring again.
                ayuda2.b_monitoreo.setText("Activar");
                break;
            }
        }
    }
}
