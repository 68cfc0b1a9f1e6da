package app.alerts;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.obritix.lola.ayuda;

import ui.ScreenHost;

import androidx.core.app.ActivityCompat;

public final class BackgroundPermissionListener implements DialogInterface.OnClickListener {
    public final ScreenHost owner;
    public final int action;

    public BackgroundPermissionListener(ScreenHost owner, int action) {
        this.action = action;
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Only action 1 acts. It asks for background location with request code 300 and stores
        // "gps" = "A" in "credenciales". Every other value, 0 included, returns without effect.
        switch (action) {
            case 1:
                ayuda ayuda2 = (ayuda) owner;
                ActivityCompat.requestPermissions(ayuda2, new String[]{
                        Manifest.permission.ACCESS_BACKGROUND_LOCATION
                }, 300);
                SharedPreferences.Editor edit = ayuda2.getSharedPreferences("credenciales", Context.MODE_PRIVATE).edit();
                edit.putString("gps", "A");
                edit.commit();
                break;
            default:
                // do nothing
                break;
        }
    }
}
