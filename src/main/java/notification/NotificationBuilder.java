/*
 * Extends the compat builder so callers can fill plain fields instead of chaining setters. build
 * copies the icon, time and ticker from notification, plus color and contentIntent, into the
 * builder, then lets the superclass assemble the result.
 */
package notification;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;

import androidx.core.app.NotificationCompat;

import java.util.ArrayList;

/**
 * The app's notification builder. Callers set the small icon, time and ticker on {@code notification},
 * and the colour, tap intent and actions on the public fields; build() hands them all to
 * NotificationCompat.
 */
public class NotificationBuilder extends NotificationCompat.Builder {
    public final Notification notification = new Notification();
    /**
     * Same list object as the superclass's action list, so adding to it adds buttons to the built
     * notification.
     */
    public final ArrayList<NotificationCompat.Action> actions = mActions;
    public int color;
    public PendingIntent contentIntent;

    public NotificationBuilder(Context context, String channelId) {
        super(context, channelId);
    }

    public NotificationBuilder setStyle(NotificationStyle style) {
        setStyle(style.style);
        return this;
    }

    public NotificationBuilder enableAutoCancel() {
        setAutoCancel(true);
        return this;
    }

    /** Cuts a text to the length a notification keeps. */
    public static CharSequence limitCharSequenceLength(CharSequence text) {
        return NotificationCompat.Builder.limitCharSequenceLength(text);
    }

    @Override
    public Notification build() {
        // The copy runs on every build, so fields changed after one build show up in the next;
        // unset fields pass zero or null.
        setSmallIcon(notification.icon);
        setWhen(notification.when);
        setTicker(notification.tickerText);
        setColor(color);
        setContentIntent(contentIntent);
        return super.build();
    }
}
