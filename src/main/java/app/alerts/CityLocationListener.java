/*
 * Receives location updates for one of two services and writes the results into that service's
 * public fields. For kind 0 the owner is a Centinela3, and each update records position and speed,
 * then matches them against latitude/longitude boxes to pick a city and stores that city in shared
 * preferences. Above 7 m/s it also scans that city's point table: it plays an alert and logs the
 * point when the direction fits, and plays an alarm when the speed also exceeds the point's limit.
 * Any other kind only stores the coordinates as text in a Centinela7. When the stored city
 * changes, the service's fetchServices is called.
 */
package app.alerts;

import android.app.Service;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.obritix.lola.Centinela3;
import com.obritix.lola.Centinela7;

/**
 * Listener para actualizaciones de ubicación que determina la ciudad actual
 */
public final class CityLocationListener implements LocationListener {

    /**
     * 0 sends updates to handleLocation with owner as a Centinela3; any other value treats owner
     * as a Centinela7. The provider callbacks behave the same for every kind.
     */
    public int kind;
    /**
     * Cast by kind on every update, so a kind that doesn't match the owner's class throws
     * ClassCastException at that point.
     */
    public final Service owner;

    /**
     * Sets kind 0, which gives the full city and point handling.
     */
    public CityLocationListener(Centinela3 service) {
        this(service, 0);
    }


    /**
     * Sets kind 1, which only records coordinates.
     */
    public CityLocationListener(Centinela7 service) {
        this(service, 1);
    }

    public CityLocationListener(Service service, int kind) {
        this.kind = kind;
        this.owner = service;
    }



    @Override
    public void onLocationChanged(Location location) {
        switch (kind) {
            case 0:
                handleLocation(location);
                break;
            default:
                // providerName receives "latitude,longitude"; for example, 4.6 and -74.1 give
                // "4.6,-74.1". The two toasts are shown before and after the assignment.
                Centinela7 sub = (Centinela7) owner;
                Toast.makeText(sub, "Entrando en onLocationChanged", Toast.LENGTH_SHORT).show();

                sub.providerName = location.getLatitude() + "," + location.getLongitude();

                Toast.makeText(sub, "HOLA " + sub.providerName, Toast.LENGTH_SHORT).show();
                break;
        }
    }

