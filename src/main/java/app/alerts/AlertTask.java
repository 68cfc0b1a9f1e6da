/*
 * Downloads one image from a constant URL on a background thread and, back on the UI thread, posts
 * a notification that shows it as the large icon. kind picks the mode and how payload is cast: 0
 * expects an Alarmas and takes the title, text and tap target from its p_t, p_m and p_u fields,
 * while any other value expects a prueba activity and also puts the image into one of its views.
 * The download is the same in both modes; only showNotification differs. AsyncTask runs
 * doInBackground first and hands its Bitmap, which is null on failure, to onPostExecute.
 */
package app.alerts;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.obritix.lola.Alarmas;
import com.obritix.lola.MainActivity;
import com.obritix.lola.R;
import com.obritix.lola.prueba;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Task that fetches an image from a URL and creates a
 * notification with the image.
 */
public final class AlertTask extends AsyncTask<String, Void, Bitmap> {

    /**
     * Cast in showNotification according to kind, so it must be an Alarmas when kind is 0 and a
     * prueba otherwise; a mismatch throws ClassCastException when the notification is built.
     */
    public final Object payload;
    public int kind;

    /**
     * Sets kind to 0, the Alarmas mode.
     */
    public AlertTask(Alarmas alarm) {
        this(0, alarm);
    }

    public AlertTask(int kind, Object payload) {
        this.kind = kind;
        this.payload = payload;
    }

    /**
     * Runs off the UI thread. Both branches call downloadImage, so kind does not change this step.
     */
    @Override
    public Bitmap doInBackground(String... params) {
        switch (kind) {
            case 0:
                return downloadImage();
            default:
                return downloadImage();
        }
    }

    /**
     * Opens a connection to a constant image URL, reads the body and decodes it with
     * BitmapFactory. Any exception, such as a network or HTTP error, returns null, and
     * decodeStream also returns null when the bytes are not an image, so callers must accept a
     * null Bitmap.
     */
    public final Bitmap downloadImage() {
        switch (kind) {
            case 0: {
                URL url;
                HttpURLConnection connection = null;
                try {
                    url = new URL("https://alerts.example/imagenes/klmmlk.jpg");
                    connection = (HttpURLConnection) url.openConnection();
                    connection.setDoInput(true);
                    connection.connect();
                    InputStream input = connection.getInputStream();
                    return BitmapFactory.decodeStream(input);
                } catch (Exception e) {
                    return null;
                }
            }
            default: {
                URL url = null;
                HttpURLConnection connection = null;
                try {
                    url = new URL("https://alerts.example/imagenes/klmmlk.jpg");
                    connection = (HttpURLConnection) url.openConnection();
                    connection.setDoInput(true);
                    connection.connect();
                    InputStream input = connection.getInputStream();
                    return BitmapFactory.decodeStream(input);
                } catch (Exception e) {
                    return null;
                }
            }
        }
    }

    /**
     * Runs on the UI thread after doInBackground. The Bitmap may be null and is passed on
     * unchanged.
     */
    @Override
    public void onPostExecute(Bitmap bitmap) {
        switch (kind) {
            case 0:
                showNotification(bitmap);
                break;
            default:
                showNotification(bitmap);
                break;
        }

    }

