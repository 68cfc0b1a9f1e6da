package androidx.lifecycle;

/** Stand-in for the library's lifecycle events, named only by app.alerts.TaskRunnable task 7. */
public enum k_2 {
    ON_PAUSE, ON_STOP
}
