package j1;

import java.util.concurrent.LinkedBlockingQueue;

/** Stand-in for a library worker, named only by app.alerts.TaskRunnable task 17. */
public class c_2 {
    public LinkedBlockingQueue c = new LinkedBlockingQueue();

    public void b(b_2 item) throws InterruptedException {
    }
}
