package i0;

import android.view.View;
import android.widget.ListView;

/** Stand-in for a library auto-scroll helper, named only by app.alerts.TaskRunnable task 4. */
public class g_2 {
    public boolean p;
    public boolean n;
    public boolean o;
    public a_2 b = new a_2();
    public View d;
    public ListView r;

    public boolean f() {
        return false;
    }
}
