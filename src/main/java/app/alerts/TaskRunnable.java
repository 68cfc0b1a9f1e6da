/*
 * Runs one job per instance: run switches on taskId and casts target to the type that branch
 * needs, so a mismatched pair fails with ClassCastException. Cases 8, 9, 11, 12 and 17 loop with
 * no normal exit, so they hold whatever thread runs them and must not run on the UI thread. Cases
 * 8 and 12 append to the same bitacora.txt in the app's external files directory. Cases 8, 9 and
 * 10 read the shared "credenciales" preferences. Case 14 waits off the UI thread, then posts a
 * case-13 runnable wrapping itself so the station list is rebuilt on the UI thread.
 */
package app.alerts;

import android.Manifest;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;

import androidx.activity.k_2;
import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.Toolbar;
import androidx.appcompat.widget.b2_2;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.core.widget.ListViewCompat;
import androidx.lifecycle.s_2;

import com.obritix.lola.Centinela;
import com.obritix.lola.Centinela2;
import com.obritix.lola.Centinela3;
import com.obritix.lola.MainActivity;
import com.obritix.lola.R;
import com.obritix.lola.Servicio;
import com.obritix.lola.electrolineras;
import com.obritix.lola.prueba;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Runnable that executes one of several tasks selected by {@code taskId},
 * operating on the object held in {@code target}:
 * <ul>
 *   <li>Task 8: Centinela monitoring loop with notification checks and log file.</li>
 *   <li>Task 9: Centinela2 GPS monitoring loop.</li>
 *   <li>Task 10: Centinela3 media player setup.</li>
 *   <li>Task 12: Servicio update loop with log file.</li>
 *   <li>Tasks 13 and 14: refreshing the electrolineras station list.</li>
 *   <li>Task 15: updating the counter text of prueba.</li>
 *   <li>Unknown ids show the soft keyboard for a view.</li>
 * </ul>
 */
public final class TaskRunnable implements Runnable {

    /** Identifier controlling which task to execute. */
    public final int taskId;

    /** Target object to operate on (e.g., Servicio or Centinela). */
    public final Object target;

    /**
     * Constructs the runnable with the specified task id and target object.
     *
     * @param taskId integer task identifier
     * @param target object instance the runnable will operate on
     */
    public TaskRunnable(int taskId, Object target) {
        // Nothing checks that taskId matches the target's type. A mismatch shows up only when run
        // casts target.
        this.taskId = taskId;
        this.target = target;
    }

