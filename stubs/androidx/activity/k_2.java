package androidx.activity;

/** Stand-in for a library class that only app.alerts.TaskRunnable task 0 names. */
public class k_2 {
    public static void k(k_2 target) {
    }
}
