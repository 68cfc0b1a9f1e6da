package androidx.appcompat.widget;

/** Stand-in for a library menu presenter, named only by app.alerts.TaskRunnable task 3. */
public class m_2 {
    public void l() {
    }
}
