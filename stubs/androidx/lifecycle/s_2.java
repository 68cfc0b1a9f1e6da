package androidx.lifecycle;

/** Stand-in for the library's lifecycle registry, named only by app.alerts.TaskRunnable task 7. */
public class s_2 {
    public void t(k_2 event) {
    }
}
