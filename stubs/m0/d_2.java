package m0;

/** Stand-in for a library class, named only by androidx.activity.e_2 task 5. */
public class d_2 {
    public void p(int state) {
    }
}