    /**
     * Both modes create their channel with IMPORTANCE_HIGH before calling notify, because from
     * Android 8 a notification on a missing channel is not shown. Once a channel exists, its sound
     * and importance no longer follow later create calls, so editing them here does not change a
     * channel that was already created.
     */
    public final void showNotification(Bitmap notificationImage) {
        switch (kind) {
            case 0: {
                Alarmas receiver = (Alarmas) payload;

                // soundPlayed works as a once-only flag on the receiver. After the first play it
                // is set to 1, so later tasks for the same receiver stay silent. The completion
                // listener releases the player when playback ends.
                if (receiver.soundPlayed == 0) {
                    MediaPlayer sonido = MediaPlayer.create(receiver.context, R.raw.notificacion_lola);
                    sonido.setOnCompletionListener(MediaPlayer::release);
                    sonido.start();
                    receiver.soundPlayed = 1;
                }
                Uri uri = Uri.parse("android.resource://" + receiver.context.getPackageName() + "/" + R.raw.correcaminos);

                // Tapping opens receiver.p_u in whatever app handles ACTION_VIEW for it, so
                // p_u must parse as a URI.
                Intent openls = new Intent(Intent.ACTION_VIEW, Uri.parse(receiver.p_u));

                // Request code 0 with FLAG_UPDATE_CURRENT reuses a matching existing PendingIntent
                // and updates its extras. FLAG_IMMUTABLE is needed from Android 12, where every
                // PendingIntent must state its mutability.
                PendingIntent pendingintenals = PendingIntent.getActivity(receiver.context, 0, openls, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                notification.NotificationBuilder notificationBuilder = new notification.NotificationBuilder(receiver.context, "CH_ID");
                notificationBuilder.setLargeIcon(notificationImage);
                notificationBuilder.notification.icon = R.drawable.carro2;

                notificationBuilder.setContentTitle(receiver.p_t);
                notificationBuilder.setContentText(receiver.p_m);
                notification.NotificationStyle inboxStyle = new notification.NotificationStyle(0);
                inboxStyle.bigText(receiver.p_m);
                notificationBuilder.setStyle(inboxStyle);
                notificationBuilder.color = Color.BLUE;

                notificationBuilder.notification.when = System.currentTimeMillis();
                notificationBuilder.enableAutoCancel();


                notificationBuilder.setSound(uri);


                   notificationBuilder.contentIntent =pendingintenals;
                    NotificationManager notificationManager = (NotificationManager) receiver.context.getSystemService(Context.NOTIFICATION_SERVICE);


                    if (uri != null) {
                        // This mode passes null as the channel's sound argument, while the other
                        // mode passes its resource URI.
                        notificationManager.createNotificationChannel(AlertHelper.channel("CH_ID", "Alertas",
                                NotificationManager.IMPORTANCE_HIGH, null, AlertHelper.audioAttributes(notificationBuilder,
                                AudioAttributes.USAGE_ALARM, AudioAttributes.CONTENT_TYPE_SONIFICATION)));
                    }

                    Notification mBuilder = notificationBuilder.build();
                    // Id 12 is constant, so each new alert replaces the previous one instead of
                    // stacking.
                    notificationManager.notify(12, mBuilder);



                NotificationManager nMgr = (NotificationManager) receiver.context.getSystemService(Context.NOTIFICATION_SERVICE);
                // Cancels a notification posted with id 0 and no tag. The one just posted under id
                // 12 is not affected.
                nMgr.cancel(0);
                break;
            }
            default: {
                // The activity's view is changed directly, which relies on onPostExecute running
                // on the UI thread.
                prueba activity = (prueba) payload;

                ((ImageView)activity.findViewById(R.id.imageView11)).setImageBitmap(notificationImage);

                Context context = activity.activity;
                String CHANNEL_IDlk = "CHANNEL_UY";
                Uri uri = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.notificacion_lola);

                Intent Intent_notifi = new Intent(context, MainActivity.class);
                TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
                // addNextIntentWithParentStack also adds MainActivity's declared parent
                // activities, so Back from the opened screen walks that stack.
                stackBuilder.addNextIntentWithParentStack(Intent_notifi);
                PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

                NotificationManager notificationManagerlk;
                notification.NotificationBuilder mBuilder = new notification.NotificationBuilder(activity.activity, CHANNEL_IDlk);
                mBuilder.setLargeIcon(notificationImage);
                mBuilder.notification.icon = R.drawable.carro2;
                mBuilder.setContentTitle("Pico y Placa");
                notification.NotificationStyle inboxStyle = new notification.NotificationStyle(1);
                inboxStyle.addLine("mensaje1");
                inboxStyle.addLine("mensaje2");
                inboxStyle.addLine("mensaje3");
                inboxStyle.addLine("mensaje4");

                mBuilder.setStyle(inboxStyle);

                mBuilder.setContentText("mensaje1");

                notification.NotificationStyle inboxStyle2 = new notification.NotificationStyle(0);
                inboxStyle2.bigText("mensaje1");
                mBuilder.setStyle(inboxStyle2);

                mBuilder.color = Color.BLUE;

                mBuilder.notification.when = System.currentTimeMillis();
                mBuilder.enableAutoCancel();//hace que desaparezca al oprimir
                mBuilder.setSound(uri);
                mBuilder.contentIntent =resultPendingIntent;
                notificationManagerlk = (NotificationManager) activity.activity.getSystemService(Context.NOTIFICATION_SERVICE);


                if (uri != null) {
                    notificationManagerlk.createNotificationChannel(AlertHelper.channel(CHANNEL_IDlk, "Alertas",
                            NotificationManager.IMPORTANCE_HIGH, uri, AlertHelper.audioAttributes(mBuilder,
                            AudioAttributes.USAGE_ALARM, AudioAttributes.CONTENT_TYPE_SONIFICATION)));
                }
                Notification notification = mBuilder.build();
                // Id 999 keeps this mode's notification apart from the Alarmas mode's id 12. A
                // repeat replaces the earlier one.
                notificationManagerlk.notify(999, notification);


                break;
            }
        }
    }


}