    /**
     * Order matters here. The previous city is read from preferences before any branch overwrites
     * the key, every branch then writes the key and service.city, and only after all branches are
     * the two compared to decide whether to fetch services again. Position and speed are stored
     * first because every later test reads them from the service.
     */
    private void handleLocation(Location location) {
        Centinela3 service = (Centinela3) owner;

        service.latitude = location.getLatitude();
        service.longitude = location.getLongitude();
        location.getAltitude();
        // getSpeed is in metres per second, so the threshold of 7 below equals 25.2 km/h. An
        // update without speed reports 0 and takes the slow path.
        service.speed = location.getSpeed();

        // Both values come from the key ciudad_usuario and default to "Colombia", the same name
        // that the fallback branches write.
        SharedPreferences preferences = service.getSharedPreferences("credenciales", Context.MODE_PRIVATE);

        // previousCity keeps the city stored before this fix. city is overwritten below with the
        // new city, and the two are compared at the end.
        service.previousCity = preferences.getString("ciudad_usuario", "Colombia");
        service.city = preferences.getString("ciudad_usuario", "Colombia");

        // The fast path checks four city boxes in order, and the first match wins. Each matching
        // city scans its own point table, and a position outside all four scans mixedPoints. The
        // slow path in the else only names the city and recognises three more cities; it leaves
        // the point tables, the sounds and the previous position alone.
        if (service.speed > 7) {
            // Boxes are half-widths around a centre, and the first value is tested against
            // service.latitude. For example, 4.6 passes because |4.666451 - 4.6| = 0.066 < 0.1.
            if (Math.abs(4.666451 - service.latitude) < 0.1 &&
                    Math.abs(-74.116399 - service.longitude) < 0.085) {
                // commit writes synchronously on the calling thread before returning.
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("ciudad_usuario", "Bogota");
                editor.commit();
                service.city = "Bogota";

                // When fastFixes is 0, the previous position is taken from this update. Previous
                // and current are then equal, so the direction step gives 8, and a row fires on
                // this update only if its required direction is 8 or 9.
                if (service.fastFixes == 0){
                    service.previousLatitude = service.latitude;
                    service.previousLongitude = service.longitude;
                }

                // Row layout as used here: [0] copied to pointNumber, [1],[2] centre tested against
                // latitude and longitude, [3],[4] half-widths, [5] required direction (9 matches
                // any), [6] fired flag, [7] speed above which the alarm plays. Only the first
                // matching row is handled.
                for (int i = 0; i < service.bogotaPoints.length ; i++){
                    // The box test is strict. For example, a row centred at latitude 4.65 with
                    // half-width 0.01 contains 4.655 (|4.65 - 4.655| = 0.005 < 0.01) but not
                    // 4.665, which is 0.015 away. A point exactly on the edge counts as outside.
                    if (Math.abs(service.bogotaPoints[i][1] - service.latitude) < service.bogotaPoints[i][3]) {
                        if (Math.abs(service.bogotaPoints[i][2] - service.longitude) < service.bogotaPoints[i][4]) {

                            if (service.fastFixes == 9){
                                if ((service.previousLatitude - service.latitude < 0) && (service.previousLongitude - service.longitude < 0)) service.bearing = 0;
                                else if ((service.previousLatitude - service.latitude > 0) && (service.previousLongitude - service.longitude > 0)) service.bearing = 2;
                                else if ((service.previousLatitude - service.latitude > 0) && (service.previousLongitude - service.longitude < 0)) service.bearing = 1;
                                else if ((service.previousLatitude - service.latitude < 0) && (service.previousLongitude - service.longitude > 0)) service.bearing = 3;
                            }

                            // Direction compares the previous latitude with the current one: 0
                            // when it grew, 2 when it shrank, 8 when unchanged. A row requiring 9
                            // always matches.
                            if (service.bogotaPoints[i][5] == 9) service.bearing = 9;
                            else {
                                if (service.previousLatitude - service.latitude < 0) {
                                    service.bearing = 0;
                                } else if (service.previousLatitude - service.latitude > 0) {
                                    service.bearing = 2;
                                } else
                                    service.bearing = 8;
                            }

                            // The fired flag makes the alert play once per entry. It is set to 1
                            // here, and because the loop breaks on this row, the reset at the foot
                            // of the loop clears it only on a later fast update that scans the row
                            // while outside its box. The three point fields are turned into text
                            // by string concatenation before writeLogEntry runs.
                            if (service.bogotaPoints[i][5] == service.bearing && service.bogotaPoints[i][6] == 0
                            ) {
                                service.bogotaPoints[i][6] = 1;
                                Centinela3.getAlertPlayer(service).start();

                                service.pointNumber  = "" +service.bogotaPoints[i][0];
                                service.pointLatitude = "" +service.bogotaPoints[i][1];
                                service.pointLongitude = "" +service.bogotaPoints[i][2];

                                Centinela3.writeLogEntry(service);
                            }

                            // Unlike the alert, the alarm has no fired flag, so it starts on every
                            // fast update inside the box while the direction matches and speed
                            // exceeds [7]. For example, with [5] = 0 and [7] = 16, each update
                            // moving to a higher latitude at 20 m/s plays it again.
                            if (service.bogotaPoints[i][5] == service.bearing && service.speed > service.bogotaPoints[i][7])
                                Centinela3.getAlarmPlayer(service).start();

                            // Breaking skips the reset below for the matched row and ends the
                            // scan. Rows after it keep their fired flags on this update, and where
                            // boxes overlap, the row that comes first in the table wins.
                            break;
                        }
                    }
                    // Reached only for rows whose box does not contain the position, which re-arms
                    // them for their next entry.
                    service.bogotaPoints[i][6] = 0;
                }

            } else if (Math.abs(10.948934 - service.latitude) < 0.085 &&
                    Math.abs(-74.819113 - service.longitude) < 0.05) {
                // Same scan as for Bogota, over caribbeanPoints. The box spans latitude 10.948934
                // ± 0.085 and longitude -74.819113 ± 0.05.
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("ciudad_usuario", "Barranquilla");
                editor.commit();
                service.city = "Barranquilla";

                if (service.fastFixes == 0){
                    service.previousLatitude = service.latitude;
                    service.previousLongitude = service.longitude;
                }

                for (int i = 0; i < service.caribbeanPoints.length ; i++){
                    if (Math.abs(service.caribbeanPoints[i][1] - service.latitude) < service.caribbeanPoints[i][3]) {
                        if (Math.abs(service.caribbeanPoints[i][2] - service.longitude) < service.caribbeanPoints[i][4]) {

                            if (service.fastFixes == 9){
                                if ((service.previousLatitude - service.latitude < 0) && (service.previousLongitude - service.longitude < 0)) service.bearing = 0;
                                else if ((service.previousLatitude - service.latitude > 0) && (service.previousLongitude - service.longitude > 0)) service.bearing = 2;
                                else if ((service.previousLatitude - service.latitude > 0) && (service.previousLongitude - service.longitude < 0)) service.bearing = 1;
                                else if ((service.previousLatitude - service.latitude < 0) && (service.previousLongitude - service.longitude > 0)) service.bearing = 3;
                            }
                            if (service.caribbeanPoints[i][5] == 9) service.bearing = 9;
                            else {
                                if (service.previousLatitude - service.latitude < 0) {
                                    service.bearing = 0;
                                } else if (service.previousLatitude - service.latitude > 0) {
                                    service.bearing = 2;
                                } else
                                    service.bearing = 8;
                            }

                            if (service.caribbeanPoints[i][5] == service.bearing && service.caribbeanPoints[i][6] == 0) {
                                service.caribbeanPoints[i][6] = 1;
                                Centinela3.getAlertPlayer(service).start();

                                service.pointNumber  = "" +service.caribbeanPoints[i][0];
                                service.pointLatitude = "" +service.caribbeanPoints[i][1];
                                service.pointLongitude = "" +service.caribbeanPoints[i][2];

                                Centinela3.writeLogEntry(service);
                            }

                            if (service.caribbeanPoints[i][5] == service.bearing && service.speed > service.caribbeanPoints[i][7])
                                Centinela3.getAlarmPlayer(service).start();

                            break;
                        }
                    }
                    service.caribbeanPoints[i][6] = 0;
                }

            } else if (Math.abs(3.416238 - service.latitude) < 0.076 &&
                    Math.abs(-76.515383 - service.longitude) < 0.035) {
                // Cali uses a latitude half-width of 0.076 here but 0.075 on the slow path. A
                // position 0.0755 from the centre therefore counts as Cali only when moving fast.
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("ciudad_usuario", "Cali");
                editor.commit();
                service.city = "Cali";

                if (service.fastFixes == 0){
                    service.previousLatitude = service.latitude;
                    service.previousLongitude = service.longitude;
                }

                for (int i = 0; i < service.caliPoints.length ; i++){
                    if (Math.abs(service.caliPoints[i][1] - service.latitude) < service.caliPoints[i][3]) {
                        if (Math.abs(service.caliPoints[i][2] - service.longitude) < service.caliPoints[i][4]) {

                            if (service.fastFixes == 9){
                                if ((service.previousLatitude - service.latitude < 0) && (service.previousLongitude - service.longitude < 0)) service.bearing = 0;
                                else if ((service.previousLatitude - service.latitude > 0) && (service.previousLongitude - service.longitude > 0)) service.bearing = 2;
                                else if ((service.previousLatitude - service.latitude > 0) && (service.previousLongitude - service.longitude < 0)) service.bearing = 1;
                                else if ((service.previousLatitude - service.latitude < 0) && (service.previousLongitude - service.longitude > 0)) service.bearing = 3;
                            }
                            if (service.caliPoints[i][5] == 9) service.bearing = 9;
                            else {
                                if (service.previousLatitude - service.latitude < 0) {
                                    service.bearing = 0;
                                } else if (service.previousLatitude - service.latitude > 0) {
                                    service.bearing = 2;
                                } else
                                    service.bearing = 8;
                            }

                            if (service.caliPoints[i][5] == service.bearing && service.caliPoints[i][6] == 0) {
                                service.caliPoints[i][6] = 1;
                                Centinela3.getAlertPlayer(service).start();

                                service.pointNumber  = "" +service.caliPoints[i][0];
                                service.pointLatitude = "" +service.caliPoints[i][1];
                                service.pointLongitude = "" +service.caliPoints[i][2];

                                Centinela3.writeLogEntry(service);
                            }

                            if (service.caliPoints[i][5] == service.bearing && service.speed > service.caliPoints[i][7])
                                Centinela3.getAlarmPlayer(service).start();

                            break;
                        }
                    }
                    service.caliPoints[i][6] = 0;
                }

            } else if (Math.abs(6.242054 - service.latitude) < 0.09 &&
                    Math.abs(-75.593586 - service.longitude) < 0.05) {
                // Same row layout, over medellinPoints; only the alarm start is deferred.
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("ciudad_usuario", "Medellin");
                editor.commit();
                service.city = "Medellin";

                if (service.fastFixes == 0){
                    service.previousLatitude = service.latitude;
                    service.previousLongitude = service.longitude;
                }

                for (int i = 0; i < service.medellinPoints.length ; i++){
                    if (Math.abs(service.medellinPoints[i][1] - service.latitude) < service.medellinPoints[i][3]) {
                        if (Math.abs(service.medellinPoints[i][2] - service.longitude) < service.medellinPoints[i][4]) {

                            if (service.fastFixes == 9){
                                if ((service.previousLatitude - service.latitude < 0) && (service.previousLongitude - service.longitude < 0)) service.bearing = 0;
                                else if ((service.previousLatitude - service.latitude > 0) && (service.previousLongitude - service.longitude > 0)) service.bearing = 2;
                                else if ((service.previousLatitude - service.latitude > 0) && (service.previousLongitude - service.longitude < 0)) service.bearing = 1;
                                else if ((service.previousLatitude - service.latitude < 0) && (service.previousLongitude - service.longitude > 0)) service.bearing = 3;
                            }
                            if (service.medellinPoints[i][5] == 9) service.bearing = 9;
                            else {
                                if (service.previousLatitude - service.latitude < 0) {
                                    service.bearing = 0;
                                } else if (service.previousLatitude - service.latitude > 0) {
                                    service.bearing = 2;
                                } else
                                    service.bearing = 8;
                            }

                            if (service.medellinPoints[i][5] == service.bearing && service.medellinPoints[i][6] == 0) {
                                service.medellinPoints[i][6] = 1;
                                Centinela3.getAlertPlayer(service).start();

                                service.pointNumber  = "" +service.medellinPoints[i][0];
                                service.pointLatitude = "" +service.medellinPoints[i][1];
                                service.pointLongitude = "" +service.medellinPoints[i][2];

                                Centinela3.writeLogEntry(service);
                            }

                            // Only the Medellin branch waits 3 s before the alarm; the wait is
                            // posted, so the thread that delivered this update goes on.
                            if (service.medellinPoints[i][5] == service.bearing && service.speed > service.medellinPoints[i][7]){
                                // The speed and direction test is made now. The start then runs
                                // 3000 ms later on the main thread whatever later updates report,
                                // and nothing here removes the posted callback.
                                new Handler(Looper.getMainLooper()).postDelayed(() -> Centinela3.getAlarmPlayer(service).start(), 3000);
                            }

                            break;
                        }
                    }
                    service.medellinPoints[i][6] = 0;
                }


            }

            else {
                // Fallback when moving fast outside the four boxes: the city is stored as
                // "Colombia" and mixedPoints is scanned with the same row logic.
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("ciudad_usuario", "Colombia");
                editor.commit();
                service.city = "Colombia";

                if (service.fastFixes == 0){
                    service.previousLatitude = service.latitude;
                    service.previousLongitude = service.longitude;
                }

                for (int i = 0; i < service.mixedPoints.length ; i++){
                    if (Math.abs(service.mixedPoints[i][1] - service.latitude) < service.mixedPoints[i][3]) {
                        if (Math.abs(service.mixedPoints[i][2] - service.longitude) < service.mixedPoints[i][4]) {

                            if (service.fastFixes == 9){
                                if ((service.previousLatitude - service.latitude < 0) && (service.previousLongitude - service.longitude < 0)) service.bearing = 0;
                                else if ((service.previousLatitude - service.latitude > 0) && (service.previousLongitude - service.longitude > 0)) service.bearing = 2;
                                else if ((service.previousLatitude - service.latitude > 0) && (service.previousLongitude - service.longitude < 0)) service.bearing = 1;
                                else if ((service.previousLatitude - service.latitude < 0) && (service.previousLongitude - service.longitude > 0)) service.bearing = 3;
                            }

                            if (service.mixedPoints[i][5] == 9) service.bearing = 9;
                            else {
                                if (service.previousLatitude - service.latitude < 0) {
                                    service.bearing = 0;
                                } else if (service.previousLatitude - service.latitude > 0) {
                                    service.bearing = 2;
                                } else
                                    service.bearing = 8;
                            }

                            if (service.mixedPoints[i][5] == service.bearing && service.mixedPoints[i][6] == 0) {
                                service.mixedPoints[i][6] = 1;
                                Centinela3.getAlertPlayer(service).start();

                                service.pointNumber  = "" +service.mixedPoints[i][0];
                                service.pointLatitude = "" +service.mixedPoints[i][1];
                                service.pointLongitude = "" +service.mixedPoints[i][2];

                                Centinela3.writeLogEntry(service);
                            }

                            if (service.mixedPoints[i][5] == service.bearing && service.speed > service.mixedPoints[i][7])
                                Centinela3.getAlarmPlayer(service).start();

                            break;
                        }
                    }
                    service.mixedPoints[i][6] = 0;
                }
            }

            // Runs after every fast update, matched or not. fastFixes becomes 1 and the previous
            // position becomes this update, so the next fast update measures direction from here.
            // Slow updates leave both unchanged, so after slowing down, the next fast update
            // compares against the last fast position, which may be far away.
            service.fastFixes = 1;
            service.previousLatitude = service.latitude;
            service.previousLongitude = service.longitude;
        }
        else {
            // Slow path, at or below 7 m/s. The first matching box names the city; there is no
            // point scan and no sound.
            if (Math.abs(4.666451 - service.latitude) < 0.1 &&
                    Math.abs(-74.116399 - service.longitude) < 0.085) {
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("ciudad_usuario", "Bogota");
                editor.commit();
                service.city = "Bogota";
            }
            else if (Math.abs(10.948934 - service.latitude) < 0.085 &&
                    Math.abs(-74.819113 - service.longitude) < 0.05) {
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("ciudad_usuario", "Barranquilla");
                editor.commit();
                service.city = "Barranquilla";
            }
            else if (Math.abs(3.416238 - service.latitude) < 0.075 &&
                    Math.abs(-76.515383 - service.longitude) < 0.035) {
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("ciudad_usuario", "Cali");
                editor.commit();
                service.city = "Cali";
            }
            else if (Math.abs(6.242054 - service.latitude) < 0.09 &&
                    Math.abs(-75.593586 - service.longitude) < 0.05) {
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("ciudad_usuario", "Medellin");
                editor.commit();
                service.city = "Medellin";
            }
            else if (Math.abs(7.116865 - service.latitude) < 0.09 &&
                    Math.abs(-73.118764 - service.longitude) < 0.045) {
                // Bucaramanga, Pereira and Manizales exist only on this path. The same place
                // reached at speed is stored as "Colombia" and scanned against mixedPoints.
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("ciudad_usuario", "Bucaramanga");
                editor.commit();
                service.city = "Bucaramanga";
            }
            else if (Math.abs(4.816207 - service.latitude) < 0.05 &&
                    Math.abs(-75.717089 - service.longitude) < 0.07) {
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("ciudad_usuario", "Pereira");
                editor.commit();
                service.city = "Pereira";
            }
            else if (Math.abs(5.06616 - service.latitude) < 0.05 &&
                    Math.abs(-75.497498 - service.longitude) < 0.07) {
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("ciudad_usuario", "Manizales");
                editor.commit();
                service.city = "Manizales";
            }
            else {
                // Outside every box the city is "Colombia", the same value used as the preference
                // default.
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("ciudad_usuario", "Colombia");
                editor.commit();
                service.city = "Colombia";
            }
        }

        //Cambia la info dependiendo de la ciudad
        if (!service.previousCity.equals(service.city))
            service.fetchServices();
    }

    /**
     * Both kinds defer to LocationListener's default method, so losing a provider triggers nothing
     * here.
     */
    @Override
    public void onProviderDisabled(String s) {
        switch (kind) {
            case 0:
                LocationListener.super.onProviderDisabled(s);
                break;
            default:
                LocationListener.super.onProviderDisabled(s);
                break;
        }
    }

    /**
     * Every kind uses the interface default; the platform stops calling this from Android 10.
     */
    @Override
    public void onStatusChanged(String s, int i, Bundle bundle) {
        switch (kind) {
            case 0:
                LocationListener.super.onStatusChanged(s, i, bundle);
                break;
            default:
                LocationListener.super.onStatusChanged(s, i, bundle);
                break;
        }
    }

    /**
     * Every kind uses the interface default, so re-enabling a provider triggers nothing here.
     */
    @Override
    public void onProviderEnabled(String s) {
        switch (kind) {
            case 0:
                LocationListener.super.onProviderEnabled(s);
                break;
            default:
                LocationListener.super.onProviderEnabled(s);
                break;
        }
    }

}
