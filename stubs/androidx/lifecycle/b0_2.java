package androidx.lifecycle;

/** Stand-in for the library's process lifecycle owner, named only by androidx.activity.e_2 task 7. */
public class b0_2 {
    public int b;
    public int c;
    public boolean d;
    public boolean e;
    public s_2 g = new s_2();
}
