package testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;

/** What a user does on a screen: tap a view by its id or its label, see which screen comes next. */
public final class User {

    public static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        Device.idle();
    }

    /** Taps the shown view whose text is the label. */
    public static void tap(Activity activity, String label) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
        found.removeIf(v -> !v.isShown() || !((TextView) v).getText().toString().equals(label));
        found.get(0).performClick();
        Device.idle();
    }

    /** The simple name of the next screen the activity started, the action and data of a plain intent, or null. */
    public static String next(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : intent.getComponent() == null ? intent.getAction() + " " + intent.getData()
                : intent.getComponent().getClassName().substring(intent.getComponent().getClassName().lastIndexOf('.') + 1);
    }
}
