package e;

/** Stand-in for a library drawable that only app.alerts.TaskRunnable task 1 names. */
public class a_2 {
    public void a(boolean value) {
    }

    public void invalidateSelf() {
    }
}
