package androidx.appcompat.widget;

/** Stand-in for the library menu view, named only by app.alerts.TaskRunnable task 3. */
public class ActionMenuView {
    public m_2 u;
}
