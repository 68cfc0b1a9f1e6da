/*
 * Keeps a foreground service that, on a START action, starts a TaskRunnable worker built with code
 * 12 and this service and shows an ongoing status notification, and that on STOP removes the
 * notification and stops itself. The static updateServices and updatePyp build query URLs from
 * values in the credenciales preferences and queue JSON requests on the Volley queue created in
 * onCreate, so both need a created service. Replies reach onResponse, which stores the parsed
 * fields back into the same preferences and switches updateMode to P after a services update and
 * back to S after a pyp update.
 */
package com.obritix.lola;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import app.alerts.TaskRunnable;

import com.android.volley.toolbox.Volley;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import notification.NotificationBuilder;
import notification.NotificationStyle;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One callback pair serves both requests. onResponse decides by updateMode, not by which request
 * answered. If both requests are in flight, a response can be parsed in the wrong mode.
 */
public class Servicio extends Service implements Response.Listener, Response.ErrorListener {

    public Thread worker = null;
    public String userId = "";
    /**
     * Starts at 0 and becomes 1 once a pyp reply has been stored.
     */
    public int ppStatus;
    public String city = "";

    /**
     * S means the next reply is parsed as the services payload; any other value means it is parsed
     * as the pyp payload.
     */
    public String updateMode = "S";

    /**
     * Created in onCreate; the static update methods add requests to it, so they must not run
     * before the service is created.
     */
    public RequestQueue requestQueue;


    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.i("S_Centinela", "Creating service-999");

        requestQueue = Volley.newRequestQueue(this);

        Toast.makeText(this, "onCreate servicio", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i("S_Centinela", "onDestroy Servicio-000");
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);

