package j1;

/** Stand-in for a library class, named only by the second constructor of app.alerts.PollingThread. */
public class a_2 {
}
