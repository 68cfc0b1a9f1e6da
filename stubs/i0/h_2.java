package i0;

import android.view.View;

/** Stand-in for a library scroll helper, named only by app.alerts.TaskRunnable task 4. */
public class h_2 {
    public static void b(View view, int delta) {
    }
}
