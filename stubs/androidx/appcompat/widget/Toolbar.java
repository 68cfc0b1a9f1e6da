package androidx.appcompat.widget;

/** Stand-in for the library toolbar, named only by androidx.activity.e_2 task 3. */
public class Toolbar {
    public ActionMenuView b;
}
