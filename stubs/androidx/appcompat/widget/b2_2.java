package androidx.appcompat.widget;

/** Stand-in for a library view that only app.alerts.TaskRunnable task 2 names. */
public class b2_2 {
    public Object m;

    public void drawableStateChanged() {
    }
}
