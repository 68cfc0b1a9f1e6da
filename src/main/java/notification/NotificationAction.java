/*
 * Builds the single action button of the pico y placa notice, with the carro2 icon and a fixed
 * label around the caller's intent.
 */
package notification;

import android.app.PendingIntent;

import androidx.core.app.NotificationCompat;

import com.obritix.lola.R;

/** The pico y placa notice's button, which sends the given intent to turn the notice off for today. */
public class NotificationAction extends NotificationCompat.Action {
    public NotificationAction(PendingIntent intent) {
        super(R.drawable.carro2, "Anular por hoy", intent);
    }
}
