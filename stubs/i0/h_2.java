package i0;

import android.view.View;

/** Stand-in for a library scroll helper, named only by androidx.activity.e_2 task 4. */
public class h_2 {
    public static void b(View view, int delta) {
    }
}
