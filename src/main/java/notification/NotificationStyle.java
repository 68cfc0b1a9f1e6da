/*
 * Wraps a compat style chosen by kind. bigText works only on kind 0 and addLine only on other
 * kinds, since the wrong cast throws ClassCastException.
 */
package notification;

import androidx.core.app.NotificationCompat;

/** Kind 0 is a big-text style, any other kind an inbox style of one line per addLine. */
public class NotificationStyle {
    public final NotificationCompat.Style style;

    public NotificationStyle(int kind) {
        style = kind == 0 ? new NotificationCompat.BigTextStyle() : new NotificationCompat.InboxStyle();
    }

    public NotificationStyle bigText(CharSequence text) {
        ((NotificationCompat.BigTextStyle) style).bigText(text);
        return this;
    }

    /**
     * Each call appends one line, and calls chain because this is returned.
     */
    public NotificationStyle addLine(CharSequence line) {
        ((NotificationCompat.InboxStyle) style).addLine(line);
        return this;
    }
}
