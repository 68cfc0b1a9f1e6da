/*
 * Runs on each received broadcast. When an active network and the GPS provider are both available,
 * it fetches service settings for the stored user, stores them, and then fetches and stores the
 * weekday plate-restriction lists for the stored city. The second reply decides what to show,
 * using the hour and weekday captured when the broadcast arrived. In hours 4 and 5 it shows only
 * the pico y placa notice. In hours 6 through 21 it shows that notice too, and on the 6th and 12th
 * reply of a cycle it also runs the expiry, version, help and promotional checks, with a
 * 'Novedades' fallback on the 12th when none of them applies. State passes through the
 * 'credenciales' SharedPreferences file, the instance fields and the static BuildInfo.index
 * counter: requestType tells onResponse which reply it holds, soundPlayed limits the spoken clip
 * to one per cycle, and notificar records whether any specific alert applied.
 */
package com.obritix.lola;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.LocationManager;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.util.Log;

import app.alerts.AlertHelper;
import app.alerts.AlertTask;
import app.alerts.BuildInfo;

import com.android.volley.toolbox.Volley;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import notification.NotificationAction;
import notification.NotificationBuilder;
import notification.NotificationStyle;


import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts both as the broadcast receiver and as the Volley listener for its own requests, so one
 * instance carries context, the captured time and requestType from onReceive through both replies.
 * The fields below keep their values from one callback to the next unless a method sets them
 * again.
 */
public class Alarmas extends BroadcastReceiver implements Response.Listener, Response.ErrorListener {

    /**
     * Set in onReceive and read by onResponse, requestPicoPlacaUpdate and every preference lookup
     * there, so a reply can only be handled on an instance whose onReceive has already run.
     */
    public Context context;
    /**
     * Replaced on every broadcast. requestPicoPlacaUpdate adds the second request to this same
     * queue, so the queue must stay in place between the first reply and the second request.
     */
    public RequestQueue requestQueue;

