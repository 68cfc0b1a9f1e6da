package j1;

/** Stand-in for a library work item, named only by app.alerts.TaskRunnable task 17. */
public class b_2 {
}
