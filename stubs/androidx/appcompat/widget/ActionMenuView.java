package androidx.appcompat.widget;

/** Stand-in for the library menu view, named only by androidx.activity.e_2 task 3. */
public class ActionMenuView {
    public m_2 u;
}
