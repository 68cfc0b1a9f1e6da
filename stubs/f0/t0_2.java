package f0;

import java.util.WeakHashMap;

/** Stand-in for a library view helper, named only by app.alerts.TaskRunnable task 4. */
public class t0_2 {
    public static WeakHashMap a = new WeakHashMap();
}
