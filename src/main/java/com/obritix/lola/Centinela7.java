/*
 * Runs a foreground service that, when location permission is granted and GPS is on, feeds GPS
 * fixes to a CityLocationListener, and that launches a TaskRunnable built with code 11 and this
 * service on each start command. onCreate registers the listener, onStartCommand promotes the
 * service to the foreground, and onDestroy unregisters the listener.
 */
package com.obritix.lola;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.IBinder;
import android.widget.Toast;

import app.alerts.CityLocationListener;
import app.alerts.TaskRunnable;

import androidx.core.content.ContextCompat;

public class Centinela7 extends Service {

    public LocationManager locationManager;
    public String providerName = "";
    public CityLocationListener cityListener;

    @Override
    public IBinder onBind(Intent i) {
        return null;
    }

    @Override
    public void onCreate() {
        Toast.makeText(this, "Entrando en registrarLocalizacion!", Toast.LENGTH_SHORT).show();

        // Either permission passes this check, but updates are then requested only from the GPS
        // provider.
        if ((ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) ||
                (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED))
        {
            locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                cityListener = new CityLocationListener(this);
                // Updates arrive at most every 5000 ms and only after the device has moved at
                // least 100 metres.
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 5000, 100, cityListener);
                locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // cityListener stays null when permission was missing or GPS was off, so in that case
        // nothing is removed.
        if (cityListener != null) {
            locationManager.removeUpdates(cityListener);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        // Each start command starts a new thread, with no check for one already running.
        new Thread(new TaskRunnable(11,this)).start();
        /*
            Aqui le ponemos config para que el servicio se pueda subir a foreground.
            con esto logramos que el servicio esta corriendo y se vea ...

         */
        String NOTIFICATION_CHANNEL_ID = "Forengroud Service";
        NotificationChannel channel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, NOTIFICATION_CHANNEL_ID, NotificationManager.IMPORTANCE_LOW);

        NotificationManager manager = getSystemService(NotificationManager.class);
        manager.createNotificationChannel(channel);
        Notification notification = new Notification.Builder(this, NOTIFICATION_CHANNEL_ID)
                .setContentText("Service s Running")
                .setContentTitle("Service Enable")
                .setSmallIcon(R.drawable.carro2)
                .build();

        // startForeground must follow startForegroundService promptly or the system raises an
        // error; id 1001 identifies this ongoing notification.
        startForeground(1001, notification);

        // Returns the default Service start mode.
        return super.onStartCommand(intent, flags, startId);
    }
}
