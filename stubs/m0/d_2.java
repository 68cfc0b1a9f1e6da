package m0;

/** Stand-in for a library class, named only by app.alerts.TaskRunnable task 5. */
public class d_2 {
    public void p(int state) {
    }
}