    /**
     * GPS monitoring loop for Centinela2.
     *
     * <ol>
     *   <li>Create the NotificationChannel "ZZZ-KKK"</li>
     *   <li>Every 60 seconds, while monitoring is enabled, check whether the GPS provider is on</li>
     *   <li>If the resulting value exceeds 7, disable monitoring and open MainActivity</li>
     *   <li>Call {@code showNotification} at the end of each pass</li>
     * </ol>
     */
    private void monitorGps() {
        final Centinela2 self = (Centinela2) target;

        CharSequence name;
        String description;
        NotificationChannel mChannel;

        name = "notificacion Centinela2";
        description = "Centinel-2";
        int importance = NotificationManager.IMPORTANCE_DEFAULT;
        // Calling this method again with the same id "ZZZ-KKK" re-registers the existing channel
        // rather than adding a second one.
        mChannel = new NotificationChannel("ZZZ-KKK", name, importance);
        mChannel.setDescription(description);

        NotificationManager notificationManager = self.getSystemService(NotificationManager.class);
        notificationManager.createNotificationChannel(mChannel);

        String fileName2 = "credenciales";
        String key1;

        // The loop ends only when j overflows past Integer.MAX_VALUE. With a 60-second sleep per
        // pass, this method does not return in practice.
        for (int j = 1; j >= 0; j++) {
            try {
                // The sleep comes before the check, so the first GPS check happens 60 seconds
                // after start. An interrupt is only logged, and the pass goes on at once.
                Thread.sleep(60 * 1000);
            } catch (InterruptedException iex) {
                iex.printStackTrace();
            }
            SharedPreferences spr2 = self.getSharedPreferences(fileName2, Centinela2.MODE_PRIVATE);
            spr2.getString("gps", "I");
            // The stored "gps" value is not used; GPS mode is always "A"
            key1 = "A";

            // Only the exact string "SI" runs the check. The comparison sits outside both try
            // blocks, so an exception here leaves the method.
            if (key1.equals("A") && self.enabled.equals("SI")) { // GPS habilitado o no
                try {
                    // If this call throws, the outer handler logs "roto3" and the speed check is
                    // skipped for this pass.
                    ContextCompat.checkSelfPermission(self, Manifest.permission.ACCESS_FINE_LOCATION);
                    try {
                        LocationManager lm2 = (LocationManager) self.getSystemService(Context.LOCATION_SERVICE);
                        // The three fields take fixed values per outcome: 44.44, 55.55 and 66.66
                        // when GPS is on; 77.77, 88.88 and 99.99 when it is off; 11.11111,
                        // 22.22222 and 33.33333 when the lookup throws.
                        self.gpsEnabled = (lm2.isProviderEnabled(LocationManager.GPS_PROVIDER));
                        Log.i("ABC", "roto0");
                        if (self.gpsEnabled) {  // GPS fue habilitado
                            Log.i("ABC", "bien");
                            self.flag1 = 44.44;
                            self.flag2 = 55.55;
                            self.speed = 66.66;
                        } else { // GPS NO fue habilitado
                            Log.i("ABC", "roto1");
                            self.flag1 = 77.77;
                            self.flag2 = 88.88;
                            self.speed = 99.99;
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        Log.i("ABC", "roto2");
                        self.flag1 = 11.11111;
                        self.flag2 = 22.22222;
                        self.speed = 33.33333;
                        System.out.println("Errores: " + ex.getMessage());
                        ex.printStackTrace();
                    }
                    // Every branch above sets speed above 7, so any pass that gets this far sets
                    // enabled to "NO" and opens MainActivity. Later passes then skip this block
                    // until enabled is set back to "SI".
                    if (self.speed > 7) {
                        // enabled is set before startActivity, so if starting the activity throws
                        // into the outer handler, later passes still skip the check.
                        self.enabled = "NO";
                        Intent intent = new Intent(self, MainActivity.class);
                        // This flag is needed to start an activity when self is not itself an
                        // Activity.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        self.startActivity(intent);
                    }

                } catch (Exception ex) {
                    Log.i("ABC", "roto3");
                    ex.printStackTrace();
                }
            }
            // Called on every pass, whether or not the GPS check ran or threw.
            Centinela2.showNotification(self);
        }
    }

    /**
     * Task 12: while the Servicio status stays 0, runs the update for the current
     * mode and appends a timestamped line with the status to "bitacora.txt".
     */
    private void runServiceUpdates() {
        final Servicio self = (Servicio) target;
        // Status is reset to 0 so the loop runs at least once. The loop leaves only when ppStatus
        // is set nonzero elsewhere.
        self.ppStatus = 0;
        while (self.ppStatus == 0) {
            try {
                // Only mode "S" sleeps 10 seconds between passes. Any other mode calls updatePyp
                // back to back. An exception skips the sleep, but the log line is still written.
                if (self.updateMode.equals("S")) {
                    // updateMode is read on every pass, so a change made elsewhere switches
                    // branches on the next pass.
                    Servicio.updateServices(self);
                    Thread.sleep(1000 * 10);
                } else {
                    Servicio.updatePyp(self);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            // Append a timestamped line to the log file
            File file = new File(self.getExternalFilesDir(null), "bitacora.txt");
            try {
                // Append mode adds one line per pass. A failure here is logged, and the loop
                // continues.
                OutputStreamWriter fout = new OutputStreamWriter(new FileOutputStream(file, true));

                // The Calendar is read once, so every field comes from the same instant.
                Calendar c = Calendar.getInstance();
                int i_aux02 = c.get(Calendar.YEAR);
                int i_aux01 = c.get(Calendar.MONTH) + 1; //0 base
                int i_aux00 = c.get(Calendar.DATE);

                int i_aux03 = c.get(Calendar.HOUR_OF_DAY);
                int i_aux04 = c.get(Calendar.MINUTE);
                int i_aux05 = c.get(Calendar.SECOND);

                String SY = Integer.toString(i_aux02);
                String SMO = Integer.toString(i_aux01);
                String SD = Integer.toString(i_aux00);

                String SDG = Integer.toString(i_aux03);
                String SM = Integer.toString(i_aux04);
                String SML = Integer.toString(i_aux05);

                // Hour, minute, second, month and day are zero-padded to two digits; for example,
                // 9 becomes "09". The line reads "YYYY-MM-DD - HH:MM:SS - status".
                if (i_aux03 < 10) SDG = "0" + Integer.toString(i_aux03);
                if (i_aux04 < 10) SM = "0" + Integer.toString(i_aux04);

                if (i_aux05 < 10) SML = "0" + Integer.toString(i_aux05);

                if (i_aux01 < 10) SMO = "0" + Integer.toString(i_aux01);
                if (i_aux00 < 10) SD = "0" + Integer.toString(i_aux00);

                // ppStatus is read after the update, so the line records the status the pass ended
                // with. A nonzero value here marks the last line before the loop stops.
                String SDP = String.valueOf(self.ppStatus);

                fout.write(SY + "-" + SMO + "-" + SD + " - " + SDG + ":" + SM + ":" + SML + " - " + SDP + "\n");
                fout.close();
            } catch (Exception ex) {
                Log.e("Ficheros", "error");
                System.out.println("Errores: " + ex.getMessage());
                ex.printStackTrace();
            }
        }
    }

    @Override
    public final void run() {
        // Id 6, and any other value not listed, falls to the default branch.
        switch (taskId) {
            case 0: {
                try {
                    // The cast happens inside the try, but only IllegalStateException is caught,
                    // so a ClassCastException still propagates.
                    k_2.k((k_2) target);
                } catch (IllegalStateException e) {
                    // Only the state-loss exception thrown after onSaveInstanceState is swallowed.
                    // Any other IllegalStateException is rethrown.
                    if (!TextUtils.equals(e.getMessage(), "Can not perform this action after onSaveInstanceState")) {
                        // An exception with a null message also reaches this rethrow, because
                        // TextUtils.equals treats null and the text as unequal.
                        throw e;
                    }
                }
                break;
            }
            case 1: {
                e.a_2 drawable = (e.a_2) target;
                // invalidateSelf comes after a(true), so any redraw it requests sees the change
                // a(true) made.
                drawable.a(true);
                drawable.invalidateSelf();
                break;
            }
            case 2: {
                b2_2 view = (b2_2) target;
                // m is cleared before drawableStateChanged, so the state refresh runs with m
                // already null.
                view.m = null;
                view.drawableStateChanged();
                break;
            }
            case 3: {
                ActionMenuView actionMenuView = ((Toolbar) target).b;
                // Either reference may be null, which makes this case a no-op.
                if (actionMenuView != null) {
                    androidx.appcompat.widget.m_2 m = actionMenuView.u;
                    if (m != null) {
                        m.l();
                    }
                }
                break;
            }
            case 4: {
                i0.g_2 autoScroll = (i0.g_2) target;
                // While p is false the whole case does nothing.
                if (autoScroll.p) {
                    i0.a_2 scroller = autoScroll.b;
                    // n marks the first run after a start. It stamps e and f with the current
                    // animation time, sets g to -1 and h to 0.5, and is cleared so this setup
                    // happens once.
                    if (autoScroll.n) {
                        autoScroll.n = false;
                        long currentAnimationTimeMillis = AnimationUtils.currentAnimationTimeMillis();
                        scroller.e = currentAnimationTimeMillis;
                        scroller.g = -1;
                        scroller.f = currentAnimationTimeMillis;
                        scroller.h = 0.5f;
                    }
                    // finished needs a positive g, so while g is still -1 from the setup it stays
                    // false and scrolling goes on as long as f() holds. For example, with g = 1000
                    // and i = 500, finished turns true once the clock passes 1500.
                    boolean finished = scroller.g > 0 && AnimationUtils.currentAnimationTimeMillis() > scroller.g + scroller.i;
                    if (!finished && (autoScroll.f())) {
                        if (autoScroll.o) {
                            autoScroll.o = false;
                            long uptimeMillis = SystemClock.uptimeMillis();
                            // The cancel is sent once, since o is cleared first, and recycle
                            // returns the event to the pool.
                            MotionEvent cancel = MotionEvent.obtain(uptimeMillis, uptimeMillis, MotionEvent.ACTION_CANCEL, 0.0f, 0.0f, 0);
                            autoScroll.d.onTouchEvent(cancel);
                            cancel.recycle();
                        }
                        // A zero f means no start time was recorded, so the delta cannot be
                        // computed.
                        if (scroller.f == 0) {
                            throw new RuntimeException("Cannot compute scroll delta before calling start()");
                        }
                        long currentAnimationTimeMillis2 = AnimationUtils.currentAnimationTimeMillis();
                        float value = scroller.a(currentAnimationTimeMillis2);
                        // elapsed is measured from the previous run's f, and f then moves to now,
                        // so each run scrolls only for the time since the last one.
                        long elapsed = currentAnimationTimeMillis2 - scroller.f;
                        scroller.f = currentAnimationTimeMillis2;
                        // The factor 4*value*(1 - value) is 0 at value = 0 and value = 1 and peaks
                        // at 1 when value = 0.5. With elapsed = 16, value = 0.5 and d = 2, delta =
                        // 32. The cast truncates toward zero.
                        int delta = (int) (elapsed * (value * 4.0f + -4.0f * value * value) * scroller.d);
                        ListViewCompat.scrollListBy(autoScroll.r, delta);
                        // Posting this same runnable repeats case 4 on the next animation frame.
                        // The chain stops only through the else branch.
                        ViewCompat.postOnAnimation(autoScroll.d, this);
                    } else {
                        // Once time runs out or f() is false, p is cleared, and later runs do
                        // nothing until it is set again.
                        autoScroll.p = false;
                    }
                }
                break;
            }
            case 5: {
                m0.d_2 d_2 = (m0.d_2) target;
                d_2.p(0);
                break;
            }
            case 7: {
                androidx.lifecycle.b0_2 b0 = (androidx.lifecycle.b0_2) target;
                int i = b0.c;
                s_2 registry = b0.g;
                // ON_PAUSE is dispatched only when c is 0. ON_STOP also needs b to be 0 and d to
                // be true, and d is set when pause is dispatched.
                if (i == 0) {
                    b0.d = true;
                    registry.t(androidx.lifecycle.k_2.ON_PAUSE);
                }
                if (b0.b == 0 && b0.d) {
                    registry.t(androidx.lifecycle.k_2.ON_STOP);
                    b0.e = true;
                }
                break;
            }
            case 8: {
                // target must be a Centinela. The loop below is this case's whole body, so the
                // break after it is reached only if the loop ends.
                Centinela centinela = (Centinela) target;

                MediaPlayer.create(centinela.selfRef, R.raw.gato);
                MediaPlayer.create(centinela.selfRef, R.raw.correcaminos);
                MediaPlayer.create(centinela.selfRef, R.raw.bailando);

                final String fileName = "credenciales";
                // The "credenciales" file carries the reboot flag, vlcdd and the four c_n_s
                // counters between passes. monitorGps and case 10 open the same file.
                SharedPreferences spr = centinela.getSharedPreferences(fileName, Centinela.MODE_PRIVATE);
                // Defaults to "N" when the key is absent. The value "S" forces a fetch and the
                // active branch on the next pass.
                String key = (spr.getString("rebooted", "N")).trim();
                // serviceFlag holds the reboot value for the loop. It is set to "N" only at the
                // end of a pass that finishes without an exception.
                centinela.serviceFlag = key;

                // These in-memory counters start at 0, but every active pass replaces them with
                // the stored values before they are used.
                centinela.picoYPlacaCounter = 0;
                centinela.expiryCounter = 0;
                centinela.assistantCounter = 0;

                CharSequence name;
                String description;

                name = "notificacion Centinela";
                description = "Centinel";
                NotificationChannel mChannel;

                int importance = NotificationManager.IMPORTANCE_DEFAULT;
                // This channel id, "AAAZZZ", is separate from the "ZZZ-KKK" channel that
                // monitorGps creates.
                mChannel = new NotificationChannel("AAAZZZ", name, importance);
                mChannel.setDescription(description);

                NotificationManager notificationManager = centinela.getSystemService(NotificationManager.class);
                notificationManager.createNotificationChannel(mChannel);

                // Same overflow-bounded loop as in monitorGps(). Here j also numbers the log lines.
                for (int j = 1; j >= 0; j++) {
                    try {
                        new SimpleDateFormat("hh:mm:ss");
                        Calendar ca = Calendar.getInstance();

                        // state is the hour on a 24-hour clock, 0 to 23. It is read once per pass
                        // and used by both hour checks below.
                        centinela.state = ca.get(Calendar.HOUR_OF_DAY);

                        // vlcdd defaults to "0". Only the exact value "1" makes a pass active
                        // regardless of the hour.
                        centinela.status = (spr.getString("vlcdd", "0")).trim();
                        String key4 = (spr.getString("c_n_s_0", "0")).trim();
                        // Integer.valueOf throws NumberFormatException on a non-numeric stored
                        // value. That skips the rest of the pass, but the log line below is still
                        // written.
                        centinela.picoYPlacaLoaded = Integer.valueOf(key4);

                        // A fetch happens when the stored count is 0 or on the first pass after a
                        // reboot. Otherwise the count is incremented and kept in the range 0 to
                        // 288: a stored 288 becomes 289, which resets to 0.
                        if (centinela.picoYPlacaLoaded == 0 || centinela.serviceFlag.equals("S")) {

                            // The count is stored as 0 before the fetch, so if the fetch throws,
                            // the next pass still reads 0 and tries again.
                            centinela.picoYPlacaLoaded = 0;
                            SharedPreferences.Editor editor = spr.edit();
                            editor.putString("c_n_s_0", "0");
                            editor.commit();

                            // updateType chooses the fetch: "S" runs the services update, and any
                            // other value runs the pico y placa update.
                            if (centinela.updateType.equals("S")) {
                                Centinela.fetchServicesUpdate(centinela);
                            } else {
                                Centinela.fetchPicoYPlacaUpdate(centinela);
                            }

                        } else {
                            centinela.picoYPlacaLoaded = centinela.picoYPlacaLoaded + 1;
                            if (centinela.picoYPlacaLoaded > 288)
                                centinela.picoYPlacaLoaded = 0;

                            SharedPreferences.Editor editor = spr.edit();
                            editor.putString("c_n_s_0", Integer.toString(centinela.picoYPlacaLoaded).trim());
                            editor.commit();
                        }

                        // The sleep sits between the fetch and the notifications, so each pass
                        // takes at least 60 seconds. An InterruptedException jumps to the catch
                        // and skips the notification steps for that pass.
                        Thread.sleep(1000 * 60);
                        Log.i("S_Centinela", "for Servicio-999");
                        // assistantFlag records in the log whether this pass cleared the
                        // notifications.
                        centinela.assistantFlag = "NO";
                        // state holds the HOUR_OF_DAY read before the sleep, so hours 0 and 1
                        // refer to the start of the pass.
                        if (centinela.state <= 1 && centinela.state >= 0) {
                            // Clear all notifications shortly after midnight
                            NotificationManager notificationManager2 =
                                    (NotificationManager) centinela.getSystemService(Context.NOTIFICATION_SERVICE);
                            // cancelAll clears every notification this app is showing, and it
                            // repeats on each pass that starts during hour 0 or 1.
                            notificationManager2.cancelAll();
                            centinela.assistantFlag = "SI";
                        }
                        //HORA
                        if ((centinela.state >= 6 && centinela.state <= 21) || centinela.serviceFlag.equals("S") || centinela.status.equals("1")) {
                            // Active when the hour is 6 to 21 inclusive, on the first pass after a
                            // reboot, or when vlcdd is "1". Otherwise only the promotion is sent.
                            centinela.needsDefaultAlert = "SI";
                            // notifyPromotion is called in both branches, so it runs on every pass
                            // that gets this far.
                            Centinela.notifyPromotion(centinela);

                            // Counters are reloaded from storage on active passes, replacing the
                            // in-memory values. A missing key counts as 0.
                            key = (spr.getString("c_n_s_1", "0")).trim();
                            // A non-numeric stored counter throws NumberFormatException here. That
                            // skips the rest of the pass, including the write below, so the bad
                            // value stays stored.
                            centinela.picoYPlacaCounter = Integer.valueOf(key);

                            key = (spr.getString("c_n_s_2", "0")).trim();
                            centinela.expiryCounter = Integer.valueOf(key);

                            key = (spr.getString("c_n_s_3", "0")).trim();
                            centinela.assistantCounter = Integer.valueOf(key);

                            //Pico y placa
                            if (centinela.picoYPlacaCounter >= 12) Centinela.notifyPicoYPlaca(centinela);

                            //Seguro,soat,tecnomecanica
                            if (centinela.expiryCounter >= 60) {
                                // All four expiry notifications go out together on the same pass.
                                Centinela.notifySoatExpiry(centinela);
                                Centinela.notifyExtintorExpiry(centinela);
                                Centinela.notifySeguroExpiry(centinela);
                                Centinela.notifyTecnomecanicaExpiry(centinela);
                            }
                            if (centinela.assistantCounter >= 120) {
                                Centinela.notifyAssistantMessage(centinela);
                                Centinela.notifyStatusSummary(centinela);
                            }
                            // pendingAlertFlag is "SI" on active passes and "NO" otherwise, and it
                            // shows up in the log line.
                            centinela.pendingAlertFlag = "SI";

                            // Each counter resets once it reaches its threshold and is then
                            // incremented to 1. For example, picoYPlacaCounter is read as 12, fires,
                            // becomes 0 and is stored as 1. It fires again when 12 is read, so it
                            // fires once every 12 active passes.
                            if (centinela.picoYPlacaCounter >= 12) centinela.picoYPlacaCounter = 0;
                            if (centinela.expiryCounter >= 60) centinela.expiryCounter = 0;
                            if (centinela.assistantCounter >= 120) centinela.assistantCounter = 0;
                        } else {
                            Centinela.notifyPromotion(centinela);
                            centinela.pendingAlertFlag = "NO";
                        }

                        // Counters also advance outside active hours, so they can pass their
                        // thresholds. The >= checks then fire on the next active pass.
                        centinela.picoYPlacaCounter = centinela.picoYPlacaCounter + 1;
                        centinela.expiryCounter = centinela.expiryCounter + 1;
                        centinela.assistantCounter = centinela.assistantCounter + 1;

                        SharedPreferences.Editor editor = spr.edit();
                        editor.putString("c_n_s_1", Integer.toString(centinela.picoYPlacaCounter).trim());
                        editor.putString("c_n_s_2", Integer.toString(centinela.expiryCounter).trim());
                        editor.putString("c_n_s_3", Integer.toString(centinela.assistantCounter).trim());
                        // commit writes synchronously. Resetting "rebooted" here means only the
                        // first successful pass after a reboot sees "S".
                        editor.putString("rebooted", "N");
                        editor.commit();

                        // With the flag also cleared in memory, later passes need the hour or
                        // vlcdd to be active.
                        centinela.serviceFlag = "N";

                    } catch (Exception ex) {
                        // Any exception from the steps above ends up here, so the pass still
                        // writes its log line and the loop goes on.
                        ex.printStackTrace();
                    }

                    // Append a status line to the log file
                    File file = new File(centinela.getExternalFilesDir(null), "bitacora.txt");
                    try {
                        OutputStreamWriter fout = new OutputStreamWriter(new FileOutputStream(file, true));

                        // A fresh Calendar is read here, so the logged time comes after the sleep,
                        // about a minute later than the hour held in state.
                        Calendar c = Calendar.getInstance();
                        int i_aux02 = c.get(Calendar.YEAR);
                        int i_aux01 = c.get(Calendar.MONTH) + 1; //0 base
                        int i_aux00 = c.get(Calendar.DATE);

                        int i_aux03 = c.get(Calendar.HOUR_OF_DAY);
                        int i_aux04 = c.get(Calendar.MINUTE);
                        int i_aux05 = c.get(Calendar.SECOND);

                        String SY = Integer.toString(i_aux02);
                        String SMO = Integer.toString(i_aux01);
                        String SD = Integer.toString(i_aux00);

                        String SDG = Integer.toString(i_aux03);

                        String SM = Integer.toString(i_aux04);

                        String SML = Integer.toString(i_aux05);
                        if (i_aux03 < 10) SDG = "0" + Integer.toString(i_aux03);
                        if (i_aux04 < 10) SM = "0" + Integer.toString(i_aux04);

                        if (i_aux05 < 10) SML = "0" + Integer.toString(i_aux05);

                        if (i_aux01 < 10) SMO = "0" + Integer.toString(i_aux01);
                        if (i_aux00 < 10) SD = "0" + Integer.toString(i_aux00);

                        // j counts passes from 1, failed passes included, so the log numbers have
                        // no gaps.
                        String SDT = Integer.toString(j);

                        // j is padded to at least three digits: 7 becomes "007", 42 becomes "042",
                        // and 1234 stays as it is.
                        if (j < 10) {
                            SDT = "00" + Integer.toString(j);
                        } else if (j < 100) {
                            SDT = "0" + Integer.toString(j);
                        }



                        // These values come from memory, so after a failed pass they can differ
                        // from what is stored.
                        String SDP = String.valueOf(centinela.picoYPlacaLoaded);
                        String SCN400 = String.valueOf(centinela.picoYPlacaCounter);
                        String SCN500 = String.valueOf(centinela.expiryCounter);
                        String SCN600 = String.valueOf(centinela.assistantCounter);

                        // Line format: "Linea: NNN - YYYY-MM-DD - HH:MM:SS", then the flags, the
                        // stored count and the three counters.
                        fout.write("Linea: " + SDT + " - " + SY + "-" + SMO + "-" + SD + " - " + SDG + ":" + SM + ":" + SML + " - " + centinela.serviceFlag + " - " + centinela.assistantFlag + " - " + centinela.pendingAlertFlag + " -" + SDP + " -" + SCN400 + " -" + SCN500 + " -" + SCN600 + "\n");
                        fout.close();
                    } catch (Exception ex) {
                        Log.e("Ficheros", "error");
                        System.out.println("Errores: " + ex.getMessage());
                        ex.printStackTrace();
                    }
                }
                break;
            }
            case 9: {
                monitorGps();
                break;
            }
            case 10: {
                // target must be a Centinela3. Unlike cases 8 and 9, this case returns as soon as
                // the setup is done.
                Centinela3 centinela = (Centinela3) target;

                MediaPlayer.create(centinela.self, R.raw.gato);
                MediaPlayer.create(centinela.self, R.raw.correcaminos);
                // Only these two players are kept in fields.
                centinela.alarmPlayer = MediaPlayer.create(centinela.self, R.raw.limite_lola);
                centinela.alertPlayer = MediaPlayer.create(centinela.self, R.raw.camara_lola);
                MediaPlayer.create(centinela.self, R.raw.bailando);

                String fileName3 = "credenciales";
                SharedPreferences spr3 = centinela.getSharedPreferences(fileName3, Centinela3.MODE_PRIVATE);
                spr3.getString("rebooted", "N");
                break;
            }
            case 11: {
                // This loop never exits. An interrupt is logged and ignored.
                while (true) {
                    // Logs every two seconds on the calling thread, which it keeps for good.
                    Log.e("Service", "Service is running...");
                    try {
                        Thread.sleep(2000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
            case 12: {
                runServiceUpdates();
                break;
            }
            case 13: {
                // Here target is the runnable posted by case 14, so the screen is that runnable's
                // target.
                electrolineras el = (electrolineras) ((TaskRunnable) target).target;
                // populateStations runs before the dialog is hidden, so the dialog stays up while
                // the list is built.
                el.populateStations();
                // Runs on the UI thread after the list is populated.
                el.progressDialog.hide();
                break;
            }
            case 14: {
                electrolineras el = (electrolineras) target;
                try {
                    // An interrupt only cuts the wait short and is logged. The post to the UI
                    // thread still happens.
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // Sleeps one second off the UI thread, then hands case 13 to the UI thread. Case
                // 13 wraps this runnable so it can reach the electrolineras instance through
                // target.
                el.runOnUiThread(new TaskRunnable(13, this));
                break;
            }
            case 15: {
                // target is a PollingThread whose own target is the prueba screen, while
                // runThreadButton is reached through the class. For example, a counter of 5 shows
                // "#5".
                prueba p = (prueba) ((PollingThread) target).target;
                prueba.runThreadButton.setText("#" + p.counter);
                break;
            }
            case 16: {
                com.bumptech.glide.p_2 manager = (com.bumptech.glide.p_2) target;
                // The manager is passed to d on its own field d.
                manager.d.d(manager);
                break;
            }
            case 17: {
                j1.c_2 worker = (j1.c_2) target;
                while (true) {
                    try {
                        // An interrupt sets the thread's interrupt flag again, and the loop keeps
                        // taking items. The loop never exits.
                        worker.b((j1.b_2) worker.c.remove());
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                    }
                }
            }
            default: {
                View view = (View) target;
                // The InputMethodManager comes from the view's own context, so no other context is
                // needed.
                InputMethodManager inputMethodManager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
                break;
            }
        }
    }
}
