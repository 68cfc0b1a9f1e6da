package androidx.appcompat.widget;

/** Stand-in for the library toolbar, named only by app.alerts.TaskRunnable task 3. */
public class Toolbar {
    public ActionMenuView b;
}
