/*
 * A thread whose behaviour is fixed by the constructor used. A prueba screen gets a polling loop
 * that shares its counter field, while the other constructor runs the given Runnable at a changed
 * priority.
 */
package app.alerts;

import android.os.Process;

import com.obritix.lola.prueba;

import j1.a_2;

/**
 *  Either posts an update to a prueba screen every 300 ms, up to 1000 times,
 *  or runs a task at a lowered thread priority.
 */
public final class PollingThread extends Thread {
    public final int mode;
    public final Object target;

    public PollingThread(prueba context) {
        super();
        mode = 0;
        target = context;
    }

    public PollingThread(a_2 context, Runnable action) {
        super(action);
        mode = 1;
        target = context;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0: {
                prueba context = (prueba)target;
                while(true) {
                    // The counter is compared before it is incremented, so starting from 0 the
                    // loop body runs for counter values 0 to 999. The counter lives on the screen,
                    // so a second thread for the same screen continues from where the first
                    // stopped.
                    if (context.counter++ >= 1000)
                        break;
                    try {
                        context.runOnUiThread(new TaskRunnable(15, this));
                        // An interrupt during the sleep is printed and the loop continues, so an
                        // interrupt does not end the polling.
                        sleep(300);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
                break;

            default:
                // Process.setThreadPriority with a positive value lowers the scheduling priority
                // of the calling thread before Thread.run invokes the Runnable given to the
                // constructor.
                Process.setThreadPriority(9);
                super.run();
                break;
        }
    }
}
