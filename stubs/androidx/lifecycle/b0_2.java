package androidx.lifecycle;

/**
 * Stand-in for the library's process lifecycle owner, named only by task 7 of
 * app.alerts.TaskRunnable.
 */
public class b0_2 {
    public int b;
    public int c;
    public boolean d;
    public boolean e;
    public s_2 g = new s_2();
}
