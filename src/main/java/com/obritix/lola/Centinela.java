/*
 * Runs as a sticky background service whose single worker thread wakes about every three seconds
 * to refresh data from a backend and to post vehicle reminder notifications. Each pass reads the
 * "credenciales" shared preferences and, when enabled, queues Volley GET requests for services
 * data and for the pico y placa table. On passes whose elapsed-millisecond clock is divisible by
 * 3, it either posts a general summary or runs each specific notifier in turn. The static
 * notifiers read expiry dates, restriction digits and message settings from those preferences, and
 * they share one channel and fixed notification ids. onResponse writes server data back into the
 * same preferences for later passes, while the fields needsDefaultAlert, updateType and
 * picoYPlacaLoaded carry state between the loop, the notifiers and the response handler.
 */
package com.obritix.lola;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.app.TaskStackBuilder;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.IBinder;
import android.os.SystemClock;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class Centinela extends Service implements Response.Listener<JSONObject>, Response.ErrorListener {

    /**
     * Holds the loop thread built in onStartCommand. It is rebuilt only after the previous one has
     * finished, because a Thread that has ended cannot be started again.
     */
    public Thread workerThread = null;
    /**
     * Points at this service so that code inside the anonymous Runnable, where this means the
     * Runnable, can pass the service to the static notify and fetch methods.
     */
    public final Centinela selfRef;
    public int picoYPlacaCounter;
    /**
     * Loop control: the worker repeats only while this is 0, and any other value makes it exit at
     * its next check.
     */
    public int state;
    public int assistantCounter;
    public int expiryCounter;
    /**
     * When "1", eligible passes take the summary branch; any other value, including the initial
     * "0", runs the individual notifiers instead.
     */
    public String status;
    /**
     * Last trimmed pid value read from preferences. An empty id keeps the worker loop from queuing
     * the services request.
     */
    public String userId;
    /**
     * Last trimmed ciudad_usuario value, read by fetchPicoYPlacaUpdate and placed in its request
     * URL.
     */
    public String userCity;
    /**
     * Holds "SI" or "NO". Each notifier that posts something sets "NO", notifyStatusSummary
     * recomputes it from scratch, and the worker loop sets it back to "SI" after running the
     * notifiers.
     */
    public String needsDefaultAlert;
    /**
     * Both backend requests are queued only while this equals "S"; it starts as "N".
     */
    public String serviceFlag;
    /**
     * The worker loop changes this from "SI" to "NO" when the summary branch finds
     * needsDefaultAlert already "NO".
     */
    public String pendingAlertFlag;
    public String assistantFlag;
    /**
     * Created in onCreate and stopped in onDestroy. Both fetch methods add their requests here,
     * with this service as listener and error listener.
     */
    public RequestQueue requestQueue;
    /**
     * Holds "S" or "P" and tells onResponse how to parse the next response. It flips only after a
     * response has been parsed and stored.
     */
    public String updateType;
    /**
     * Within this class it is set to 0 only by the constructor, so after one stored table this
     * instance sends no more pico y placa requests.
     */
    public int picoYPlacaLoaded;

    /**
     * Sets the starting state: loop enabled, backend fetching off, default alert still needed, and
     * the first response expected to be the services update.
     */
    public Centinela() {
        this.selfRef = this;
        this.state = 0;
        this.workerThread = null;
        this.status = "0";
        this.userId = "";
        this.userCity = "";
        this.needsDefaultAlert = "SI";
        this.serviceFlag = "N";
        this.pendingAlertFlag = "SI";
        this.assistantFlag = "NO";
        this.updateType="S";
        picoYPlacaLoaded = 0;
    }

    /**
     * Returning null means clients cannot bind; the service is only started, through
     * onStartCommand.
     */
    @Override
    public final IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public final void onCreate() {
        super.onCreate();

        Log.i("S_Centinela", "Creating service-999");

        // The queue must exist before any fetch runs, and the worker loop that fetches is only
        // started from onStartCommand, which follows onCreate.
        requestQueue = Volley.newRequestQueue(this);
        Volley.newRequestQueue(this);

        Toast.makeText(this, "onCreate servicio", Toast.LENGTH_SHORT).show();
    }

    /**
     * Stops the loop and the queue, then broadcasts the action "com.obritix.Centinela" with the
     * extra "yourvalue" set to "torestore", for any receiver registered for that action.
     */
    @Override
    public final void onDestroy()
    {

        super.onDestroy();
        Log.i("S_Centinela", "onDestroy Servicio-000");
        // Ends the worker loop after its current pass, and the queue's dispatchers.
        state = 1;
        requestQueue.stop();

        Intent broadcastIntent = new Intent("com.obritix.Centinela");
        broadcastIntent.putExtra("yourvalue", "torestore");
        sendBroadcast(broadcastIntent);


        Toast.makeText(this, "onDestroy service 000!", Toast.LENGTH_SHORT).show();
    }

    /**
     * May be called many times on one service instance. It keeps at most one live worker thread
     * and returns START_STICKY, so the system recreates the service after killing it.
     */
    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {

        super.onStartCommand(intent, flags, startId);

        // A thread that has ended, for example after an exception escaped run, is dropped here.
        // Calling start on it again would throw IllegalThreadStateException.
        if(workerThread != null)
        {
            if(!workerThread.isAlive())
            {
                workerThread = null;
            }
        }

        // Only a missing thread is replaced, so repeated start commands while the loop is alive
        // leave it untouched.
        if(workerThread == null) {

            workerThread = new Thread(new Runnable() {
                public void run() {
                    // Each pass re-reads preferences, so values written by other screens or by
                    // onResponse take effect within one pass, without restarting the service.
                    while (state == 0)
                    {
                        try {



                            // pid is read on every pass, even when serviceFlag is not "S", and
                            // fetchServicesUpdate reads it again itself.
                            SharedPreferences sp = getSharedPreferences("credenciales", MODE_PRIVATE);
                            userId = sp.getString("pid", "").trim();

                            // While enabled, this queues a services request on every pass, about
                            // every three seconds, whether or not the previous request has
                            // answered.
                            if (serviceFlag.equals("S") && userId.length() > 0) {
                                Centinela.fetchServicesUpdate(selfRef);
                            }

                            // Asks for the pico y placa table on each pass until onResponse stores
                            // one. fetchPicoYPlacaUpdate sends nothing when no city is saved.
                            if (serviceFlag.equals("S") && picoYPlacaLoaded==0) {
                                Centinela.fetchPicoYPlacaUpdate(selfRef);
                            }



                            // elapsedRealtime counts milliseconds since boot, so this holds only
                            // when the reading is a multiple of 3: a reading of 3000 runs the
                            // block, while 3001 and 3002 skip it. Each pass takes 3000 ms plus its
                            // own work, so which passes qualify is not fixed, and roughly one in
                            // three does.
                            if (SystemClock.elapsedRealtime() % 3 == 0) {

                                // Once notifyStatusSummary leaves needsDefaultAlert at "NO", later
                                // passes in this branch never call it again. That lasts until
                                // status changes and the other branch resets the flag.
                                if (status.equals("1")) {
                                    if (needsDefaultAlert.equals("SI")) {
                                        Centinela.notifyStatusSummary(selfRef);
                                    } else {
                                        if (pendingAlertFlag.equals("SI")) {
                                            pendingAlertFlag = "NO";
                                        }

                                    }

                                } else {
                                    // Each notifier checks its own condition and posts under its
                                    // own id. An exception in one ends the whole pass, so the
                                    // notifiers after it wait for a later pass.
                                    notifyExtintorExpiry(selfRef);
                                    notifySeguroExpiry(selfRef);
                                    notifyTecnomecanicaExpiry(selfRef);
                                    notifySoatExpiry(selfRef);
                                    notifyPicoYPlaca(selfRef);
                                    notifyAssistantMessage(selfRef);
                                    notifyPromotion(selfRef);
                                    // Restores "SI" after the notifiers may have set "NO", so in
                                    // this branch the flag reflects a single pass only.
                                    needsDefaultAlert = "SI";
                                }
                            }
                        } catch (Exception e) {

                            // Catching every Exception keeps the loop alive when a pass fails, for
                            // example on an unparseable stored date; the failure is only logged.
                            Log.i("S_Centinela-257", "Excepcion on S3 " + e.toString() + "  " + e.getClass());
                        }

                        try {
                            // Spaces passes at least 3 s apart, plus the time the pass itself
                            // took.
                            Thread.sleep(3000);
                        } catch (InterruptedException ex) {
                            Toast.makeText(Centinela.this, "Centinela se ve triste (interrumpido)", Toast.LENGTH_LONG).show();

                        }
                    }
                }
            });
        }

        if (!workerThread.isAlive() ) {
            workerThread.start();
        }

        return android.app.Service.START_STICKY;
    }

    /**
     * Posts id 33 from the fechaExtintor date, using the whole-day difference of now minus expiry.
     * Nothing is posted while the difference is below -15.
     */
    public static void notifyExtintorExpiry(Centinela centinela) {
        String fm  = "sin definir aun";
        SharedPreferences sp = centinela.getSharedPreferences("credenciales", MODE_PRIVATE);
        // fechaExtintor uses the default "sin definir aun", the same text tested below and in
        // notifyStatusSummary. The other three date keys use "Fecha sin definir aun" instead.
        fm=sp.getString("fechaExtintor",fm);

        long diffInHoras=0;

        if (fm != "sin definir aun") {

            // One hour in milliseconds, 3,600,000, which fits in an int before it is widened to
            // long.
            long timeH = 1000 * 60 * 60;
            // The date is parsed in the default time zone to local midnight of that day. At 15:00
            // on that same day the difference is 15 h, which truncates to 0. SimpleDateFormat is
            // lenient by default, so out-of-range fields such as day 32 roll over into the next
            // month instead of failing.
            SimpleDateFormat dateFormat=new SimpleDateFormat("dd/MM/yyyy");
            Date fechaExpira = null;
            Date fechaHoy= new java.util.Date();
            try {
                // On a ParseException, the trace is printed and fechaExpira stays null. The
                // subtraction below then throws, and the worker loop's catch ends the pass.
                fechaExpira= dateFormat.parse(fm);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            Date fechaHoy2 = new java.util.Date(fechaHoy.getTime());

            // whole days since expiry; negative while the date is still ahead
            long diffInMillisec = fechaHoy2.getTime() - fechaExpira.getTime();
            diffInHoras = (diffInMillisec / timeH) / 24;
            // Both divisions truncate toward zero, so posting starts 383 hours before the expiry
            // midnight: -383 h / 24 gives -15 and passes, while -384 h gives -16 and does not.
            if (diffInHoras >= -15) {
                centinela.needsDefaultAlert = "NO";
                String messageContent = "Extintor ";
                // Values from -15 to -1 read as upcoming. Through truncation, 0 covers the expiry
                // day and also the last 23 hours before it; for example, -12 h / 24 gives 0, or
                // "vence hoy".
                if (diffInHoras < 0) {
                    messageContent += "próximo a vencer";
                } else if (diffInHoras == 0) {
                    messageContent += "vence hoy";
                } else if (diffInHoras > 0) {
                    messageContent += "vencido";
                }

                // The sound comes from the raw alerta resource, through an android.resource URI
                // built from the package name.
                Uri alarmSound = Uri.parse("android.resource://" + centinela.getPackageName() + "/" + R.raw.alerta);

                // addNextIntentWithParentStack also adds MainActivity's declared parent
                // activities, so a tap opens it with a normal back stack.
                Intent intent = new Intent(centinela, MainActivity.class);
                TaskStackBuilder stackBuilder = TaskStackBuilder.create(centinela);
                stackBuilder.addNextIntentWithParentStack(intent);

                // FLAG_IMMUTABLE satisfies platforms that require a mutability flag.
                // FLAG_UPDATE_CURRENT keeps a single PendingIntent for request code 0 and this
                // intent, refreshing its extras.
                PendingIntent pendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
                String notificationChannelId = "CH_ID";
                NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(centinela, notificationChannelId);
                Bitmap icon = BitmapFactory.decodeResource(centinela.getResources(), R.drawable.extintor);
                notificationBuilder.setLargeIcon(icon);
                notificationBuilder.setSmallIcon(R.drawable.carro2);
                notificationBuilder.setContentTitle(centinela.getString(R.string.app_name));
                notificationBuilder.setContentText(messageContent);
                // BigTextStyle shows the whole message when the notification is expanded, not only
                // the collapsed single line.
                NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
                bigTextStyle.bigText(messageContent);
                notificationBuilder.setStyle(bigTextStyle);
                notificationBuilder.setColor(Color.BLUE);
                notificationBuilder.setWhen(System.currentTimeMillis());
                // Auto-cancel removes the notification once the user taps it.
                notificationBuilder.setAutoCancel(true);
                notificationBuilder.setSound(alarmSound);
                notificationBuilder.setContentIntent(pendingIntent);
                NotificationManager notificationManager =
                        (NotificationManager) centinela.getSystemService(NOTIFICATION_SERVICE);

                if (alarmSound != null) {
                    // Creating a channel whose id already exists is accepted. The system keeps the
                    // sound, importance and vibration given when the channel was first created,
                    // and only updates the name and description.
                    NotificationChannel notificationChannel2 = new NotificationChannel(notificationChannelId, "Testing_Audio", NotificationManager.IMPORTANCE_HIGH);
                    notificationChannel2.setDescription("");
                    notificationChannel2.enableLights(true);
                    notificationChannel2.setLightColor(Color.RED);
                    notificationChannel2.setVibrationPattern(new long[]{0, 256});
                    notificationChannel2.enableVibration(true);
                    AudioAttributes audioAttributes = new AudioAttributes.Builder()
                            .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                            .setUsage(AudioAttributes.USAGE_ALARM)
                            .build();
                    notificationChannel2.setSound(alarmSound, audioAttributes);
                    notificationManager.createNotificationChannel(notificationChannel2);

                }
                // The fixed id 33 makes each re-post replace the earlier extintor notification
                // instead of adding another.
                int notificationId = 33;
                notificationManager.notify(notificationId, notificationBuilder.build());

                NotificationManager linotificatonManager =
                        (NotificationManager) centinela.getSystemService(NOTIFICATION_SERVICE);
                // Removes the id 0 summary posted by notifyStatusSummary, since a specific
                // reminder is now showing.
                linotificatonManager.cancel(0);
            }
        }


    }

    /**
     * Works like notifyExtintorExpiry, but for the fechaSeguro date. It parses the date as
     * dd/MM/yyyy and, from about 16 days before the date onward with no end, posts a "Seguro"
     * notification under id 44 and clears the summary.
     */
    public static void notifySeguroExpiry(Centinela centinela) {
        String fm = "Fecha sin definir aun";
        SharedPreferences sp = centinela.getSharedPreferences("credenciales", MODE_PRIVATE);
        fm = sp.getString("fechaSeguro", fm);

        long diffInHoras = 0;

        if (fm != "Fecha sin definir aun") {

            long timeH = 1000 * 60 * 60;

            SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
            Date fechaExpira = null;
            Date fechaHoy = new java.util.Date();
            try {
                // The same parse failure path applies: fechaExpira stays null, and the pass ends
                // when the difference is computed.
                fechaExpira = dateFormat.parse(fm);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            Date fechaHoy2 = new java.util.Date(fechaHoy.getTime());

            long diffInMillisec = fechaHoy2.getTime() - fechaExpira.getTime();
            // If the expiry is 3 days ahead and it is 18:00 now, the gap is -54 h. Then -54 / 24
            // truncates to -2, which gives "próximo a vencer".
            diffInHoras = (diffInMillisec / timeH) / 24;
            if (diffInHoras >= -15) {
                centinela.needsDefaultAlert = "NO";
                String messageContent = "Seguro ";
                if (diffInHoras < 0) {
                    messageContent += "próximo a vencer";
                } else if (diffInHoras == 0) {
                    messageContent += "vence hoy";
                } else if (diffInHoras > 0) {
                    messageContent += "vencido";
                }

                Uri alarmSound = Uri.parse("android.resource://" + centinela.getPackageName() + "/" + R.raw.alerta);

                Intent intent = new Intent(centinela, MainActivity.class);
                TaskStackBuilder stackBuilder = TaskStackBuilder.create(centinela);
                stackBuilder.addNextIntentWithParentStack(intent);

                PendingIntent pendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
                String notificationChannelId = "CH_ID";
                NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(centinela, notificationChannelId);
                Bitmap icon = BitmapFactory.decodeResource(centinela.getResources(), R.drawable.seguro);
                notificationBuilder.setLargeIcon(icon);
                notificationBuilder.setSmallIcon(R.drawable.carro2);
                notificationBuilder.setContentTitle(centinela.getString(R.string.app_name));
                notificationBuilder.setContentText(messageContent);
                NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
                bigTextStyle.bigText(messageContent);
                notificationBuilder.setStyle(bigTextStyle);
                notificationBuilder.setColor(Color.BLUE);
                notificationBuilder.setWhen(System.currentTimeMillis());
                notificationBuilder.setAutoCancel(true);
                notificationBuilder.setSound(alarmSound);
                notificationBuilder.setContentIntent(pendingIntent);
                NotificationManager notificationManager =
                        (NotificationManager) centinela.getSystemService(NOTIFICATION_SERVICE);

                if (alarmSound != null) {
                    NotificationChannel notificationChannel2 = new NotificationChannel(notificationChannelId, "Testing_Audio", NotificationManager.IMPORTANCE_HIGH);
                    notificationChannel2.setDescription("");
                    notificationChannel2.enableLights(true);
                    notificationChannel2.setLightColor(Color.RED);
                    notificationChannel2.setVibrationPattern(new long[]{0, 256});
                    notificationChannel2.enableVibration(true);
                    AudioAttributes audioAttributes = new AudioAttributes.Builder()
                            .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                            .setUsage(AudioAttributes.USAGE_ALARM)
                            .build();
                    notificationChannel2.setSound(alarmSound, audioAttributes);
                    notificationManager.createNotificationChannel(notificationChannel2);

                }
                // Id 44 is this reminder's own slot, so seguro and extintor alerts can show side
                // by side.
                int notificationId = 44;
                notificationManager.notify(notificationId, notificationBuilder.build());

                NotificationManager linotificatonManager =
                        (NotificationManager) centinela.getSystemService(NOTIFICATION_SERVICE);
                linotificatonManager.cancel(0);
            }
        }
    }

    /**
     * Applies the same whole-day rule to fechaTecnomecanica, with feminine message endings, and
     * posts under id 55.
     */
    public static void notifyTecnomecanicaExpiry(Centinela centinela) {
        String fm  ="Fecha sin definir aun";
        SharedPreferences sp = centinela.getSharedPreferences("credenciales", MODE_PRIVATE);
        fm=sp.getString("fechaTecnomecanica",fm);

        long diffInHoras=0;

        if (fm != "Fecha sin definir aun") {

            long timeH = 1000 * 60 * 60;
            SimpleDateFormat dateFormat=new SimpleDateFormat("dd/MM/yyyy");
            Date fechaExpira = null;
            Date fechaHoy= new java.util.Date();
            try {
                fechaExpira= dateFormat.parse(fm);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            Date fechaHoy2 = new java.util.Date(fechaHoy.getTime());

            long diffInMillisec = fechaHoy2.getTime() - fechaExpira.getTime();
            // Two days after expiry, at 08:00, the gap is 56 h, and 56 / 24 gives 2, or "vencida".
            // There is no upper limit, so an expired date keeps posting on every eligible pass.
            diffInHoras = (diffInMillisec / timeH) / 24;
            if (diffInHoras >= -15) {
                centinela.needsDefaultAlert = "NO";
                String messageContent = "Tecnomecanica ";
                if (diffInHoras < 0) {
                    messageContent += "próxima a vencer";
                } else if (diffInHoras == 0) {
                    messageContent += "vence hoy";
                } else if (diffInHoras > 0) {
                    messageContent += "vencida";
                }

                Uri alarmSound = Uri.parse("android.resource://" + centinela.getPackageName() + "/" + R.raw.alerta);

                Intent intent = new Intent(centinela, MainActivity.class);
                TaskStackBuilder stackBuilder = TaskStackBuilder.create(centinela);
                stackBuilder.addNextIntentWithParentStack(intent);

                PendingIntent pendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
                String notificationChannelId = "CH_ID";
                NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(centinela, notificationChannelId);
                Bitmap icon = BitmapFactory.decodeResource(centinela.getResources(), R.drawable.tecnomecanica);
                notificationBuilder.setLargeIcon(icon);
                notificationBuilder.setSmallIcon(R.drawable.carro2);
                notificationBuilder.setContentTitle(centinela.getString(R.string.app_name));
                notificationBuilder.setContentText(messageContent);
                NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
                bigTextStyle.bigText(messageContent);
                notificationBuilder.setStyle(bigTextStyle);
                notificationBuilder.setColor(Color.BLUE);
                notificationBuilder.setWhen(System.currentTimeMillis());
                notificationBuilder.setAutoCancel(true);
                notificationBuilder.setSound(alarmSound);
                notificationBuilder.setContentIntent(pendingIntent);
                NotificationManager notificationManager =
                        (NotificationManager) centinela.getSystemService(NOTIFICATION_SERVICE);

                if (alarmSound != null) {
                    NotificationChannel notificationChannel2 = new NotificationChannel(notificationChannelId, "Testing_Audio", NotificationManager.IMPORTANCE_HIGH);
                    notificationChannel2.setDescription("");
                    notificationChannel2.enableLights(true);
                    notificationChannel2.setLightColor(Color.RED);
                    notificationChannel2.setVibrationPattern(new long[]{0, 256});
                    notificationChannel2.enableVibration(true);
                    AudioAttributes audioAttributes = new AudioAttributes.Builder()
                            .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                            .setUsage(AudioAttributes.USAGE_ALARM)
                            .build();
                    notificationChannel2.setSound(alarmSound, audioAttributes);
                    notificationManager.createNotificationChannel(notificationChannel2);

                }
                // Id 55 keeps this reminder separate from the other date alerts.
                int notificationId = 55;
                notificationManager.notify(notificationId, notificationBuilder.build());

                NotificationManager linotificatonManager =
                        (NotificationManager) centinela.getSystemService(NOTIFICATION_SERVICE);
                linotificatonManager.cancel(0);
            }
        }



    }

    /**
     * Applies the same whole-day rule to fechaSoat and posts under id 66.
     */
    public static void notifySoatExpiry(Centinela centinela) {
        String fm = "Fecha sin definir aun";
        SharedPreferences sp = centinela.getSharedPreferences("credenciales", MODE_PRIVATE);
        fm = sp.getString("fechaSoat", fm);

        long diffInHoras = 0;

        if (fm != "Fecha sin definir aun") {

            long timeH = 1000 * 60 * 60;
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
            Date fechaExpira = null;
            Date fechaHoy = new java.util.Date();
            try {
                fechaExpira = dateFormat.parse(fm);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            Date fechaHoy2 = new java.util.Date(fechaHoy.getTime());

            long diffInMillisec = fechaHoy2.getTime() - fechaExpira.getTime();
            // Exactly 15 days before the date, at 00:00, the gap is -360 h. That gives -15, so the
            // reminder is still posted.
            diffInHoras = (diffInMillisec / timeH) / 24;
            if (diffInHoras >= -15) {
                centinela.needsDefaultAlert = "NO";
                String messageContent = "Soat ";
                if (diffInHoras < 0) {
                    messageContent += "próximo a vencer";
                } else if (diffInHoras == 0) {
                    messageContent += "vence hoy";
                } else if (diffInHoras > 0) {
                    messageContent += "vencido";
                }

                Uri alarmSound = Uri.parse("android.resource://" + centinela.getPackageName() + "/" + R.raw.alerta);

                Intent intent = new Intent(centinela, MainActivity.class);
                TaskStackBuilder stackBuilder = TaskStackBuilder.create(centinela);
                stackBuilder.addNextIntentWithParentStack(intent);

                PendingIntent pendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
                String notificationChannelId = "CH_ID";
                NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(centinela, notificationChannelId);
                Bitmap icon = BitmapFactory.decodeResource(centinela.getResources(), R.drawable.soat);
                notificationBuilder.setLargeIcon(icon);
                notificationBuilder.setSmallIcon(R.drawable.carro2);
                notificationBuilder.setContentTitle(centinela.getString(R.string.app_name));
                notificationBuilder.setContentText(messageContent);
                NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
                bigTextStyle.bigText(messageContent);
                notificationBuilder.setStyle(bigTextStyle);
                notificationBuilder.setColor(Color.BLUE);
                notificationBuilder.setWhen(System.currentTimeMillis());
                notificationBuilder.setAutoCancel(true);
                notificationBuilder.setSound(alarmSound);
                notificationBuilder.setContentIntent(pendingIntent);
                NotificationManager notificationManager =
                        (NotificationManager) centinela.getSystemService(NOTIFICATION_SERVICE);

                if (alarmSound != null) {
                    NotificationChannel notificationChannel2 = new NotificationChannel(notificationChannelId, "Testing_Audio", NotificationManager.IMPORTANCE_HIGH);
                    notificationChannel2.setDescription("");
                    notificationChannel2.enableLights(true);
                    notificationChannel2.setLightColor(Color.RED);
                    notificationChannel2.setVibrationPattern(new long[]{0, 256});
                    notificationChannel2.enableVibration(true);
                    AudioAttributes audioAttributes = new AudioAttributes.Builder()
                            .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                            .setUsage(AudioAttributes.USAGE_ALARM)
                            .build();
                    notificationChannel2.setSound(alarmSound, audioAttributes);
                    notificationManager.createNotificationChannel(notificationChannel2);

                }
                // Id 66 keeps this reminder separate from the other date alerts.
                int notificationId = 66;
                notificationManager.notify(notificationId, notificationBuilder.build());

                NotificationManager linotificatonManager =
                        (NotificationManager) centinela.getSystemService(NOTIFICATION_SERVICE);
                linotificatonManager.cancel(0);
            }
        }
    }

    /**
     * Posts id 77 when the digit saved as numero3 appears in today's restriction text. onResponse
     * stores that text per weekday under the PP_ keys.
     */
    public static void notifyPicoYPlaca(Centinela centinela) {
        String fm  ="";
        String fm2 ="";
        String fm_lpca="";
        int indexPicaPlaca=0;
        SharedPreferences sp = centinela.getSharedPreferences("credenciales", MODE_PRIVATE);
        fm=sp.getString("numero3",fm).trim();
        fm2=sp.getString("ciudad_usuario","").trim();

        // The city is only tested for being non-empty here; the match uses the digit alone.
        if (!fm.isEmpty() && !fm2.isEmpty()) {
            // Calendar.getInstance uses the default time zone, so the weekday follows the device's
            // local clock.
            Calendar currentDate = Calendar.getInstance();
            int dayOfWeek = currentDate.get(Calendar.DAY_OF_WEEK);
            // All seven DAY_OF_WEEK values are covered. If today's key was never stored, fm_lpca
            // stays empty, and a non-empty digit cannot match.
            switch (dayOfWeek) {
                case Calendar.SUNDAY:
                    fm_lpca = sp.getString("PP_DOMINGO", "").trim();
                    break;
                case Calendar.MONDAY:
                    fm_lpca = sp.getString("PP_LUNES", "").trim();
                    break;
                case Calendar.TUESDAY:
                    fm_lpca = sp.getString("PP_MARTES", "").trim();
                    break;
                case Calendar.WEDNESDAY:
                    fm_lpca = sp.getString("PP_MIERCOLES", "").trim();
                    break;
                case Calendar.THURSDAY:
                    fm_lpca = sp.getString("PP_JUEVES", "").trim();
                    break;
                case Calendar.FRIDAY:
                    fm_lpca = sp.getString("PP_VIERNES", "").trim();
                    break;
                case Calendar.SATURDAY:
                    fm_lpca = sp.getString("PP_SABADO", "").trim();
                    break;
            }

            // today's restricted plate digits contain the user's digit
            indexPicaPlaca = fm_lpca.indexOf(fm);

            // indexOf is a substring test: with today's text "5 y 6" and digit "6", the index is 4
            // and the alert fires. A digit "1" would also match inside "10".
            if (indexPicaPlaca != -1) {
                centinela.needsDefaultAlert = "NO";
                // The message repeats today's full restriction text after the fixed prefix.
                String messageContent = "Hoy tiene Pico & Placa - " + fm_lpca;
                String messageTitle1 = sp.getString("PP_TITULO1", "").trim();
                String messageTitle2 = sp.getString("PP_TITULO2", "").trim();
                String messageTitle3 = sp.getString("PP_TITULO3", "").trim();

                Uri alarmSound = Uri.parse("android.resource://" + centinela.getPackageName() + "/" + R.raw.alerta);

                Intent intent = new Intent(centinela, MainActivity.class);
                TaskStackBuilder stackBuilder = TaskStackBuilder.create(centinela);
                stackBuilder.addNextIntentWithParentStack(intent);

                PendingIntent pendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
                String notificationChannelId = "CH_ID";
                NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(centinela, notificationChannelId);
                Bitmap icon = BitmapFactory.decodeResource(centinela.getResources(), R.drawable.picoplaca);
                notificationBuilder.setLargeIcon(icon);
                notificationBuilder.setSmallIcon(R.drawable.carro2);
                notificationBuilder.setContentTitle(centinela.getString(R.string.app_name));
                NotificationCompat.InboxStyle inbox= new NotificationCompat.InboxStyle();
                inbox.addLine(messageContent);
                inbox.addLine(messageTitle1);
                inbox.addLine(messageTitle2);
                inbox.addLine(messageTitle3);
                notificationBuilder.setStyle(inbox);
                notificationBuilder.setContentText(messageContent);
                NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
                bigTextStyle.bigText(messageContent);
                notificationBuilder.setStyle(bigTextStyle);
                notificationBuilder.setColor(Color.BLUE);
                notificationBuilder.setWhen(System.currentTimeMillis());
                notificationBuilder.setAutoCancel(true);
                notificationBuilder.setSound(alarmSound);
                notificationBuilder.setContentIntent(pendingIntent);
                NotificationManager notificationManager =
                        (NotificationManager) centinela.getSystemService(NOTIFICATION_SERVICE);

                if (alarmSound != null) {
                    NotificationChannel notificationChannel2 = new NotificationChannel(notificationChannelId, "Testing_Audio", NotificationManager.IMPORTANCE_HIGH);
                    notificationChannel2.setDescription("");
                    notificationChannel2.enableLights(true);
                    notificationChannel2.setLightColor(Color.RED);
                    notificationChannel2.setVibrationPattern(new long[]{0, 256});
                    notificationChannel2.enableVibration(true);
                    AudioAttributes audioAttributes = new AudioAttributes.Builder()
                            .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                            .setUsage(AudioAttributes.USAGE_ALARM)
                            .build();
                    notificationChannel2.setSound(alarmSound, audioAttributes);
                    notificationManager.createNotificationChannel(notificationChannel2);

                }
                // Id 77 gives the pico y placa reminder its own slot.
                int notificationId = 77;
                notificationManager.notify(notificationId, notificationBuilder.build());

                NotificationManager linotificatonManager =
                        (NotificationManager) centinela.getSystemService(NOTIFICATION_SERVICE);
                linotificatonManager.cancel(0);
            }
        }

    }

    /**
     * Posts id 11 with a server-supplied title (p_t) and text (p_m). A tap opens the p_u address
     * through ACTION_VIEW rather than an app screen.
     */
    public static void notifyPromotion(Centinela centinela) {
        String fm="N";
        String fm2="N";
        String fm3="N";
        String fm4="N";
        SharedPreferences sp = centinela.getSharedPreferences("credenciales", MODE_PRIVATE);
        fm=sp.getString("p_e","N").trim();
        fm2=sp.getString("p_u","https://www.app-backend.example").trim();
        fm3=sp.getString("p_t","Hola!").trim();
        fm4=sp.getString("p_m","Soy Lola, tu asistente.").trim();

        // All four values must pass: p_e must be exactly "A", and the other three must be longer
        // than one character after trimming. With nothing stored, p_e defaults to "N" and nothing
        // is posted; onResponse also stores "N" whenever vt is "F".
        if(fm.equals("A") && fm2.trim().length()>1 && fm3.trim().length()>1 && fm4.trim().length()>1 )
        {
            centinela.needsDefaultAlert = "NO";
            Uri alarmSound = Uri.parse("android.resource://" + centinela.getPackageName() + "/" + R.raw.alerta);

            // ACTION_VIEW with the stored address lets the system choose which app handles it.
            final Intent emptyIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(fm2));
            // Built with PendingIntent.getActivity, so no parent back stack is added, unlike the
            // other notifiers.
            PendingIntent pendingIntent = PendingIntent.getActivity(centinela, 0, emptyIntent,
                    PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
            String notificationChannelId = "CH_ID";
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(centinela, notificationChannelId);


            Bitmap icon=null;
            // The default title "Hola!" selects the bundled asistente picture; any other title
            // downloads a picture from a fixed address.
            if(fm3.equals("Hola!"))
            {
                icon=BitmapFactory.decodeResource(centinela.getResources(), R.drawable.asistente);
            }
            else
            {
                String urlImage = "https://app-backend.example/imagenes/imagen_actual_p.jpg";
                try {
                    // The download blocks the calling thread until the stream has been read. From
                    // the worker loop that is off the main thread, and try-with-resources closes
                    // the stream on both success and failure.
                    try (InputStream image = new URL(urlImage).openStream()) {
                        icon = BitmapFactory.decodeStream(image);
                    }
                } catch (IOException e) {
                    // On an IOException, or when decodeStream cannot decode the data and returns
                    // null, icon stays null and the notification has no large icon.
                    e.printStackTrace();
                }
            }
            notificationBuilder.setLargeIcon(icon);
            notificationBuilder.setSmallIcon(R.drawable.carro2);
            notificationBuilder.setContentTitle(fm3);
            notificationBuilder.setContentText(fm4);
            NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
            bigTextStyle.bigText(fm4);
            notificationBuilder.setStyle(bigTextStyle);
            notificationBuilder.setColor(Color.BLUE);
            notificationBuilder.setWhen(System.currentTimeMillis());
            notificationBuilder.setAutoCancel(true);
            notificationBuilder.setSound(alarmSound);
            notificationBuilder.setContentIntent(pendingIntent);
            NotificationManager notificationManager =
                    (NotificationManager) centinela.getSystemService(NOTIFICATION_SERVICE);

            if (alarmSound != null) {
                NotificationChannel notificationChannel2 = new NotificationChannel(notificationChannelId, "Testing_Audio", NotificationManager.IMPORTANCE_HIGH);
                notificationChannel2.setDescription("");
                notificationChannel2.enableLights(true);
                notificationChannel2.setLightColor(Color.RED);
                notificationChannel2.setVibrationPattern(new long[]{0, 256});
                notificationChannel2.enableVibration(true);
                AudioAttributes audioAttributes = new AudioAttributes.Builder()
                        .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                        .setUsage(AudioAttributes.USAGE_ALARM)
                        .build();
                notificationChannel2.setSound(alarmSound, audioAttributes);
                notificationManager.createNotificationChannel(notificationChannel2);

            }
            // Id 11 is the promotion's own slot, so a new promotion replaces the previous one.
            int notificationId = 11;
            notificationManager.notify(notificationId, notificationBuilder.build());

            NotificationManager linotificatonManager =
                    (NotificationManager) centinela.getSystemService(NOTIFICATION_SERVICE);
            linotificatonManager.cancel(0);
        }
    }

    /**
     * Queues a GET for the saved city's pico y placa table. The answer reaches onResponse, which
     * parses it as a table only while updateType is "P".
     */
    public static void fetchPicoYPlacaUpdate(Centinela centinela) {
        SharedPreferences sp = centinela.getSharedPreferences("credenciales", MODE_PRIVATE);
        centinela.userCity = sp.getString("ciudad_usuario", "").trim();
        if (centinela.userCity.trim().length() > 0) {
            String url = "https://app-backend.example/actualizar_pyp.php?ciudad_usuario=" + centinela.userCity;
            // Only spaces are percent-encoded, so "A B" becomes "A%20B"; any other character goes
            // into the URL unchanged.
            url = url.replace(" ", "%20");
            // The three-argument constructor sends a GET with no body, and this service acts as
            // both listener and error listener.
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(url, centinela, centinela);
            centinela.requestQueue.add(jsonObjectRequest);
        }
    }

    /**
     * Queues a GET for the services data of the saved pid. Unlike the pico y placa fetch, it does
     * not check for an empty value itself; the worker loop only calls it when pid is non-empty.
     */
    public static void fetchServicesUpdate(Centinela centinela) {
        SharedPreferences sp = centinela.getSharedPreferences("credenciales", MODE_PRIVATE);
        centinela.userId=sp.getString("pid","").trim();

        String url = "https://app-backend.example/actualizar_srvcs.php?usuario_lola="+centinela.userId;
        url = url.replace(" ", "%20");
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(url , centinela, centinela);
        centinela.requestQueue.add(jsonObjectRequest);
    }

    /**
     * Decides whether to show the general "no news" notification. It starts from "SI" and
     * re-checks each condition the specific notifiers post on, except the promotion, turning the
     * flag to "NO" if any holds.
     */
    public static void notifyStatusSummary(Centinela centinela) {
        centinela.needsDefaultAlert = "SI";
        String fm = "";
        String fm2 = "";
        String fm3 = "";
        SharedPreferences sp = centinela.getSharedPreferences("credenciales", MODE_PRIVATE);
        fm = sp.getString("fechaExtintor", "sin definir aun");
        // Uses the same whole-day rule and -15 limit as notifyExtintorExpiry, so this check agrees
        // with whether that notifier would post.
        if (fm != "sin definir aun") {
            String fm_2 = "dd/MM/yyyy";
            SimpleDateFormat dateFormat = new SimpleDateFormat(fm_2);
            Date fechaExpira = null;
            Date fechaHoy = new java.util.Date();
            try {
                // An unparseable date leaves fechaExpira null, and the next lines throw. On that
                // pass, the summary is neither posted nor cancelled.
                fechaExpira = dateFormat.parse(fm);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            Date fechaHoy2 = new java.util.Date(fechaHoy.getTime());
            long diffInMillisec = fechaHoy2.getTime() - fechaExpira.getTime();
            long diffInHoras = (diffInMillisec / (1000 * 60 * 60)) / 24;
            if (diffInHoras >= -15) {
                centinela.needsDefaultAlert = "NO";
            }
        }

        fm = sp.getString("fechaSeguro", "Fecha sin definir aun");
        // The same window check is repeated for the seguro, tecnomecanica and soat dates, each
        // with the default text its own notifier uses.
        if (fm != "Fecha sin definir aun") {
            String fm_2 = "dd/MM/yyyy";
            SimpleDateFormat dateFormat = new SimpleDateFormat(fm_2);
            Date fechaExpira = null;
            Date fechaHoy = new java.util.Date();
            try {
                fechaExpira = dateFormat.parse(fm);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            Date fechaHoy2 = new java.util.Date(fechaHoy.getTime());
            long diffInMillisec = fechaHoy2.getTime() - fechaExpira.getTime();
            long diffInHoras = (diffInMillisec / (1000 * 60 * 60)) / 24;
            if (diffInHoras >= -15) {
                centinela.needsDefaultAlert = "NO";
            }
        }

        fm = sp.getString("fechaTecnomecanica", "Fecha sin definir aun");
        if (fm != "Fecha sin definir aun") {
            String fm_2 = "dd/MM/yyyy";
            SimpleDateFormat dateFormat = new SimpleDateFormat(fm_2);
            Date fechaExpira = null;
            Date fechaHoy = new java.util.Date();
            try {
                fechaExpira = dateFormat.parse(fm);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            Date fechaHoy2 = new java.util.Date(fechaHoy.getTime());
            long diffInMillisec = fechaHoy2.getTime() - fechaExpira.getTime();
            long diffInHoras = (diffInMillisec / (1000 * 60 * 60)) / 24;
            if (diffInHoras >= -15) {
                centinela.needsDefaultAlert = "NO";
            }
        }

        fm = sp.getString("fechaSoat", "Fecha sin definir aun");
        if (fm != "Fecha sin definir aun") {
            String fm_2 = "dd/MM/yyyy";
            SimpleDateFormat dateFormat = new SimpleDateFormat(fm_2);
            Date fechaExpira = null;
            Date fechaHoy = new java.util.Date();
            try {
                fechaExpira = dateFormat.parse(fm);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            Date fechaHoy2 = new java.util.Date(fechaHoy.getTime());
            long diffInMillisec = fechaHoy2.getTime() - fechaExpira.getTime();
            long diffInHoras = (diffInMillisec / (1000 * 60 * 60)) / 24;
            if (diffInHoras >= -15) {
                centinela.needsDefaultAlert = "NO";
            }
        }

        fm = sp.getString("numero3", "").trim();
        fm2 = sp.getString("ciudad_usuario", "").trim();

        // Same weekday lookup and substring test as notifyPicoYPlaca, so a restriction day
        // suppresses the summary.
        if (!fm.isEmpty() && !fm2.isEmpty()) {
            Calendar currentDate = Calendar.getInstance();
            int dayOfWeek = currentDate.get(Calendar.DAY_OF_WEEK);
            String fm_lpca="";
            switch (dayOfWeek)
            {
                case Calendar.SUNDAY:
                    fm_lpca = sp.getString("PP_DOMINGO", "").trim();
                    break;
                case Calendar.MONDAY:
                    fm_lpca = sp.getString("PP_LUNES", "").trim();
                    break;
                case Calendar.TUESDAY:
                    fm_lpca = sp.getString("PP_MARTES", "").trim();

                    break;
                case Calendar.WEDNESDAY:
                    fm_lpca = sp.getString("PP_MIERCOLES", "").trim();

                    break;
                case Calendar.THURSDAY:
                    fm_lpca = sp.getString("PP_JUEVES", "").trim();

                    break;
                case Calendar.FRIDAY:
                    fm_lpca = sp.getString("PP_VIERNES", "").trim();

                    break;
                case Calendar.SATURDAY:
                    fm_lpca = sp.getString("PP_SABADO", "").trim();

                    break;
            }
            int indexPicaPlaca = fm_lpca.indexOf(fm);
            if (indexPicaPlaca != -1) {
                centinela.needsDefaultAlert = "NO";
            }
        }

        // Only the m_e value affects the flag here. "A" and "B" are the values that make
        // notifyAssistantMessage post.
        fm = sp.getString("m_e","N").trim();
        fm2 = sp.getString("m_1","Hola, soy Lola, tu asistente");
        fm3 = sp.getString("m_2","Si tiene alguna sugerencia, duda o inquietud, comunicate por alguno de nuestros canales, en el area de ayudas en el link contactanos").trim();

        if(fm.equals("A") || fm.equals("B"))
        {
            centinela.needsDefaultAlert = "NO";
        }

        // With no reminder pending, every notification of the app is cleared and the summary is
        // posted under id 0, the id that the specific notifiers cancel when they post.
        if(centinela.needsDefaultAlert.equals("SI"))
        {
            Uri alarmSound = Uri.parse("android.resource://" + centinela.getPackageName() + "/" + R.raw.alerta);
            Intent intent = new Intent(centinela, MainActivity.class);
            TaskStackBuilder stackBuilder = TaskStackBuilder.create(centinela);
            stackBuilder.addNextIntentWithParentStack(intent);
            PendingIntent pendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
            String notificationChannelId = "CH_ID";
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(centinela, notificationChannelId);
            Bitmap icon = BitmapFactory.decodeResource(centinela.getResources(), R.drawable.asistente);
            notificationBuilder.setLargeIcon(icon);
            notificationBuilder.setSmallIcon(R.drawable.carro2);
            notificationBuilder.setContentTitle(centinela.getString(R.string.app_name));
            notificationBuilder.setContentTitle("Hola!, soy Lola, tu asistente");
            notificationBuilder.setContentText("Por el momento sin novedades");
            notificationBuilder.setColor(Color.BLUE);
            notificationBuilder.setWhen(System.currentTimeMillis());
            notificationBuilder.setAutoCancel(true);
            notificationBuilder.setSound(alarmSound);
            notificationBuilder.setContentIntent(pendingIntent);
            NotificationManager notificationManager =
                    (NotificationManager) centinela.getSystemService(NOTIFICATION_SERVICE);

            if (alarmSound != null) {
                NotificationChannel notificationChannel2 = new NotificationChannel(notificationChannelId, "Testing_Audio", NotificationManager.IMPORTANCE_HIGH);
                notificationChannel2.setDescription("");
                notificationChannel2.enableLights(true);
                notificationChannel2.setLightColor(Color.RED);
                notificationChannel2.setVibrationPattern(new long[]{0, 256});
                notificationChannel2.enableVibration(true);
                AudioAttributes audioAttributes = new AudioAttributes.Builder()
                        .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                        .setUsage(AudioAttributes.USAGE_ALARM)
                        .build();
                notificationChannel2.setSound(alarmSound, audioAttributes);
                notificationManager.createNotificationChannel(notificationChannel2);

            }
            android.app.NotificationManager linotificatonManager =
                    (android.app.NotificationManager) centinela.getSystemService(NOTIFICATION_SERVICE);
            // cancelAll runs before notify, so it removes earlier reminders, including ones whose
            // condition no longer holds, but not the summary posted right after it.
            linotificatonManager.cancelAll();
            int notificationId = 0;
            notificationManager.notify(notificationId, notificationBuilder.build());
        }
        else
        {
            // Otherwise only the summary is removed, and any specific reminders stay as they are.
            NotificationManager linotificatonManager =
                    (NotificationManager) centinela.getSystemService(NOTIFICATION_SERVICE);
            linotificatonManager.cancel(0);
        }

    }

    /**
     * Posts id 22 when m_e is "A" or "B", with m_1 as the title and m_2 as the text. A tap opens
     * the ayuda activity with its parent stack.
     */
    public static void notifyAssistantMessage(Centinela centinela) {
        String fm  ="N";
        String fm1  ="Hola, soy Lola, tu asistente";
        String fm2  ="Si tiene alguna sugerencia, duda o inquietud, comunicate por alguno de nuestros canales, en el area de ayudas en el link contactanos";
        SharedPreferences sp = centinela.getSharedPreferences("credenciales", MODE_PRIVATE);
        fm=sp.getString("m_e",fm).trim();
        fm1=sp.getString("m_1",fm1).trim();
        // The defaults apply only when a key is missing. Values stored by onResponse may be empty
        // strings, which are shown as they are.
        fm2=sp.getString("m_2",fm2).trim();fm2=fm2.trim();

        if(fm.equals("A") || fm.equals("B"))
        {
            centinela.needsDefaultAlert = "NO";
            String messageContent = fm2;
            String messageTitle = fm1;

            Uri alarmSound = Uri.parse("android.resource://" + centinela.getPackageName() + "/" + R.raw.alerta);

            Intent intent = new Intent(centinela, ayuda.class);

            TaskStackBuilder stackBuilder = TaskStackBuilder.create(centinela);
            stackBuilder.addNextIntentWithParentStack(intent);

            PendingIntent pendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
            String notificationChannelId = "CH_ID";
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(centinela, notificationChannelId);
            Bitmap icon = BitmapFactory.decodeResource(centinela.getResources(), R.drawable.asistente);
            notificationBuilder.setLargeIcon(icon);
            notificationBuilder.setSmallIcon(R.drawable.carro2);
            notificationBuilder.setContentTitle(messageTitle);
            notificationBuilder.setContentText(messageContent);
            NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
            bigTextStyle.bigText(messageContent);
            notificationBuilder.setStyle(bigTextStyle);
            notificationBuilder.setColor(Color.BLUE);
            notificationBuilder.setWhen(System.currentTimeMillis());
            notificationBuilder.setAutoCancel(true);
            notificationBuilder.setSound(alarmSound);
            notificationBuilder.setContentIntent(pendingIntent);
            NotificationManager notificationManager =
                    (NotificationManager) centinela.getSystemService(NOTIFICATION_SERVICE);

            if (alarmSound != null) {
                NotificationChannel notificationChannel2 = new NotificationChannel(notificationChannelId, "Testing_Audio", NotificationManager.IMPORTANCE_HIGH);
                notificationChannel2.setDescription("");
                notificationChannel2.enableLights(true);
                notificationChannel2.setLightColor(Color.RED);
                notificationChannel2.setVibrationPattern(new long[]{0, 256});
                notificationChannel2.enableVibration(true);
                AudioAttributes audioAttributes = new AudioAttributes.Builder()
                        .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                        .setUsage(AudioAttributes.USAGE_ALARM)
                        .build();
                notificationChannel2.setSound(alarmSound, audioAttributes);
                notificationManager.createNotificationChannel(notificationChannel2);


            }
            // Id 22 keeps the assistant message separate from the reminders and the promotion.
            int notificationId = 22;
            notificationManager.notify(notificationId, notificationBuilder.build());

            android.app.NotificationManager linotificatonManager =
                    (android.app.NotificationManager) centinela.getSystemService(NOTIFICATION_SERVICE);
            linotificatonManager.cancel(0);
        }
    }

    // Responses alternate between the services update ("S") and the pico y placa update ("P")
    @Override
    public final void onResponse(JSONObject response) {
        // Volley calls this on the main thread, so the Toasts can show, while the worker thread
        // reads what is stored here. The branch depends only on updateType, not on which request
        // produced the response. A response parsed by the wrong branch lacks the expected array,
        // throws JSONException, and leaves updateType and the stored values unchanged.
        if(updateType.equals("S")) {
            try {

                // Only the first element of the servicios array is read. A missing or empty array
                // throws JSONException, and optString turns any missing field into an empty
                // string.
                JSONObject object = response.getJSONArray("servicios").getJSONObject(0);
                String me = object.optString("me");
                String m1 = object.optString("m1");
                String m2 = object.optString("m2");
                String m3 = object.optString("m3");
                String pe = object.optString("pe");
                String pu = object.optString("pu");
                String pt = object.optString("pt");
                String pm = object.optString("pm");
                String vt = object.optString("vt");
                // vt "F" forces p_e to "N", which turns off notifyPromotion whatever pe says.
                if(vt.equals("F"))
                {
                    pe="N";
                }
                // Both markers become slashes, so "a#####b" and "a$$$$$b" are both stored as
                // "a/b".
                pu=pu.replace("#####","/");
                pu=pu.replace("$$$$$","/");

                SharedPreferences sp = getSharedPreferences("credenciales", MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                editor.putString("m_e", me);
                editor.putString("m_1", m1);
                editor.putString("m_2", m2);
                editor.putString("m_3", m3);
                editor.putString("p_e", pe);
                editor.putString("p_u", pu);
                editor.putString("p_t", pt);
                editor.putString("p_m", pm);
                editor.putString("v_t", vt);
                // commit writes synchronously, so the worker thread sees the new values on its
                // next read; the boolean it returns is not checked.
                editor.commit();
                // The next response will be parsed as a pico y placa table.
                updateType="P";
                Toast.makeText(this, " Si se pudo actulizar servicios " + response.toString(), Toast.LENGTH_SHORT).show();
            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(this, " No se pudo actualizar servicios 2 " + response.toString(), Toast.LENGTH_SHORT).show();
            }
        }else {
            try {

                // Each weekday is stored under the PP_ key that notifyPicoYPlaca and
                // notifyStatusSummary read for that day.
                JSONObject object = response.getJSONArray("pyp").getJSONObject(0);
                String fm_lpca1 = object.optString("domingo");
                String fm_lpca2 = object.optString("lunes");
                String fm_lpca3 = object.optString("martes");
                String fm_lpca4 = object.optString("miercoles");
                String fm_lpca5 = object.optString("jueves");
                String fm_lpca6 = object.optString("viernes");
                String fm_lpca7 = object.optString("sabado");
                String messageTitle1= object.optString("titulo1");
                String messageTitle2= object.optString("titulo2");
                String messageTitle3= object.optString("titulo3");
                SharedPreferences sp = getSharedPreferences("credenciales", MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                editor.putString("PP_DOMINGO", fm_lpca1);
                editor.putString("PP_LUNES", fm_lpca2);
                editor.putString("PP_MARTES", fm_lpca3);
                editor.putString("PP_MIERCOLES", fm_lpca4);
                editor.putString("PP_JUEVES", fm_lpca5);
                editor.putString("PP_VIERNES", fm_lpca6);
                editor.putString("PP_SABADO", fm_lpca7);
                editor.putString("PP_TITULO1", messageTitle1);
                editor.putString("PP_TITULO2",messageTitle2);
                editor.putString("PP_TITULO3",messageTitle3);
                //solo si se logro actualizar pico y placa asigno el valor 1
                editor.putString("c_n_s_0","1");
                editor.commit();
                // Flips back, so the next response is parsed as a services update.
                updateType="S";
                // This is the only place in this class that sets picoYPlacaLoaded to 1. The worker
                // loop requests the pico y placa update until it is 1.
                picoYPlacaLoaded=1;
                Toast.makeText(this, " Si se pudo actualizar PICO Y PLACA " + response.toString(), Toast.LENGTH_SHORT).show();
            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(this, " No se pudo actualizar PICO Y PLACA 2" + response.toString(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Handles failures of either request the same way, with the services message. Neither
     * updateType nor picoYPlacaLoaded changes, so a failed pico y placa fetch is retried on the
     * next pass while serviceFlag is "S".
     */
    @Override
    public final void onErrorResponse(VolleyError error) {
        Toast.makeText(this, " No se pudo actualizar servicios 1 " + error.toString(), Toast.LENGTH_SHORT).show();
        Log.i("ERROR",error.toString());
    }
}
