package e;

/** Stand-in for a library drawable that only androidx.activity.e_2 task 1 names. */
public class a_2 {
    public void a(boolean value) {
    }

    public void invalidateSelf() {
    }
}
