package app.alerts;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.obritix.lola.MainActivity;
import com.obritix.lola.R;

import androidx.core.app.ActivityCompat;

/** Handles the buttons of the main screen's name and location permission dialogs. */
public final class PermissionDialogListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;
    public final int action;

    public PermissionDialogListener(MainActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Action 0 moves focus to the name field. Action 1 continues as if location permission was
        // granted. Actions 2 and 4 do nothing. Action 3 asks for fine location, and any other value
        // for background location.
        switch (action) {
            case 0:
                activity.findViewById(R.id.ediText_nombre).requestFocus();
                break;
            case 1:
                activity.onLocationPermissionGranted();
                break;
            case 2:
                break;
            case 3:
                ActivityCompat.requestPermissions(activity, new String[]{
                        Manifest.permission.ACCESS_FINE_LOCATION
                }, activity.locationPermissionRequest);
                break;
            case 4:
                break;
            default:
                ActivityCompat.requestPermissions(activity, new String[]{
                        Manifest.permission.ACCESS_BACKGROUND_LOCATION
                }, activity.backgroundPermissionRequest);
                // The "gps" flag is set to "A" in "credenciales" right after the request,
                // whatever the outcome. commit writes synchronously.
                SharedPreferences.Editor edit2 = activity.getSharedPreferences("credenciales", Context.MODE_PRIVATE).edit();
                edit2.putString("gps", "A");
                edit2.commit();
                break;
        }
    }
}