    @Override
    public final void onReceive(Context context, Intent intent) {
        this.context = context;
        // Each request queued here calls back this instance's onResponse or onErrorResponse.
        requestQueue = Volley.newRequestQueue(context);
        Calendar calendario = Calendar.getInstance();
        // Calendar.DAY_OF_WEEK runs from SUNDAY (1) to SATURDAY (7). onResponse compares this
        // captured value against Calendar.SUNDAY.
        dayOfWeek = calendario.get(Calendar.DAY_OF_WEEK);
        hourOfDay = calendario.get(Calendar.HOUR_OF_DAY);

        // From 0:00 to 2:59, all of this app's posted notifications are cleared and SN_PYP is set
        // back to 'S'. The 6–21 branch in onResponse shows the pico y placa notice only while
        // SN_PYP reads 'S', so this turns that notice back on. For example, a broadcast at 1:30
        // clears the previous day's notices before the morning cycle starts.
        if (hourOfDay >= 0 && hourOfDay <= 2) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.cancelAll();

            SharedPreferences preferences = context.getSharedPreferences("credenciales", context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("SN_PYP", "S");
            // commit writes synchronously, so the flag is already stored when the reply to the
            // request below reads it.
            editor.commit();
        }

        // Stays false unless the active network reports capabilities and the GPS provider is
        // enabled. Both conditions are needed, so a device with data but with GPS off sends no
        // request at all.
        boolean conectado = false;
        ConnectivityManager connectivityManager = (ConnectivityManager) this.context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            // When there is no active network, the capabilities come back null and the whole block
            // below is skipped.
            Network network = connectivityManager.getActiveNetwork();
            NetworkCapabilities caps = connectivityManager.getNetworkCapabilities(network);

            if (caps != null) {
                // the transport type is checked but does not change the result
                if (caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {

                }else if (caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {

                }else if (caps.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {

                }

                LocationManager locationManager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
                // A null LocationManager counts as GPS off, and the && stops before
                // isProviderEnabled is called.
                boolean statusOfGPS = locationManager != null && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
                if (statusOfGPS) {
                    conectado = true;
                }
            }
        }

        if (conectado) {
            SharedPreferences preferences = context.getSharedPreferences("credenciales", context.MODE_PRIVATE);
            // The stored pid is trimmed. A missing pid gives an empty usuario_lola parameter, and
            // the request is still sent.
            String usuario_lola = preferences.getString("pid", "").trim();
            String url = "https://assistant.example/actualizar_srvcs.php?usuario_lola=" + usuario_lola;
            // Only spaces are percent-encoded; every other character goes into the query exactly
            // as stored. For example, 'a b' becomes 'a%20b'.
            url = url.replace(" ", "%20");
            // Set before queuing so onResponse parses the reply as the services payload.
            // requestPicoPlacaUpdate later switches it to 2 for the second request.
            requestType = 1;
            // With no request body, this Volley constructor issues a GET. This instance serves as
            // both the success listener and the error listener.
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(url, this, this);
            requestQueue.add(jsonObjectRequest);
        }
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        Log.i("ERROR", error.toString());
    }

    @Override
    public final void onResponse(Object response) {
        // Both requests queued in this class are JsonObjectRequests, whose replies arrive as
        // JSONObjects.
        JSONObject jsonResponse = (JSONObject) response;

        if (requestType == 1) {
            try {
                // A missing or empty array throws JSONException here. Nothing is stored and the
                // pyp request is never sent.
                JSONObject servicios = jsonResponse.getJSONArray("servicios").getJSONObject(0);

                // optString returns an empty string for an absent key. Missing fields are
                // therefore stored as empty strings instead of failing the parse.
                String m_e = servicios.optString("me");
                String m_1 = servicios.optString("m1");
                String m_2 = servicios.optString("m2");
                String m_3 = servicios.optString("m3");
                String p_e = servicios.optString("pe");
                String p_u = servicios.optString("pu");
                String p_t = servicios.optString("pt");
                String p_m = servicios.optString("pm");
                String v_t = servicios.optString("vt");
                // The version name and build date come from BuildInfo, not from the server, and
                // are stored next to the server values.
                String v_n = BuildInfo.VERSION_NAME;
                String f_v =  BuildInfo.BUILD_DATE;

                // When vt is 'F', pe is forced to 'N' before storing. Both checkPpMessages and the
                // index-12 check require p_e to be 'A', so neither then treats the promotional
                // message as active.
                if (v_t.equals("F")) {
                    p_e = "N";
                }

                // Both markers become '/'. For example, 'a#####b$$$$$c' is stored as 'a/b/c'.
                p_u = p_u.replace("#####", "/");
                p_u = p_u.replace("$$$$$", "/");

                SharedPreferences preferences = context.getSharedPreferences("credenciales", context.MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("m_e", m_e);
                editor.putString("m_1", m_1);
                editor.putString("m_2", m_2);
                editor.putString("m_3", m_3);
                editor.putString("p_e", p_e);
                editor.putString("p_u", p_u);
                editor.putString("p_t", p_t);
                editor.putString("p_m", p_m);
                editor.putString("v_t", v_t);
                editor.putString("v_n", v_n);
                editor.putString("f_v", f_v);
                // Committed before requestPicoPlacaUpdate runs, so the stored values are in place
                // before the second reply reads p_e, m_e and the others.
                editor.commit();

                // Chains the second request. That request is sent only when ciudad_usuario is set,
                // so without a city the notification branch below never runs for this broadcast.
                requestPicoPlacaUpdate(context);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else {
            // Reached for requestType 2. The weekday lists are stored first. The alert logic below
            // runs even when this parse fails, and it then reads whatever lists an earlier reply
            // left in preferences.
            JSONObject servicios;
            try{
                // Only the first element of the pyp array is read; any further elements are
                // ignored.
                servicios = jsonResponse.getJSONArray("pyp").getJSONObject(0);
                String lunes = servicios.optString("lunes");
                String martes = servicios.optString("martes");
                String miercoles = servicios.optString("miercoles");
                String jueves = servicios.optString("jueves");
                String viernes = servicios.optString("viernes");
                String sabado = servicios.optString("sabado");
                String domingo = servicios.optString("domingo");
                String titulo1 = servicios.optString("titulo1");
                String titulo2 = servicios.optString("titulo2");
                String titulo3 = servicios.optString("titulo3");

                SharedPreferences preferences = context.getSharedPreferences("credenciales", context.MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                // Each weekday is stored under its own key, which the weekday lookup below reads
                // back. An absent field stores an empty list, and an empty list matches nothing.
                editor.putString("PP_DOMINGO", domingo);
                editor.putString("PP_LUNES", lunes);
                editor.putString("PP_MARTES", martes);
                editor.putString("PP_MIERCOLES", miercoles);
                editor.putString("PP_JUEVES", jueves);
                editor.putString("PP_VIERNES", viernes);
                editor.putString("PP_SABADO", sabado);
                editor.putString("PP_TITULO1", titulo1);
                editor.putString("PP_TITULO2", titulo2);
                editor.putString("PP_TITULO3", titulo3);
                // c_n_s_0 is written as '1' with each successfully parsed pyp reply; nothing in
                // this class reads it.
                editor.putString("c_n_s_0", "1");
                editor.commit();

            }catch (JSONException e) {
                e.printStackTrace();
            }

            // hourOfDay and dayOfWeek were captured in onReceive, not when this reply arrives.
            // Sundays get no alerts. Hours 3 and 22-23 only refresh stored data.
            if (hourOfDay >= 6 && hourOfDay <= 21 && dayOfWeek != Calendar.SUNDAY) {
                // BuildInfo.index counts the replies that reach this branch. The batches below
                // fire at 6 and at 12, and the count returns to 0 after 12. With one reply per
                // broadcast, the full batch therefore runs on replies 6 and 12 of every twelve.
                BuildInfo.index++;
                // Reset at the start of each cycle, so the first alert that fires plays its clip
                // and the later ones in the same cycle stay silent.
                soundPlayed = 0;
                SharedPreferences preferences = context.getSharedPreferences("credenciales", context.MODE_PRIVATE);
                // numero3 holds the digits matched against today's list. The check runs only when
                // ciudad_usuario is set and tipo_combustible is exactly 'Diesel' or 'Gasolina';
                // any other fuel value skips it.
                String digitos = preferences.getString("numero3", "").trim();
                String ciudad = preferences.getString("ciudad_usuario","").trim();
                String combustible = preferences.getString("tipo_combustible","").trim();
                String SN_PYP = preferences.getString("SN_PYP","").trim();

                if (digitos != "" && ciudad != "" && (combustible.equals("Diesel") || combustible.equals("Gasolina"))) {
                    String ppHoy = "";
                    Calendar calendario2 = Calendar.getInstance();

                    // The weekday is read again from the current clock here, not from the captured
                    // dayOfWeek. A reply that arrives just after midnight therefore looks up the
                    // new day's list.
                    int ndia = calendario2.get(Calendar.DAY_OF_WEEK);
                    int index = -1;

                    String nombreId = "";
                    // Maps Calendar's weekday to the key that the pyp reply stored. For example,
                    // WEDNESDAY (4) selects PP_MIERCOLES.
                    if (ndia == Calendar.SUNDAY) {
                        nombreId = "PP_DOMINGO";
                    } else if (ndia == Calendar.MONDAY) {
                        nombreId = "PP_LUNES";
                    } else if (ndia == Calendar.TUESDAY) {
                        nombreId = "PP_MARTES";
                    } else if (ndia == Calendar.WEDNESDAY) {
                        nombreId = "PP_MIERCOLES";
                    } else if (ndia == Calendar.THURSDAY) {
                        nombreId = "PP_JUEVES";
                    } else if (ndia == Calendar.FRIDAY) {
                        nombreId = "PP_VIERNES";
                    } else if (ndia == Calendar.SATURDAY) {
                        nombreId = "PP_SABADO";
                    }

                    if (!nombreId.isEmpty()) {
                        ppHoy = preferences.getString(nombreId, "").trim();
                        // indexOf searches for the whole stored digit string inside today's list.
                        // For example, digits '7' in list '6789' give index 1. Digits '12' match
                        // only if '1' and '2' appear next to each other in that order. A list
                        // without the digits gives -1 and no notice.
                        index = ppHoy.indexOf(digitos);
                    }
                    if (index != -1) {
                        // A match marks that a specific alert applies. The index-12 block later
                        // recomputes this on its own.
                        notificar = "NO";

                        // The notice is shown only while SN_PYP is 'S'. The match above still sets
                        // notificar in either case.
                        if(SN_PYP.equals("S")) {
                            String digPyP = "";
                            // Builds a comma-separated copy of today's list, one character per
                            // entry. For ppHoy '12', i=0 gives '1'; i=1 starts from '1' and
                            // appends ', ' and '2', giving '1, 2'. A third character '3' then
                            // gives '1, 2, 3'.
                            for (int i = 0; i<ppHoy.length(); i++) {
                                StringBuilder builder;
                                if (i == 0) {
                                    builder = new StringBuilder();
                                } else{
                                    builder = new StringBuilder().append(digPyP);
                                    digPyP = ", ";
                                }

                                digPyP = builder.append(digPyP).append(ppHoy.charAt(i)).toString();
                            }

                            // mensaje heads both the inbox lines and the big-text body. titulo1 to
                            // titulo3 follow it as extra inbox lines and may be empty.
                            String mensaje = "Hoy tienen Pico & Placa los terminados en: " + digPyP;
                            String titulo1 = preferences.getString("PP_TITULO1", "").trim();
                            String titulo2 = preferences.getString("PP_TITULO2", "").trim();
                            String titulo3 = preferences.getString("PP_TITULO3", "").trim();

                            // soundPlayed was just reset above, so a match plays this clip once
                            // per cycle, before any expiry alert can play its own.
                            if (soundPlayed == 0) {
                                MediaPlayer.create(context, R.raw.pyp_lola).start();
                                soundPlayed = 1;
                            }

                            Uri sounduri = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.notificacion_lola);
                            Intent intent = new Intent(context, Procedimientos.class);
                            int pending_flag = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
                            // Unlike the other notices, tapping this one sends a broadcast to
                            // Procedimientos with request code 123. Recent Android releases
                            // require a mutability flag such as FLAG_IMMUTABLE.
                            // FLAG_UPDATE_CURRENT refreshes an existing PendingIntent that has the
                            // same intent and code.
                            PendingIntent pintent = PendingIntent.getBroadcast(context, 123, intent, pending_flag);

                            // Every notice in this class is posted on channel CH_ID, which is
                            // created just before each notify call.
                            NotificationBuilder builder = new NotificationBuilder(context, "CH_ID");
                            builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(),
                                    R.drawable.picoplaca));
                            builder.notification.icon = R.drawable.carro2;
                            builder.setContentTitle("Pico y Placa");
                            NotificationStyle inboxStyle = new NotificationStyle(1);
                            inboxStyle.addLine(mensaje);
                            inboxStyle.addLine(titulo1);
                            inboxStyle.addLine(titulo2);
                            inboxStyle.addLine(titulo3);
                            builder.setStyle(inboxStyle);

                            builder.setContentText(mensaje);

                            NotificationStyle inboxStyle2 = new NotificationStyle(0);
                            inboxStyle2.bigText(mensaje);
                            builder.setStyle(inboxStyle2);

                            builder.color = Color.BLUE;
                            // when stamps the notice with the posting time, which the system uses
                            // for ordering and display.
                            builder.notification.when = System.currentTimeMillis();
                            builder.enableAutoCancel();
                            builder.setSound(sounduri);

                            // The same PendingIntent serves both as an action button and as the
                            // tap target.
                            builder.actions.add(new NotificationAction(pintent));
                            builder.contentIntent = pintent;
                            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                            if (sounduri != null) {
                                // createNotificationChannel must run before anything is posted on
                                // CH_ID. Calling it again with the same id keeps the channel's
                                // existing importance and sound, so only the settings from its
                                // first creation take effect.
                                manager.createNotificationChannel(AlertHelper.channel("CH_ID", "Alertas", NotificationManager.IMPORTANCE_HIGH, null,
                                        AlertHelper.audioAttributes(builder, AudioAttributes.USAGE_ALARM, AudioAttributes.CONTENT_TYPE_SONIFICATION)));
                            }
                            // Id 99 is the pico y placa slot. Posting again with the same id
                            // replaces the earlier notice instead of adding a second one.
                            manager.notify(99, builder.build());

                            NotificationManager manager2 = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                            // Id 0 holds the 'Novedades' fallback. A specific alert removes it so
                            // the two are not shown together.
                            manager2.cancel(0);
                        }
                    }
                }

                // On the 6th reply of a cycle, each expiry, version, help and promotional check
                // runs. Each one that applies sets notificar to 'NO', and all except
                // checkPpMessages post their own notice.
                if(BuildInfo.index == 6){
                    notifyExtintor(context);
                    notifyLicencia(context);
                    notifyTecnomecanica(context);
                    notifySoat(context);
                    notifySeguro(context);
                    notifyVersion(context);
                    notifyAyuda(context);
                    checkPpMessages(context);
                }
                // The 12th reply runs the same checks and then decides whether to show the
                // 'Novedades' fallback.
                if(BuildInfo.index == 12){
                    notifyExtintor(context);
                    notifyLicencia(context);
                    notifyTecnomecanica(context);
                    notifySoat(context);
                    notifySeguro(context);
                    notifyVersion(context);
                    notifyAyuda(context);
                    checkPpMessages(context);
                    // Set after the calls above, so whatever they wrote into notificar is
                    // discarded and only the checks that follow decide the fallback.
                    notificar="SI";

                    SharedPreferences prefs = context.getSharedPreferences("credenciales", context.MODE_PRIVATE);
                    // Each block below reads a stored expiry date again and clears notificar when
                    // unitsSince returns -15 or more, the same threshold the notify methods use
                    // before posting.
                    String f_extintor = prefs.getString("fechaExtintor", "sin definir aun");
                    if(f_extintor != "sin definir aun"){
                        DateFormat formato = new SimpleDateFormat("dd/MM/yyyy");
                        Date fechaVencimiento = null;
                        Date fechaEvento = new Date();
                        try {
                            fechaVencimiento = formato.parse(f_extintor);
                        } catch (ParseException ex) {
                            ex.printStackTrace();
                        }
                        //Comparar;
                        long diferencia = AlertHelper.unitsSince(fechaVencimiento, fechaEvento.getTime(), 1000, 3600, 24);
                        if(diferencia >= -15){
                            notificar="NO";
                        }
                    }
                    String sfechaTecnomecanica = prefs.getString("fechaTecnomecanica", "Fecha sin definir aun");
                    if(sfechaTecnomecanica != "Fecha sin definir aun"){
                        DateFormat formato = new SimpleDateFormat("dd/MM/yyyy");
                        Date fechaVencimiento = null;
                        Date fechaEvento = new Date();
                        try {
                            fechaVencimiento = formato.parse(sfechaTecnomecanica);
                        } catch (ParseException ex) {
                            ex.printStackTrace();
                        }
                        //Comparar;
                        long diferencia = AlertHelper.unitsSince(fechaVencimiento, fechaEvento.getTime(), 1000, 3600, 24);
                        if(diferencia >= -15){
                            notificar="NO";
                        }
                    }

                    // The stored values are read again into the same locals. The pico y placa
                    // match here ignores SN_PYP, so a match suppresses the fallback even when the
                    // pico y placa notice itself was not shown.
                    digitos = prefs.getString("numero3", "").trim();
                    ciudad = prefs.getString("ciudad_usuario","").trim();
                    combustible = prefs.getString("tipo_combustible","").trim();
                    SN_PYP = prefs.getString("SN_PYP","").trim();
                    if (digitos != "" && ciudad != "" && (combustible.equals("Diesel") || combustible.equals("Gasolina"))) {

                        String ppHoy = "";
                        Calendar calendario2 = Calendar.getInstance();

                        int ndia = calendario2.get(Calendar.DAY_OF_WEEK);
                        int index = -1;
                        String nombreId = "";
                        if (ndia == Calendar.SUNDAY) {
                            nombreId = "PP_DOMINGO";
                        } else if (ndia == Calendar.MONDAY) {
                            nombreId = "PP_LUNES";
                        } else if (ndia == Calendar.TUESDAY) {
                            nombreId = "PP_MARTES";
                        } else if (ndia == Calendar.WEDNESDAY) {
                            nombreId = "PP_MIERCOLES";
                        } else if (ndia == Calendar.THURSDAY) {
                            nombreId = "PP_JUEVES";
                        } else if (ndia == Calendar.FRIDAY) {
                            nombreId = "PP_VIERNES";
                        } else if (ndia == Calendar.SATURDAY) {
                            nombreId = "PP_SABADO";
                        }

                        if (!nombreId.isEmpty()) {
                            ppHoy = prefs.getString(nombreId, "").trim();
                            index = ppHoy.indexOf(digitos);
                        }
                        if (index != -1) {
                            notificar = "NO";
                        }
                    }

                    String fechaSoat = prefs.getString("fechaSoat", "Fecha sin definir aun");
                    if(fechaSoat != "Fecha sin definir aun"){
                        DateFormat formato = new SimpleDateFormat("dd/MM/yyyy");
                        Date fechaVencimiento = null;
                        Date fechaEvento = new Date();
                        try {
                            fechaVencimiento = formato.parse(fechaSoat);
                        } catch (ParseException ex) {
                            ex.printStackTrace();
                        }
                        //Comparar;
                        long diferencia = AlertHelper.unitsSince(fechaVencimiento, fechaEvento.getTime(), 1000, 3600, 24);
                        if(diferencia >= -15){
                            notificar="NO";
                        }
                    }
                    String fechaSeguro = prefs.getString("fechaSeguro", "Fecha sin definir aun");
                    if(fechaSeguro != "Fecha sin definir aun"){
                        DateFormat formato = new SimpleDateFormat("dd/MM/yyyy");
                        Date fechaVencimiento = null;
                        Date fechaEvento = new Date();
                        try {
                            fechaVencimiento = formato.parse(fechaSeguro);
                        } catch (ParseException ex) {
                            ex.printStackTrace();
                        }
                        //Comparar;
                        long diferencia = AlertHelper.unitsSince(fechaVencimiento, fechaEvento.getTime(), 1000, 3600, 24);
                        if(diferencia >= -15){
                            notificar="NO";
                        }
                    }
                    String fechaLicencia = prefs.getString("fechaLicencia", "31/03/2021");
                    if(fechaLicencia != ""){
                        DateFormat formato = new SimpleDateFormat("dd/MM/yyyy");
                        Date fechaVencimiento = null;
                        Date fechaEvento = new Date();
                        try {
                            fechaVencimiento = formato.parse(fechaLicencia);
                        } catch (ParseException ex) {
                            ex.printStackTrace();
                        }
                        //Comparar;
                        long diferencia = AlertHelper.unitsSince(fechaVencimiento, fechaEvento.getTime(), 1000, 3600, 24);
                        if(diferencia >= -15){
                            notificar="NO";
                        }
                    }
                    // These repeat checkPpMessages' condition: p_e must be 'A', and p_u, p_t and
                    // p_m must each be longer than one character after trimming. The defaults all
                    // pass the length test, so when these keys are absent only p_e decides.
                    String p_e = prefs.getString("p_e", "N").trim();
                    String p_u = prefs.getString("p_u", "https://www.assistant.example").trim();
                    String p_t = prefs.getString("p_t", "Hola!").trim();
                    String p_m = prefs.getString("p_m", "Soy Lola, tu asistente").trim();
                    if(p_e.equals("A") && p_u.trim().length() > 1 && p_t.trim().length() > 1 && p_m.trim().length() > 1){
                        notificar="NO";

                    }
                    String m_e = prefs.getString("m_e", "N").trim();

                    // Same test as notifyAyuda: m_e equal to 'A' or 'B' means the help message is
                    // active.
                    if(m_e.equals("A") || m_e.equals("B")){
                        notificar="NO";
                    }

                    String f_v = BuildInfo.BUILD_DATE;
                    if(f_v != ""){
                        DateFormat formato = new SimpleDateFormat("dd/MM/yyyy");
                        Date fechaVencimiento = null;
                        Date fechaEvento = new Date();
                        try {
                            fechaVencimiento = formato.parse(f_v);
                        } catch (ParseException ex) {
                            ex.printStackTrace();
                        }
                        //Comparar;
                        long diferencia = AlertHelper.unitsSince(fechaVencimiento, fechaEvento.getTime(), 1000, 3600, 24);
                        if(diferencia >= 700){
                            notificar="NO";
                        }
                    }

                    // The fallback is shown only when no check above applied. All of this app's
                    // notifications are cleared first, and then 'Novedades' is posted under id 0.
                    if(notificar.equals("SI")){
                        // limite_lola is used only for this fallback notice; the other notices use
                        // notificacion_lola or camara_lola.
                        Uri sounduri = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.limite_lola);
                        Intent resultIntent = new Intent(context, MainActivity.class);

                        // TaskStackBuilder places MainActivity's declared parent activities
                        // beneath it, so Back from the opened screen follows that hierarchy.
                        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
                        stackBuilder.addNextIntentWithParentStack(resultIntent);

                        int pending_flag = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
                        PendingIntent pendingIntent;
                        // Every MainActivity PendingIntent in this class uses request code 0. They
                        // therefore resolve to the same PendingIntent, which FLAG_UPDATE_CURRENT
                        // updates each time.
                        pendingIntent = stackBuilder.getPendingIntent(0, pending_flag);

                        NotificationBuilder builder = new NotificationBuilder(context, "CH_ID");
                        builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(),
                                R.drawable.asistente));
                        builder.notification.icon = R.drawable.carro2;
                        builder.setContentTitle("Novedades");
                        builder.setContentText("Hola!, soy Lola, tu asistente, por el momento sin novedades");
                        builder.color = Color.BLUE;
                        builder.notification.when = System.currentTimeMillis();
                        builder.enableAutoCancel();
                        builder.setSound(sounduri);
                        builder.contentIntent = pendingIntent;
                        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                        if (sounduri != null) {
                            manager.createNotificationChannel(AlertHelper.channel("CH_ID", "Alertas", NotificationManager.IMPORTANCE_HIGH, null,
                                    AlertHelper.audioAttributes(builder, AudioAttributes.USAGE_ALARM, AudioAttributes.CONTENT_TYPE_SONIFICATION)));
                        }
                        NotificationManager manager2 = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                        // cancelAll runs before notify, so the fallback posted next is not removed
                        // by it.
                        manager2.cancelAll();
                        manager.notify(0, builder.build());

                    } else{
                        NotificationManager manager2 = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                        // At least one check applied, so any older fallback notice is removed.
                        manager2.cancel(0);
                    }
                    // Restarts the cycle; the next reply in this branch brings the count to 1.
                    BuildInfo.index = 0;
                }

            }
            // In hours 4 and 5, only the pico y placa notice is considered. There is no SN_PYP
            // gate and no spoken clip here, and BuildInfo.index is left unchanged.
            if (hourOfDay >= 4 && hourOfDay <= 5 && dayOfWeek != Calendar.SUNDAY) {
                SharedPreferences preferences = context.getSharedPreferences("credenciales", context.MODE_PRIVATE);
                String digitos = preferences.getString("numero3", "").trim();
                String ciudad = preferences.getString("ciudad_usuario","").trim();
                String combustible = preferences.getString("tipo_combustible","").trim();

                if (digitos != "" && ciudad != "" && (combustible.equals("Diesel") || combustible.equals("Gasolina"))) {
                    String ppHoy = "";
                    Calendar calendario2 = Calendar.getInstance();

                    int ndia = calendario2.get(Calendar.DAY_OF_WEEK);
                    int index = -1;

                    String nombreId = "";
                    if (ndia == Calendar.SUNDAY) {
                        nombreId = "PP_DOMINGO";
                    } else if (ndia == Calendar.MONDAY) {
                        nombreId = "PP_LUNES";
                    } else if (ndia == Calendar.TUESDAY) {
                        nombreId = "PP_MARTES";
                    } else if (ndia == Calendar.WEDNESDAY) {
                        nombreId = "PP_MIERCOLES";
                    } else if (ndia == Calendar.THURSDAY) {
                        nombreId = "PP_JUEVES";
                    } else if (ndia == Calendar.FRIDAY) {
                        nombreId = "PP_VIERNES";
                    } else if (ndia == Calendar.SATURDAY) {
                        nombreId = "PP_SABADO";
                    }

                    if (!nombreId.isEmpty()) {
                        ppHoy = preferences.getString(nombreId, "").trim();
                        index = ppHoy.indexOf(digitos);
                    }
                    if (index != -1) {
                        notificar = "NO";
                        String digPyP = "";
                        for (int i = 0; i<ppHoy.length(); i++) {
                            StringBuilder builder;
                            if (i == 0) {
                                builder = new StringBuilder();
                            } else{
                                builder = new StringBuilder().append(digPyP);
                                digPyP = ", ";
                            }

                            digPyP = builder.append(digPyP).append(ppHoy.charAt(i)).toString();
                        }

                        String mensaje = "Hoy tienen Pico & Placa los terminados en: " + digPyP;
                        String titulo1 = preferences.getString("PP_TITULO1", "").trim();
                        String titulo2 = preferences.getString("PP_TITULO2", "").trim();
                        String titulo3 = preferences.getString("PP_TITULO3", "").trim();
                        Uri sounduri = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.notificacion_lola);
                        // Here a tap opens MainActivity through the task stack, while the 6–21
                        // notice sends a broadcast to Procedimientos instead.
                        Intent resultIntent = new Intent(context, MainActivity.class);

                        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
                        stackBuilder.addNextIntentWithParentStack(resultIntent);
                        int pending_flag = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
                        PendingIntent pendingIntent = stackBuilder.getPendingIntent(0, pending_flag);

                        NotificationBuilder builder = new NotificationBuilder(context, "CH_ID");
                        builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(),
                                R.drawable.picoplaca));
                        builder.notification.icon = R.drawable.carro2;
                        builder.setContentTitle("Pico y Placa");
                        NotificationStyle inboxStyle = new NotificationStyle(1);
                        inboxStyle.addLine(mensaje);
                        inboxStyle.addLine(titulo1);
                        inboxStyle.addLine(titulo2);
                        inboxStyle.addLine(titulo3);
                        builder.setStyle(inboxStyle);

                        builder.setContentText(mensaje);

                        NotificationStyle inboxStyle2 = new NotificationStyle(0);
                        inboxStyle2.bigText(mensaje);
                        builder.setStyle(inboxStyle2);

                        builder.color = Color.BLUE;
                        builder.notification.when = System.currentTimeMillis();
                        builder.enableAutoCancel();
                        builder.setSound(sounduri);
                        builder.contentIntent = pendingIntent;
                        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                        if (sounduri != null) {
                            manager.createNotificationChannel(AlertHelper.channel("CH_ID", "Alertas", NotificationManager.IMPORTANCE_HIGH, null,
                                    AlertHelper.audioAttributes(builder, AudioAttributes.USAGE_ALARM, AudioAttributes.CONTENT_TYPE_SONIFICATION)));
                        }
                        // Uses the same id 99 as the later-hour notice, so a post from the 6–21
                        // branch replaces this one.
                        manager.notify(99, builder.build());

                        NotificationManager manager2 = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                        manager2.cancel(0);
                    }
                }
            }
        }
    }

    //Propiedades usadas para formar las notificaciones
    public int soundPlayed = 0;
    /**
     * Copies of the stored promotional values, filled by checkPpMessages before it starts
     * AlertTask with this instance. They stay empty until that method runs.
     */
    public String p_e = "";
    public String p_u = "";
    public String p_t = "";
    public String p_m = "";
    /**
     * 1 while the services request is pending, and 2 once requestPicoPlacaUpdate has queued the
     * weekday request. onResponse branches on this value.
     */
    public int requestType = 1;

    /**
     * Holds 'SI' or 'NO'. Any alert that applies sets 'NO', and the index-12 block reads it to
     * decide whether to show the fallback.
     */
    public String notificar = "SI";
    /**
     * Copies of the weekday and hour captured in onReceive; both are 0 until onReceive runs.
     */
    public int dayOfWeek = 0;
    public int hourOfDay = 0;

    /**
     * Reads fechaExtintor, with a fixed default when the key is absent, and parses it as
     * day/month/year. When unitsSince returns -15 or more, it posts an 'Extintor' notice under id
     * 33 and picks the text by the result's sign. For example, -3 gives 'Extintor próximo a
     * vencer', 0 gives 'Extintor vence hoy' and 4 gives 'Extintor vencido'.
     */
    public final void notifyExtintor(Context context){
        String expireDate;
        SharedPreferences preferences = context.getSharedPreferences("credenciales", context.MODE_PRIVATE);
        expireDate = preferences.getString("fechaExtintor", "31/03/2021");

        if(expireDate != ""){
            // SimpleDateFormat is lenient by default, so out-of-range fields roll over; for
            // example, day 32 of a 31-day month becomes the first day of the next month.
            DateFormat formato = new SimpleDateFormat("dd/MM/yyyy");
            Date fechaEvento =  new Date();
            Date fechaVence = null;
            try {
                fechaVence = formato.parse(expireDate);
            } catch (ParseException ex) {
                ex.printStackTrace();
            }
            //Comparar;
            long diferencia = AlertHelper.unitsSince(fechaVence, fechaEvento.getTime(), 1000, 3600, 24);
            if(diferencia >= -15){
                notificar = "NO";
                String notificacionMensaje = "";
                if(diferencia < 0){
                    notificacionMensaje = "Extintor próximo a vencer";
                }else if(diferencia == 0){
                    notificacionMensaje = "Extintor vence hoy";
                }else if(diferencia > 0) {
                    notificacionMensaje = "Extintor vencido";
                }

                //Mandar notificacion
                if(soundPlayed == 0){
                    MediaPlayer.create(context, R.raw.notificacion_lola).start();
                    soundPlayed = 1;
                }

                Uri sounduri = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.camara_lola);
                Intent resultIntent = new Intent(context, MainActivity.class);

                TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
                stackBuilder.addNextIntentWithParentStack(resultIntent);

                int pending_flag = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
                PendingIntent pendingIntent = stackBuilder.getPendingIntent(0, pending_flag);

                NotificationBuilder builder = new NotificationBuilder(context, "CH_ID");
                builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(),
                        R.drawable.extintor));
                builder.notification.icon = R.drawable.carro2;
                builder.setContentTitle("Extintor");

                builder.setContentText(notificacionMensaje);

                NotificationStyle inboxStyle = new NotificationStyle(0);
                inboxStyle.bigText(notificacionMensaje);
                builder.setStyle(inboxStyle);

                builder.color = Color.BLUE;
                builder.notification.when = System.currentTimeMillis();
                builder.enableAutoCancel();
                builder.setSound(sounduri);
                builder.contentIntent = pendingIntent;
                NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                if (sounduri != null) {
                    manager.createNotificationChannel(AlertHelper.channel("CH_ID", "Alertas", NotificationManager.IMPORTANCE_HIGH, null,
                            AlertHelper.audioAttributes(builder, AudioAttributes.USAGE_ALARM, AudioAttributes.CONTENT_TYPE_SONIFICATION)));
                }
                // Each kind of alert has its own id, so this notice sits alongside the other
                // expiry notices and only replaces an earlier Extintor notice.
                manager.notify(33, builder.build());

                NotificationManager manager2 = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                // Removes the 'Novedades' fallback, if it is shown, since a specific alert now
                // applies.
                manager2.cancel(0);
            }
        }
    }

    /**
     * Same flow as notifyExtintor, but for fechaLicencia. It posts 'Licencia' under id 55 with the
     * feminine forms of the messages.
     */
    public final void notifyLicencia(Context context){
        String expireDate;
        SharedPreferences preferences = context.getSharedPreferences("credenciales", context.MODE_PRIVATE);
        expireDate = preferences.getString("fechaLicencia", "31/03/2021");

        if(expireDate != ""){
            DateFormat formato = new SimpleDateFormat("dd/MM/yyyy");
            Date fechaEvento =  new Date();
            Date fechaVence = null;
            try {
                fechaVence = formato.parse(expireDate);
            } catch (ParseException ex) {
                ex.printStackTrace();
            }
            //Comparar;
            long diferencia = AlertHelper.unitsSince(fechaVence, fechaEvento.getTime(), 1000, 3600, 24);
            // For example, a result of 0 shows 'Licencia vence hoy', 5 shows 'Licencia vencida',
            // and -16 posts nothing and leaves notificar unchanged.
            if(diferencia >= -15){
                notificar="NO";
                String notificacionMensaje = "";
                if(diferencia < 0){
                    notificacionMensaje = "Licencia próxima a vencer";
                }else if(diferencia == 0){
                    notificacionMensaje = "Licencia vence hoy";
                }else if(diferencia > 0) {
                    notificacionMensaje = "Licencia vencida";
                }

                //Mandar notificacion
                if(soundPlayed == 0){
                    MediaPlayer.create(context, R.raw.notificacion_lola).start();
                    soundPlayed = 1;
                }
                Uri sounduri = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.camara_lola);
                Intent resultIntent = new Intent(context, MainActivity.class);

                TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
                stackBuilder.addNextIntentWithParentStack(resultIntent);

                int pending_flag = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
                PendingIntent pendingIntent = stackBuilder.getPendingIntent(0, pending_flag);

                NotificationBuilder builder = new NotificationBuilder(context, "CH_ID");
                builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(),
                        R.drawable.licencia));
                builder.notification.icon = R.drawable.carro2;
                builder.setContentTitle("Licencia");
                builder.setContentText(notificacionMensaje);

                NotificationStyle inboxStyle = new NotificationStyle(0);
                inboxStyle.bigText(notificacionMensaje);
                builder.setStyle(inboxStyle);

                builder.color = Color.BLUE;
                builder.notification.when = System.currentTimeMillis();
                builder.enableAutoCancel();
                builder.setSound(sounduri);
                builder.contentIntent = pendingIntent;
                NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                if (sounduri != null) {
                    manager.createNotificationChannel(AlertHelper.channel("CH_ID", "Alertas", NotificationManager.IMPORTANCE_HIGH, null,
                            AlertHelper.audioAttributes(builder, AudioAttributes.USAGE_ALARM, AudioAttributes.CONTENT_TYPE_SONIFICATION)));
                }
                manager.notify(55, builder.build());

                NotificationManager manager2 = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                manager2.cancel(0);
            }
        }
    }

    /**
     * When m_e is 'A' or 'B', shows the stored m_1 as the title and m_2 as the text under id 66.
     * Both fall back to built-in texts when absent, and a tap opens the ayuda screen instead of
     * MainActivity.
     */
    public final void notifyAyuda(Context context){
        String m_1;
        String m_2;
        String m_e;
        SharedPreferences preferences = context.getSharedPreferences("credenciales", context.MODE_PRIVATE);
        m_1 = preferences.getString("m_1", "Hola, soy Lola, su asistente").trim();
        String mensaje1 = "Si tiene alguna sugerencia, duda o inquietud, comuníquese con nosotros a traves " +
                "de alguno de nuestros canales (Whatsapp, Gmail, Twitter) en la pantalla Ajustes Opción Contáctanos";
        m_2 = preferences.getString("m_2", mensaje1).trim();
        m_e = preferences.getString("m_e", "N").trim();

        // Any other m_e, including the default 'N' used when the key is absent, posts nothing and
        // leaves notificar unchanged.
        if(m_e.equals("A") || m_e.equals("B")){
            notificar="NO";
            //Mandar notificacion
            if(soundPlayed == 0){
                MediaPlayer.create(context, R.raw.notificacion_lola).start();
                soundPlayed = 1;
            }
            Uri sounduri = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.camara_lola);

            // ayuda is a different component from MainActivity, so this PendingIntent stays
            // distinct even though it also uses request code 0.
            Intent resultIntent = new Intent(context, ayuda.class);

            TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
            stackBuilder.addNextIntentWithParentStack(resultIntent);

            int pending_flag = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
            PendingIntent pendingIntent = stackBuilder.getPendingIntent(0, pending_flag);

            NotificationBuilder builder = new NotificationBuilder(context, "CH_ID");
            builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(),
                    R.drawable.asistente));
            builder.notification.icon = R.drawable.carro2;
            builder.setContentTitle(m_1);
            builder.setContentText(m_2);

            NotificationStyle inboxStyle = new NotificationStyle(0);
            inboxStyle.bigText(m_2);
            builder.setStyle(inboxStyle);

            builder.color = Color.BLUE;
            builder.notification.when = System.currentTimeMillis();
            builder.enableAutoCancel();
            builder.setSound(sounduri);
            builder.contentIntent = pendingIntent;
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (sounduri != null) {
                manager.createNotificationChannel(AlertHelper.channel("CH_ID", "Alertas", NotificationManager.IMPORTANCE_HIGH, null,
                        AlertHelper.audioAttributes(builder, AudioAttributes.USAGE_ALARM, AudioAttributes.CONTENT_TYPE_SONIFICATION)));
            }
            manager.notify(66, builder.build());

            NotificationManager manager2 = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            manager2.cancel(0);
        }
    }

    /**
     * Queues the weekday-list request for the stored city and switches requestType to 2, so its
     * reply takes the alert branch of onResponse. A blank or absent city sends nothing and leaves
     * requestType at 1.
     */
    public final void requestPicoPlacaUpdate(Context context){
        SharedPreferences preferences = context.getSharedPreferences("credenciales", context.MODE_PRIVATE);
        String ciudad = preferences.getString("ciudad_usuario","").trim();
        if(ciudad.trim().length() > 0) {
            String url = "https://assistant.example/actualizar_pyp.php?ciudad_usuario=" + ciudad;
            // As with the first request, only spaces are encoded; for example, a city 'a b'
            // becomes 'a%20b'.
            url = url.replace(" ", "%20");
            requestType = 2;
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(url, this, this);
            requestQueue.add(jsonObjectRequest);
        }
    }

    /**
     * Loads the promotional values into the fields. When p_e is 'A' and p_u, p_t and p_m are each
     * longer than one character, it clears notificar and starts an AlertTask on a fixed image URL,
     * passing this instance to it.
     */
    public final void checkPpMessages(Context context){
        SharedPreferences preferences = context.getSharedPreferences("credenciales", context.MODE_PRIVATE);
        p_e = preferences.getString("p_e", "N").trim();
        p_u = preferences.getString("p_u", "https://www.assistant.example").trim();
        p_t = preferences.getString("p_t", "Hola!").trim();
        p_m = preferences.getString("p_m", "Soy Lola, tu asistente").trim();
        // The length test is greater than one, so a single stored character such as '-' counts the
        // same as an empty value.
        if(p_e.equals("A") && p_u.trim().length() > 1 && p_t.trim().length() > 1 && p_m.trim().length() > 1){
            notificar="NO";
            String url = "https://assistant.example/imagenes/klmmlk.jpg";
            AlertTask alertTask = new AlertTask(this);
            alertTask.execute(url);
        }
    }
    /**
     * Same flow as notifyExtintor, but for fechaSeguro. It posts 'Seguro' under id 11.
     */
    public final void notifySeguro(Context context){
        String expireDate;
        SharedPreferences preferences = context.getSharedPreferences("credenciales", context.MODE_PRIVATE);
        expireDate = preferences.getString("fechaSeguro", "31/03/2021");

        if(expireDate != ""){
            DateFormat formato = new SimpleDateFormat("dd/MM/yyyy");
            Date fechaEvento =  new Date();
            Date fechaVence = null;
            try {
                fechaVence = formato.parse(expireDate);
            } catch (ParseException ex) {
                ex.printStackTrace();
            }
            //Comparar;
            long diferencia = AlertHelper.unitsSince(fechaVence, fechaEvento.getTime(), 1000, 3600, 24);
            // For example, a result of -20 falls below the threshold, so nothing is posted and
            // notificar keeps its value.
            if(diferencia >= -15){
                notificar="NO";
                String notificacionMensaje = "";
                if(diferencia < 0){
                    notificacionMensaje = "Seguro próximo a vencer";
                }else if(diferencia == 0){
                    notificacionMensaje = "Seguro vence hoy";
                }else if(diferencia > 0) {
                    notificacionMensaje = "Seguro vencido";
                }

                //Mandar notificacion
                if(soundPlayed == 0){
                    MediaPlayer.create(context, R.raw.notificacion_lola).start();
                    soundPlayed = 1;
                }
                Uri sounduri = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.camara_lola);
                Intent resultIntent = new Intent(context, MainActivity.class);

                TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
                stackBuilder.addNextIntentWithParentStack(resultIntent);

                int pending_flag = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
                PendingIntent pendingIntent = stackBuilder.getPendingIntent(0, pending_flag);

                NotificationBuilder builder = new NotificationBuilder(context, "CH_ID");
                builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(),
                        R.drawable.seguro));
                builder.notification.icon = R.drawable.carro2;
                builder.setContentTitle("Seguro");

                builder.setContentText(notificacionMensaje);

                NotificationStyle inboxStyle = new NotificationStyle(0);
                inboxStyle.bigText(notificacionMensaje);
                builder.setStyle(inboxStyle);

                builder.color = Color.BLUE;
                builder.notification.when = System.currentTimeMillis();
                builder.enableAutoCancel();
                builder.setSound(sounduri);
                builder.contentIntent = pendingIntent;
                NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                if (sounduri != null) {
                    manager.createNotificationChannel(AlertHelper.channel("CH_ID", "Alertas", NotificationManager.IMPORTANCE_HIGH, null,
                            AlertHelper.audioAttributes(builder, AudioAttributes.USAGE_ALARM, AudioAttributes.CONTENT_TYPE_SONIFICATION)));
                }
                // Reposting under id 11 replaces an earlier Seguro notice, so a date that stays
                // due shows one notice, refreshed on each batch.
                manager.notify(11, builder.build());

                NotificationManager manager2 = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                manager2.cancel(0);
            }
        }
    }

    /**
     * Same flow as notifyExtintor, but for fechaSoat. It posts 'Soat' under id 44.
     */
    public final void notifySoat(Context context){
        String expireDate;
        SharedPreferences preferences = context.getSharedPreferences("credenciales", context.MODE_PRIVATE);
        expireDate = preferences.getString("fechaSoat", "31/03/2021");

        if(expireDate != ""){
            DateFormat formato = new SimpleDateFormat("dd/MM/yyyy");
            Date fechaEvento =  new Date();
            Date fechaVence = null;
            try {
                fechaVence = formato.parse(expireDate);
            } catch (ParseException ex) {
                ex.printStackTrace();
            }
            //Comparar;
            long diferencia = AlertHelper.unitsSince(fechaVence, fechaEvento.getTime(), 1000, 3600, 24);
            // For example, -15 is the first result that posts, with 'Soat próximo a vencer'; -16
            // posts nothing.
            if(diferencia >= -15){
                notificar="NO";
                String notificacionMensaje = "";
                if(diferencia < 0){
                    notificacionMensaje = "Soat próximo a vencer";
                }else if(diferencia == 0){
                    notificacionMensaje = "Soat vence hoy";
                }else if(diferencia > 0) {
                    notificacionMensaje = "Soat vencido";
                }

                //Mandar notificacion
                if(soundPlayed == 0){
                    MediaPlayer.create(context, R.raw.notificacion_lola).start();
                    soundPlayed = 1;
                }
                Uri sounduri = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.camara_lola);
                Intent resultIntent = new Intent(context, MainActivity.class);

                TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
                stackBuilder.addNextIntentWithParentStack(resultIntent);

                int pending_flag = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
                PendingIntent pendingIntent = stackBuilder.getPendingIntent(0, pending_flag);

                NotificationBuilder builder = new NotificationBuilder(context, "CH_ID");
                builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(),
                        R.drawable.soat));
                builder.notification.icon = R.drawable.carro2;
                builder.setContentTitle("Soat");

                builder.setContentText(notificacionMensaje);

                NotificationStyle inboxStyle = new NotificationStyle(0);
                inboxStyle.bigText(notificacionMensaje);
                builder.setStyle(inboxStyle);

                builder.color = Color.BLUE;
                builder.notification.when = System.currentTimeMillis();
                builder.enableAutoCancel();
                builder.setSound(sounduri);
                builder.contentIntent = pendingIntent;
                NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                if (sounduri != null) {
                    manager.createNotificationChannel(AlertHelper.channel("CH_ID", "Alertas", NotificationManager.IMPORTANCE_HIGH, null,
                            AlertHelper.audioAttributes(builder, AudioAttributes.USAGE_ALARM, AudioAttributes.CONTENT_TYPE_SONIFICATION)));
                }
                manager.notify(44, builder.build());

                NotificationManager manager2 = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                manager2.cancel(0);
            }
        }
    }

    /**
     * Same flow as notifyExtintor, but for fechaTecnomecanica. It posts 'Tecnomecanica' under id
     * 22 with the feminine forms of the messages.
     */
    public final void notifyTecnomecanica(Context context){
        String expireDate;
        SharedPreferences preferences = context.getSharedPreferences("credenciales", context.MODE_PRIVATE);
        expireDate = preferences.getString("fechaTecnomecanica", "31/03/2021");

        if(expireDate != ""){
            DateFormat formato = new SimpleDateFormat("dd/MM/yyyy");
            Date fechaEvento =  new Date();
            Date fechaVence = null;
            try {
                fechaVence = formato.parse(expireDate);
            } catch (ParseException ex) {
                ex.printStackTrace();
            }
            //Comparar;
            long diferencia = AlertHelper.unitsSince(fechaVence, fechaEvento.getTime(), 1000, 3600, 24);
            if(diferencia >= -15){
                notificar="NO";
                String notificacionMensaje = "";
                if(diferencia < 0){
                    notificacionMensaje = "Tecnomecanica próxima a vencer";
                }else if(diferencia == 0){
                    notificacionMensaje = "Tecnomecanica vence hoy";
                }else if(diferencia > 0) {
                    notificacionMensaje = "Tecnomecanica vencida";
                }

                //Mandar notificacion
                if(soundPlayed == 0){
                    // soundPlayed is shared with the other alerts, so this clip plays only when no
                    // earlier alert in the cycle has already played one.
                    MediaPlayer.create(context, R.raw.notificacion_lola).start();
                    soundPlayed = 1;
                }
                Uri sounduri = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.camara_lola);
                Intent resultIntent = new Intent(context, MainActivity.class);

                TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
                stackBuilder.addNextIntentWithParentStack(resultIntent);

                int pending_flag = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
                PendingIntent pendingIntent = stackBuilder.getPendingIntent(0, pending_flag);

                NotificationBuilder builder = new NotificationBuilder(context, "CH_ID");
                builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(),
                        R.drawable.tecnomecanica));
                builder.notification.icon = R.drawable.carro2;
                builder.setContentTitle("Tecnomecanica");

                builder.setContentText(notificacionMensaje);

                NotificationStyle inboxStyle = new NotificationStyle(0);
                inboxStyle.bigText(notificacionMensaje);
                builder.setStyle(inboxStyle);

                builder.color = Color.BLUE;
                builder.notification.when = System.currentTimeMillis();
                builder.enableAutoCancel();
                builder.setSound(sounduri);
                builder.contentIntent = pendingIntent;
                NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                if (sounduri != null) {
                    manager.createNotificationChannel(AlertHelper.channel("CH_ID", "Alertas", NotificationManager.IMPORTANCE_HIGH, null,
                            AlertHelper.audioAttributes(builder, AudioAttributes.USAGE_ALARM, AudioAttributes.CONTENT_TYPE_SONIFICATION)));
                }
                manager.notify(22, builder.build());

                NotificationManager manager2 = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                manager2.cancel(0);
            }
        }
    }

    /**
     * Compares the build date from BuildInfo with the current time. When unitsSince returns 1000
     * or more, it posts a fixed update notice under id 77. No stored preference is involved and
     * there is no split between due and overdue texts.
     */
    public final void notifyVersion(Context context){
        String f_v = BuildInfo.BUILD_DATE;
        if(f_v != ""){
            DateFormat formato = new SimpleDateFormat("dd/MM/yyyy");
            Date fechaVencimiento = null;
            Date fechaEvento = new Date();
            try {
                fechaVencimiento = formato.parse(f_v);
            } catch (ParseException ex) {
                ex.printStackTrace();
            }
            //Comparar;
            long diferencia = AlertHelper.unitsSince(fechaVencimiento, fechaEvento.getTime(), 1000, 3600, 24);
            // A single threshold applies: 999 posts nothing, while 1000 or more posts the same
            // text each time the batch runs.
            if(diferencia >= 1000){
                notificar="NO";
                //Mandar notificacion
                if(soundPlayed == 0){
                    MediaPlayer.create(context, R.raw.notificacion_lola).start();
                    soundPlayed = 1;
                }
                Uri sounduri = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.camara_lola);
                Intent resultIntent = new Intent(context, MainActivity.class);

                TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
                stackBuilder.addNextIntentWithParentStack(resultIntent);

                int pending_flag = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
                PendingIntent pendingIntent = stackBuilder.getPendingIntent(0, pending_flag);

                NotificationBuilder builder = new NotificationBuilder(context, "CH_ID");
                builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(),
                        R.drawable.actualizar_version));
                builder.notification.icon = R.drawable.carro2;
                builder.setContentTitle("Vesión");

                String notificacionMensaje = "La versión actual de LoLa instalada en este dispositivo esta desactualizada y dejara de ser" +
                        " soportada próximamente. Se sugiere actualizar a la versión actual para disfrutar de las ultimas funciones implementadas. (www.assistant.example/lola)";
                builder.setContentText(notificacionMensaje);

                NotificationStyle inboxStyle = new NotificationStyle(0);
                inboxStyle.bigText(notificacionMensaje);
                builder.setStyle(inboxStyle);

                builder.color = Color.BLUE;
                builder.notification.when = System.currentTimeMillis();
                builder.enableAutoCancel();
                builder.setSound(sounduri);
                builder.contentIntent = pendingIntent;
                NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                if (sounduri != null) {
                    manager.createNotificationChannel(AlertHelper.channel("CH_ID", "Alertas", NotificationManager.IMPORTANCE_HIGH, null,
                            AlertHelper.audioAttributes(builder, AudioAttributes.USAGE_ALARM, AudioAttributes.CONTENT_TYPE_SONIFICATION)));
                }
                manager.notify(77, builder.build());

                NotificationManager manager2 = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                // Like the other alerts, this removes the 'Novedades' fallback under id 0.
                manager2.cancel(0);
            }
        }
    }
}
