package i0;

/** Stand-in for a library scroll animator, named only by app.alerts.TaskRunnable task 4. */
public class a_2 {
    public long e;
    public long f;
    public long g;
    public float h;
    public int i;
    public int d;

    public float a(long time) {
        return 0f;
    }
}
