/*
 * Runs as a started service that keeps one worker thread alive and can post a high-importance
 * alert notification showing three of its numeric fields. Each start command shows a toast and
 * launches a TaskRunnable built with code 9 and this service, unless the previous worker is still
 * running. The static showNotification reads flag1, flag2 and speed from the instance it is given,
 * so whatever sets those fields before the call decides the three lines shown. The location
 * callbacks have empty bodies.
 */
package com.obritix.lola;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationListener;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.widget.Toast;

import app.alerts.AlertHelper;
import app.alerts.TaskRunnable;

import notification.NotificationBuilder;
import notification.NotificationStyle;

public class Centinela2 extends Service  implements LocationListener {

    public final Centinela2 self = this;
    public Thread worker = null;
    public boolean gpsEnabled = false ;
    public String enabled = "SI";

    /**
     * These starting values are what the notification shows until something changes them; speed
     * starts at 0.0.
     */
    public double flag1 = 1.1;
    public double flag2 = 2.2;
    public double speed = 0.0;

    @Override
    public IBinder onBind(Intent intent) {
        // Any bindService call makes this method throw, so clients can only start this service.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {        // The service is starting, due to a call to startService()

        super.onStartCommand(intent, flags, startId);

        Toast.makeText(this, "onStartCommand Centinela 2", Toast.LENGTH_SHORT).show();

        // A finished worker is replaced but a running one is kept, so repeated start commands do
        // not stack threads.
        if ( worker == null || !worker.isAlive()) {
            worker = new Thread(new TaskRunnable(9,this));
            worker.start();
        }

        // START_STICKY asks the system to recreate the service after it is killed; the intent may
        // then be null, and this method never reads it.
        return START_STICKY;
    }

    @Override
    public void onCreate() {        // The service is being created
        super.onCreate();

        Toast.makeText(this, "onCreate Centinela 2", Toast.LENGTH_SHORT).show();

    }

    @Override
    public void onDestroy() {        // The service is no longer used and is being destroyed

        super.onDestroy();
        Toast.makeText(this, "onDestroy Centinela 2 !", Toast.LENGTH_SHORT).show();
    }

    //  Local ....

    @Override
    public void onLocationChanged(Location location) {

    }

    @Override
    public void onStatusChanged(String s, int i , Bundle bundle) {

    }

    @Override
    public void onProviderEnabled(String s) {

    }

    @Override
    public void onProviderDisabled(String s) {

    }

    public static final int defaultCode = 0;

    public static void showNotification(Centinela2 centinela){
        // The URI is built from the package name and the pop_alert2 id, and it is used both on the
        // notification and as the channel sound.
        Uri sound = Uri.parse("android.resource://" + centinela.getPackageName() + "/" + R.raw.pop_alert2);
        Intent intent        = new Intent(centinela, MainActivity.class);
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(centinela);
        stackBuilder.addNextIntentWithParentStack(intent);
        // Tapping opens MainActivity with its parent activities on the back stack; request code 0
        // with FLAG_UPDATE_CURRENT reuses one PendingIntent across calls.
        PendingIntent pIntent = stackBuilder.getPendingIntent(defaultCode, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);


        NotificationBuilder notification = new NotificationBuilder(centinela, "CH_ID");
        notification.setLargeIcon(BitmapFactory.decodeResource(centinela.getResources(), R.drawable.asistente));
        Notification notificationData = notification.notification;
        notificationData.icon = R.drawable.carro2;
        NotificationStyle lines = new NotificationStyle(1);
        lines.addLine("bandera 1 : " + String.valueOf(centinela.flag1));
        lines.addLine("bandera 2 : " + String.valueOf(centinela.flag2));
        lines.addLine("Velocidad : "+ String.valueOf(centinela.speed));
        notification.setStyle(lines);
        notification.setContentTitle(centinela.getString(R.string.app_name));
        notification.setContentTitle("Hola!, soy Lola, tu asistente 2");
        notification.setContentText("C E N T I N E L A  2 !");
        notificationData.tickerText = NotificationBuilder.limitCharSequenceLength("Tarea terminda ");
        notification.color = Color.BLUE;
        notificationData.when = System.currentTimeMillis();
        notification.enableAutoCancel();
        notification.setSound(sound);
        notification.contentIntent = pIntent;

        NotificationManager mNotificationManager =
                (NotificationManager) centinela.getSystemService(Context.NOTIFICATION_SERVICE);
        if (sound != null)
        {
            // On Android 8 and later a channel's sound is fixed once the channel first exists, so
            // later calls with CH_ID keep the original settings.
            mNotificationManager.createNotificationChannel(AlertHelper.channel("CH_ID", "Testing_Audio", NotificationManager.IMPORTANCE_HIGH, sound,
                    AlertHelper.audioAttributes(notification, AudioAttributes.USAGE_ALARM, AudioAttributes.CONTENT_TYPE_SONIFICATION)));
        }

        // Id 123 is fixed, so each call replaces the previous alert instead of adding another.
        mNotificationManager.notify(123, notification.build());

    }


}
