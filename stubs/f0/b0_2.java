package f0;

import android.view.View;

/** Stand-in for a library view helper, named only by app.alerts.TaskRunnable task 4. */
public class b0_2 {
    public static void m(View view, Runnable action) {
    }
}
