/*
 * Static helpers with no shared state: a whole-unit elapsed-time count and two builders for
 * notification setup.
 */
package app.alerts;

import android.app.NotificationChannel;
import android.media.AudioAttributes;
import android.net.Uri;

import java.util.Date;

/** Day counts for the expiry checks, and the notification channel and its sound attributes. */
public final class AlertHelper {

    /**
     * Whole units of a*b*c milliseconds from d to now (with 1000, 3600, 24: days), negative while
     * now is before d.
     */
    public static long unitsSince(Date d, long now, int a, int b, int c) {
        // The cast makes the product a long before multiplying, so large factors do not wrap
        // around in int. Division truncates toward zero. With 1000, 3600 and 24 the divisor is
        // 86,400,000, so 36 hours after d gives 1 and 12 hours before d gives 0, not -1. A zero
        // factor throws ArithmeticException.
        return (now - d.getTime()) / ((long) a * b * c);
    }

    /** A channel that plays sound, when one is given, with the given attributes. */
    public static NotificationChannel channel(String id, CharSequence name, int importance, Uri sound, AudioAttributes attributes) {
        NotificationChannel channel = new NotificationChannel(id, name, importance);
        if (sound != null) {
            channel.setSound(sound, attributes);
        }
        return channel;
    }

    /** Audio attributes for a notification sound; the builder is not read. */
    public static AudioAttributes audioAttributes(Object builder, int usage, int contentType) {
        return new AudioAttributes.Builder().setUsage(usage).setContentType(contentType).build();
    }
}
