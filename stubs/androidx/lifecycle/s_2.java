package androidx.lifecycle;

/** Stand-in for the library's lifecycle registry, named only by androidx.activity.e_2 task 7. */
public class s_2 {
    public void t(k_2 event) {
    }
}
