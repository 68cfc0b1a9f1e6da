/*
 * Receives a broadcast, shows a long toast, and stores SN_PYP as N in the credenciales
 * preferences, which its own message describes as cancelling today's pico y placa alarm.
 */
package com.obritix.lola;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.Toast;

public class Procedimientos extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String msg1 = "Anulando alarma de pico y placa por hoy";
        Toast.makeText(context, msg1, Toast.LENGTH_LONG).show();
        SharedPreferences preferencias = context.getSharedPreferences("credenciales", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferencias.edit();
        editor.putString("SN_PYP", "N");
        editor.commit();

    }
}
