package com.obritix.lola;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

/**
 * Acts only on BOOT_COMPLETED; all other actions are ignored.
 */
public class AutoArranque extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {

            // Puedes agregar una llamada a un Servicio para realizar alguna acción después del encendido,
            // como la que tengo implementada.

            Intent centinela = new Intent(context, Centinela3.class);
            // setting startForeground Service
            centinela.setAction("START");
            // A service started this way must call startForeground within a few seconds, or the
            // platform stops it with an error.
            context.startForegroundService(centinela);

            AlarmManager m_alarm2 = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            Intent intent_l = new Intent(context, Alarmas.class);
            // Fixed request code 123 plus FLAG_UPDATE_CURRENT: each boot updates the same pending
            // intent instead of adding another.
            PendingIntent alarmIntent = PendingIntent.getBroadcast(context, 123, intent_l, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            // Fires at once, then every 60*60*1000 = 3,600,000 ms (one hour). Repeating alarms are
            // inexact on current platforms.
            m_alarm2.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), 60 * 60 * 1000, alarmIntent);

            // Escribir el indicador de reinicio del dispositivo ....
            SharedPreferences preferencias = context.getSharedPreferences("credenciales", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferencias.edit();
            editor.putString("rebooted", "S");
            // commit() writes synchronously, so the flag is stored before onReceive returns.
            editor.commit();

        }
    }

}
