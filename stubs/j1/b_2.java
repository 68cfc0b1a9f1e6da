package j1;

/** Stand-in for a library work item, named only by androidx.activity.e_2 task 17. */
public class b_2 {
}