        // A sticky restart can deliver a null intent, and that case skips both actions.
        if (intent != null)
        {
            String action = intent.getAction();

            // Any other non-null action falls through both branches and only returns the default
            // start mode.
            if (action.equals("START")) {
                Log.i("S_Centinela", "onStartCommand Servicio jdoe start!");

                Intent notificationIntent = new Intent(this, MainActivity.class);

                TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);

                stackBuilder.addNextIntentWithParentStack(notificationIntent);

                PendingIntent pendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

                // A finished worker is replaced and a running one kept, so repeated START intents
                // leave one worker thread.
                if (worker == null || !worker.isAlive()) {
                    worker = new Thread(new TaskRunnable(12,this));
                    worker.start();
                }

                final String CHANNEL_ID = "com.exmaple.project";

                // Creating a channel that already exists keeps its existing settings, so repeated
                // START intents do not change it.
                NotificationChannel serviceChannel = new NotificationChannel(CHANNEL_ID, "Example Service Channel", NotificationManager.IMPORTANCE_DEFAULT);
                NotificationManager manager = getSystemService(NotificationManager.class);
                manager.createNotificationChannel(serviceChannel);

                NotificationBuilder notification = new NotificationBuilder(this, CHANNEL_ID);
                notification.setContentTitle("Monitoreando servicios");
                notification.setContentText("Hola!, soy LoLa tu asistente, estoy monitoreando sus servicios, si encuentro alguna novedad le aviso.");
                NotificationStyle textStyle = new NotificationStyle(0);
                textStyle.bigText("Hola!, soy LoLa tu asistente, estoy monitoreando sus servicios, si encuentro alguna novedad le aviso.");
                notification.setStyle(textStyle);
                notification.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.asistente_version));
                notification.notification.icon = R.drawable.carro2;
                notification.color = Color.BLUE;
                notification.contentIntent = pendingIntent;

                startForeground(1, notification.build());

                NotificationManager nMN = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                nMN.cancel(1);

            }
            else if (action.equals("STOP")) {
                Log.i("S_Centinela", "onStartCommand Servicio jdoe stop!");
                // Passing true also removes the notification before stopSelf ends the service.
                stopForeground(true);
                stopSelf();

                Toast.makeText(this, "Pasando por STOP", Toast.LENGTH_SHORT).show();

            }
        }

        // Every path, including a null intent, returns the default Service start mode.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onErrorResponse(VolleyError error)
    {
        Log.i("ERROR",error.toString());
    }

    @Override
    public void onResponse(Object result) {

        // Volley delivers the parsed JSON object on the main thread, so the toasts below can run
        // directly.
        JSONObject response = (JSONObject) result;
        JSONObject jSonObject;

        if (updateMode.equals("S")) {
            try
            {
                // Only the first array element is read. A missing or empty array throws
                // JSONException and lands in the catch.
                jSonObject = response.getJSONArray("servicios").getJSONObject(0);

                // optString returns an empty string for a missing key, so absent fields are stored
                // as empty strings instead of failing.
                String m_e = jSonObject.optString("me");
                String m_1 = jSonObject.optString("m1");
                String m_2 = jSonObject.optString("m2");
                String m_3 = jSonObject.optString("m3");
                String p_e = jSonObject.optString("pe");
                String p_u = jSonObject.optString("pu");
                String p_t = jSonObject.optString("pt");
                String p_m = jSonObject.optString("pm");
                String v_t = jSonObject.optString("vt");

                // When vt is F, pe is stored as N whatever the server sent; for example vt F with
                // pe S stores p_e as N.
                p_e = (v_t.equals("F")) ? "N" : p_e;
                // Both markers become slashes; for example a#####b$$$$$c is stored as a/b/c.
                p_u = p_u.replace("#####","/").replace("$$$$$","/");

                SharedPreferences preferencias = getSharedPreferences("credenciales", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = preferencias.edit();
                editor.putString("m_e", m_e);
                editor.putString("m_1", m_1);
                editor.putString("m_2",m_2);
                editor.putString("m_3",m_3);
                editor.putString("p_e",p_e);
                editor.putString("p_u",p_u);
                editor.putString("p_t",p_t);
                editor.putString("p_m",p_m);
                editor.putString("v_t", v_t);
                // commit writes synchronously on the main thread before the mode switch below.
                editor.commit();
                // The mode changes only after a successful parse, so a failed services reply
                // leaves S and the next reply is again read as services.
                updateMode = "P";

                Toast.makeText(this, " Si se pudo actulizar servicios " + response.toString(), Toast.LENGTH_SHORT).show();

            }
            catch (JSONException e)
            {
                e.printStackTrace();
                Toast.makeText(this, " No se pudo actualizar servicios 2 " + response.toString(), Toast.LENGTH_SHORT).show();

            }

        }
        else
        {
            try
            {
                jSonObject = response.getJSONArray("pyp").getJSONObject(0);

                String domingo = jSonObject.optString("domingo");
                String lunes = jSonObject.optString("lunes");
                String martes = jSonObject.optString("martes");
                String miercoles = jSonObject.optString("miercoles");
                String jueves = jSonObject.optString("jueves");
                String viernes = jSonObject.optString("viernes");
                String sabado = jSonObject.optString("sabado");
                String titulo1 = jSonObject.optString("titulo1");
                String titulo2 = jSonObject.optString("titulo2");
                String titulo3 = jSonObject.optString("titulo3");

                SharedPreferences preferencias = getSharedPreferences("credenciales", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = preferencias.edit();
                editor.putString("PP_DOMINGO", domingo);
                editor.putString("PP_LUNES", lunes);
                editor.putString("PP_MARTES",martes);
                editor.putString("PP_MIERCOLES",miercoles);
                editor.putString("PP_JUEVES",jueves);
                editor.putString("PP_VIERNES",viernes);
                editor.putString("PP_SABADO",sabado);
                editor.putString("PP_TITULO1",titulo1);
                editor.putString("PP_TITULO2",titulo2);
                editor.putString("PP_TITULO3",titulo3);
                // c_n_s_0 is set to 1 together with the pyp fields on every successful pyp update.
                editor.putString("c_n_s_0","1");

                editor.commit();
                // Success switches back to S; after a JSONException the mode stays non-S and
                // ppStatus keeps its value.
                updateMode = "S";
                ppStatus = 1;
                Toast.makeText(this, " Si se pudo actualizar PICO Y PLACA " + response.toString(), Toast.LENGTH_SHORT).show();

            }
            catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(this , " No se pudo actualizar PICO Y PLACA 2" + response.toString(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    public static void updateServices(Servicio servicio) {
        // A missing pid reads as an empty string, and unlike updatePyp this method still sends the
        // request with an empty user.
        servicio.userId = servicio.getSharedPreferences("credenciales", Context.MODE_PRIVATE).getString("pid", "");
        servicio.userId = servicio.userId.trim();
        String urll = "https://lola-service.example/actualizar_srvcs.php?usuario_lola=" + servicio.userId;
        // Only spaces are escaped; for example a pid of "ab cd" gives usuario_lola=ab%20cd.
        urll = urll.replace(" ", "%20");
        // add returns at once and the network call runs in the background; the reply later reaches
        // onResponse or onErrorResponse on this service.
        JsonObjectRequest jsObjRequest = new JsonObjectRequest(urll, servicio, servicio);
        servicio.requestQueue.add(jsObjRequest);

    }
    public static void updatePyp(Servicio servicio) {
        servicio.city = servicio.getSharedPreferences("credenciales", Context.MODE_PRIVATE).getString("ciudad_usuario", "");
        servicio.city = servicio.city.trim();

        // An empty or blank city sends nothing, so updateMode stays as it was.
        if (servicio.city.trim().length() > 0) {
            String urll = "https://lola-service.example/actualizar_pyp.php?ciudad_usuario=" + servicio.city;
            urll = urll.replace(" ", "%20");
            JsonObjectRequest jsObjRequest = new JsonObjectRequest(urll, servicio, servicio);
            servicio.requestQueue.add(jsObjRequest);
        }
    }
}
