/*
 * A diagnostic screen that shows what the "credenciales" preferences hold and offers buttons that
 * exercise files, notifications and the Centinela3 service. onCreate fills the text views from the
 * preferences and makes sure the "gps" flag holds "A" or "I". It also builds a charger receiver,
 * which onResume registers and onPause unregisters, starts an AlertTask, and finally stores SN_PYP
 * as "S". The handlers that take a View write test files in internal, app-specific external and
 * shared external storage. Others clear preference keys, start a PollingThread, or start or stop
 * Centinela3 depending on whether it is already running.
 */
package com.obritix.lola;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import app.alerts.AlertTask;
import app.alerts.PollingThread;

import ui.PowerReceiver;
import ui.ScreenHost;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.Calendar;

public class prueba extends ScreenHost {

    /**
     * Gives the handlers a name for this activity as a Context, as the Toast calls in picoplaca
     * use it.
     */
    public final prueba activity = this;

    /**
     * Static, so every instance shares them and they point at the views of the most recently
     * created one; picoplaca, centinela2, activar_hilo and stop_hilo change their text or colour.
     */
    public static Button runThreadButton, serviceButton, hiloButton, buttonUp, buttonLeft;

    public TextView pypView,chargerStatusView,seguimientoView, pidView, userView, emailView, cityView, dateView;
    public TextView publicity_urlView, publicity_tituloView, publicity_mensajeView, publicity_estadoView;


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prueba);

                runThreadButton = (Button) findViewById(R.id.activar_runThread);
                buttonUp = (Button) findViewById(R.id.button2);
                buttonLeft = (Button) findViewById(R.id.button3);
                serviceButton = (Button) findViewById(R.id.activar_servicio);
                hiloButton = (Button) findViewById(R.id.stop_hilo);


                pypView = (TextView) findViewById(R.id.pyp);
                chargerStatusView = (TextView) findViewById(R.id.estado_cargador);
                pidView = (TextView) findViewById(R.id.pid);
                userView = (TextView) findViewById(R.id.usuario);
                emailView = (TextView) findViewById(R.id.email);
                cityView = (TextView) findViewById(R.id.ciudad);
                dateView = (TextView) findViewById(R.id.fecha);
                publicity_urlView = (TextView) findViewById(R.id.publicidad_url);
                publicity_tituloView = (TextView) findViewById(R.id.publicidad_titulo);
                publicity_mensajeView = (TextView) findViewById(R.id.publicidad_mensaje);
                publicity_estadoView = (TextView) findViewById(R.id.publicidad_estado);
                seguimientoView = (TextView) findViewById(R.id.seguimiento);

                // Every read and write on this screen uses the same private "credenciales" file
                // that the licencia and seguro screens read.
                SharedPreferences settings = getSharedPreferences("credenciales", Context.MODE_PRIVATE);
                String nombre_usuario = settings.getString("nombre_usuario", "Sin nombre");
                String apellido_usuario = settings.getString("apellido_usuario", "Sin definir");
                String email_usuario = settings.getString("email_usuario", "Sin email");
                String ciudad_usuario = settings.getString("ciudad_usuario", "Sin ciudad");
                String fecha_ingreso_usuario = settings.getString("fecha_ingreso_usuario", "Sin fecha");

                String p_e = settings.getString("p_e", "Sin definir");
                String m_e = settings.getString("m_e", "Sin definir");

                String p_u = settings.getString("p_u", "Sin definir");
                String p_t = settings.getString("p_t", "Sin definir");
                String p_m = settings.getString("p_m", "Sin definir");

                SharedPreferences.Editor editor;

                userView.setText(nombre_usuario+" "+apellido_usuario);
                emailView.setText(email_usuario);
                cityView.setText(ciudad_usuario);
                dateView.setText(fecha_ingreso_usuario);

                pidView.setText(settings.getString("pid", "Sin definir"));

                // p_e and m_e are shown together, joined by one space.
                publicity_estadoView.setText(p_e+" "+m_e);

                publicity_urlView.setText(p_u);

                publicity_tituloView.setText(p_t);

                publicity_mensajeView.setText(p_m);

                // Each missing key falls back to "*", so with nothing stored the line reads "* - *
                // - * - * - * - * - *"; a key saved as "", as bitacora does, shows as empty text
                // instead.
                String PP_LUNES = settings.getString("PP_LUNES","*");
                String PP_MARTES = settings.getString("PP_MARTES","*");
                String PP_MIERCOLES = settings.getString("PP_MIERCOLES","*");
                String PP_JUEVES = settings.getString("PP_JUEVES","*");
                String PP_VIERNES = settings.getString("PP_VIERNES","*");
                String numero3 = settings.getString("numero3","*");
                // Read before the write at the end of onCreate, so the line shows the value from
                // an earlier visit: "*" on the first, "S" afterwards.
                String SN_PYP = settings.getString("SN_PYP","*");

                pypView.setText(PP_LUNES + " - " + PP_MARTES + " - " + PP_MIERCOLES
                        + " - " + PP_JUEVES + " - " + PP_VIERNES  + " - " + numero3  + " - " + SN_PYP);

                seguimientoView.setText("Rebooted "+settings.getString("rebooted", "Sin seguimiento"));

                String pt1 = settings.getString("gps", "");
                // Any value other than "A", a missing key included, is rewritten as "I", so
                // afterwards the flag holds one of the two values stop_hilo toggles; commit writes
                // synchronously before onCreate continues.
                if(pt1.equals("A")){
                    hiloButton.setText("Inactivar Hilo");
                }else{
                    hiloButton.setText("Activar Hilo");
                    editor = settings.edit();
                    editor.putString("gps", "I");
                    editor.commit();

                }

                //receptor que escucha el estado del cargador del celular
                powerFilter = new IntentFilter();
                // Connect and disconnect are the only charger events delivered to the receiver.
                powerFilter.addAction(Intent.ACTION_POWER_CONNECTED);
                powerFilter.addAction(Intent.ACTION_POWER_DISCONNECTED);
                // Filter and receiver must exist before onResume registers them; the lifecycle
                // always runs onCreate first, so building them here meets that.
                powerReceiver = new PowerReceiver(this);



                // Created and started every time onCreate runs, with the value 1, this activity
                // and an image address.
                AlertTask miTarea = new AlertTask(1, this);

                miTarea.execute("https://empresa.example/imagenes/klmmlk.jpg");

                Toast.makeText(this, "paso por aqui", Toast.LENGTH_SHORT).show();

                editor = settings.edit();
                // Written after SN_PYP was read for pypView, so the new value only appears the
                // next time the screen is created.
                editor.putString("SN_PYP", "S");
                editor.commit();
        }

    public PowerReceiver powerReceiver;

    public IntentFilter powerFilter;

        @Override
        public final void onResume() {
            super.onResume();

            // Paired with onPause so the receiver is registered only while the screen is in the
            // foreground; unregisterReceiver throws for a receiver that is not registered, and
            // this pairing keeps each unregister matched to a register.
            registerReceiver(powerReceiver, powerFilter);
        }

        @Override
        public final void onPause() {
            super.onPause();

            unregisterReceiver(powerReceiver);
        }

    /**
     * Sets the weekday, title and p_t keys to empty strings rather than removing them, so later
     * reads return "" instead of their defaults; ciudad_usuario gets a fixed value. The views show
     * this only after onCreate runs again.
     */
    public void bitacora(View v){

        SharedPreferences settings = getSharedPreferences("credenciales", Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = settings.edit();
        editor.putString("PP_DOMINGO", "");
        editor.putString("PP_LUNES", "");
        editor.putString("PP_MARTES", "");
        editor.putString("PP_MIERCOLES", "");
        editor.putString("PP_JUEVES", "");
        editor.putString("PP_VIERNES", "");
        editor.putString("PP_SABADO", "");
        editor.putString("PP_TITULO1", "");
        editor.putString("PP_TITULO2", "");
        editor.putString("PP_TITULO3", "");
        editor.putString("ciudad_usuario", "Colombia");
        editor.putString("p_t", "");
        editor.commit();

    }

public void runThread(View v) {

        // Every press starts another PollingThread; no reference is kept, so nothing here can stop
        // one.
        new PollingThread(this).start();

          }



    /**
     * Writes a series of fixed test files, each inside its own try so one failure does not stop
     * the rest: first in the app's internal files folder, then in shared external storage, with
     * Toasts reporting along the way.
     */
    public void picoplaca(View v){

        String msg;

        File ejemple = new File(this.getFilesDir(), "ejempli.txt");
        // Created only when missing and left empty.
        if (!ejemple.exists()){
            try {
                ejemple.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }



        try {
            // MODE_PRIVATE replaces earlier content, so after a successful call filo.txt holds
            // just "abcd".
            OutputStreamWriter fout=
                    new OutputStreamWriter(
                            openFileOutput("filo.txt", Context.MODE_PRIVATE));
            fout.write("abcd");
            fout.close();
        }
        catch (Exception ex) {
            Log.e("fiche", "error");
        }

        String nombreArchivoNuevo = "coordenadas.txt";
        String contenido = "hjd";

        try {

            // Without an append flag the stream truncates, so coordenadas.txt holds only "hjd"
            // after each call.
            FileOutputStream fOut = new FileOutputStream(new File(getFilesDir(), nombreArchivoNuevo));
            byte[] b = contenido.getBytes();
            fOut.write(b);
            fOut.close();


        } catch (IOException e) {
            e.printStackTrace();
        }

        String filename = "newFile.txt";
        try {

            Writer fWrite = new FileWriter(new File(getFilesDir(), filename));
            // No separators are written, so the file ends up as one line: "Elemento
            // numero=====>0Elemento numero=====>1" and so on up to 4.
            for (int i = 0; i < 5; i++) {
                fWrite.write("Elemento numero=====>"+String.valueOf(i));
            }
            fWrite.close();//cerrar el flujo principal
        } catch (IOException ex) {
            System.out.println(ex);

        }


        // ejemple.txt is a different name from ejempli.txt above, so this branch finds it only
        // after an earlier call has taken the else branch and created it.
        File archivo = new File(getFilesDir(), "ejemple.txt");
        if(archivo.exists()){
            FileWriter fWrite2 = null;

            try {

                // Append mode: each call adds another "hola" with no separator, e.g. three calls
                // leave "holaholahola".
                fWrite2 = new FileWriter(archivo, true);
                fWrite2.write("hola");
                fWrite2.close();//cerrar el flujo principal
                Toast.makeText(activity, "ya existe archivo ejemple.txt", Toast.LENGTH_SHORT).show();

            } catch (IOException ex) {
                ex.printStackTrace();

            }

        }else{
            try {
                // The Toast comes before the file is created, so it appears even if creating or
                // writing then fails.
                Toast.makeText(activity, "creando archivo ejemple.txt", Toast.LENGTH_SHORT).show();
                archivo.createNewFile();
                FileWriter fWrite3 = null;
                fWrite3 = new FileWriter(archivo, true);
                fWrite3.write("hola");
                fWrite3.close();//cerrar el flujo principal

            }   catch (IOException e){
                e.printStackTrace();
            }

        }

        // A message appears only when shared storage is mounted; its text depends on whether the
        // storage root can be read.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File dir;



            dir = Environment.getExternalStorageDirectory();

            if (dir.canRead()) {

                msg = "XXXX"+"Puedo escribir en la memoria externa";

            }else{
                msg = "YYYYPuedo escribir en la memoria externa";

            }
            Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
        }

        String externalStorageState = Environment.getExternalStorageState();
        // System.getenv returns null when SECONDARY_STORAGE is not set; the button and the Toast
        // then show "null" (a Toast without text would throw on show).
        String secondaryStorage = String.valueOf(System.getenv("SECONDARY_STORAGE"));

        buttonUp.setText(secondaryStorage);
        msg = secondaryStorage;
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();

        // The empty branch keeps quiet for mounted and read-only storage; every other state
        // produces the Toast below.
        if (externalStorageState.equals(Environment.MEDIA_MOUNTED)
                || externalStorageState.equals(Environment.MEDIA_MOUNTED_READ_ONLY)){

        }else{
            //no puedo escribir ni leer
            msg = "No puedo escribir o leer en la memoria externa";
            Toast.makeText(this, msg, Toast.LENGTH_LONG).show();

        }

        File SDCardRoot = Environment.getExternalStorageDirectory();

        File mydir = new File(SDCardRoot.getAbsolutePath() + "/myFiles/");
        // mkdirs returns false when the folder already exists; the result is not checked, so an
        // existing folder is simply reused.
        mydir.mkdirs();

        // The content written is the file's own name, so pepito.txt holds the text "pepito.txt".
        String contenido0 = "pepito.txt";

        File file = new File(mydir, "pepito.txt");

        try {
            FileOutputStream f = new FileOutputStream(file);
            OutputStreamWriter archivo0 = new OutputStreamWriter(f);
            archivo0.write(contenido0);
            archivo0.flush();
            archivo0.close();

            // Told only once pepito.txt is written; a failed write says so instead.
            msg = "Datos grabados";
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
        } catch (FileNotFoundException e) {
            Log.i("Agenda", e.toString());
            Toast.makeText(this, "No puedo escribir o leer en la memoria externa", Toast.LENGTH_LONG).show();
        } catch (IOException e) {
            Log.i("Agenda", e.toString());
            Toast.makeText(this, "No puedo escribir o leer en la memoria externa", Toast.LENGTH_LONG).show();
        }

        try
        {
            // Overwritten with "hola" on each call at the root of shared storage; failures are
            // only printed.
            File raizSD = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), "fechero.txt");
            OutputStreamWriter archi = new OutputStreamWriter(new FileOutputStream(raizSD));
            archi.write("hola");
            archi.close();
        }catch (IOException e)
        {
            e.printStackTrace();
        }

        File raiz = Environment.getExternalStorageDirectory();
        File archivo0 = new File(raiz.getAbsolutePath(), "bitacora.txt");
        try {
            // Append mode at the storage root, so entries pile up across calls; this is a
            // different bitacora.txt from the one centinela writes in the app-specific external
            // folder.
            OutputStreamWriter canal = new OutputStreamWriter(new FileOutputStream(archivo0, true));

            Calendar cal = Calendar.getInstance();            // creates calendar
            // Calendar.MONTH is zero-based, so one is added to print the month counted from 1.
            String myDate2 = cal.get(Calendar.DAY_OF_MONTH) + "-" + (cal.get(Calendar.MONTH) + 1) + "-" + cal.get(Calendar.YEAR);

            // No field is zero-padded, e.g. 9 h 5 min 3 s prints "9:5:3", and day 5 with MONTH 3
            // prints "5-4-" followed by the year.
            String myHour2 = cal.get(Calendar.HOUR_OF_DAY) + ":" + cal.get(Calendar.MINUTE) + ":" + cal.get(Calendar.SECOND);

            String lineaBitacora = "Linea numero: " + "  -  " + myDate2 + "  -  " + myHour2 + "\n";
            canal.write(lineaBitacora);
            // The entry already ends in "\n", so this extra one leaves a blank line after every
            // entry.
            canal.write("\n");
            canal.close();
        }catch (Exception ex){
            Log.e("Ficheros", "error");
        }
    }

    /**
     * Appends five numbered lines and then "pepe" with no newline, so the next call continues on
     * that line as "pepeElemento numero=====>0". The Toast appears whether or not the write
     * succeeded.
     */
    public void centinela(View v){

        try {
            File archivo0 = new File(this.getExternalFilesDir(null), "bitacora.txt");
            OutputStreamWriter canal = new OutputStreamWriter(new FileOutputStream(archivo0, true));

            for (int i = 0; i < 5; i++) {
                canal.write("Elemento numero=====>"+String.valueOf(i)+"\n");
            }
            canal.write("pepe");
            canal.close();//cerrar el flujo principal
        } catch (IOException ex) {
            ex.printStackTrace();

        }

        String msg = "Crear archivo";
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();


    }

    public void centinela2(View v){
        SharedPreferences settings = getSharedPreferences("credenciales", Context.MODE_PRIVATE);


        SharedPreferences.Editor editor = settings.edit();
        String Prueba = settings.getString("numero3","Sin numero");
        String Lunes = settings.getString("PP_LUNES","Sin numero");
        // A missing numero3 or PP_LUNES shows as "Sin numero" on its button.
        buttonUp.setText(Prueba);
        buttonLeft.setText(Lunes);
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Removes every notification this app has posted, not only one id.
        notificationManager.cancelAll();
    }


    public void boton5(View v){


        // Si queremos continuar escribiendo en el fichero,
        // previamente lo abriremos para escritura.
        File file = new File(this.getExternalFilesDir(null), "alarma.txt");
        // Each call appends "abcd" with no separator, e.g. three calls leave "abcdabcdabcd"; any
        // failure is only logged.
        try {

            OutputStreamWriter fout=
                    new OutputStreamWriter(
                            new FileOutputStream(file, true));

            // Escribimos
            fout.write("abcd");
            fout.close();

        }
        catch (Exception ex) {
            Log.e("fiche", "error");
        }

    }

    /**
     * START is sent only when no Centinela3 instance is found. A service begun with
     * startForegroundService must call startForeground soon after, or the system stops the app.
     */
    public void activar_hilo(View v){
        // The colour changes on every press, whether or not the service is then started.
        serviceButton.setBackgroundColor(0xaafccfaa);

        String msg;
        if (!isServiceRunning()) {
            Intent startIntent = new Intent(this, Centinela3.class);
            startIntent.setAction("START");
            startForegroundService(startIntent);
            msg = "Servicio Activado";
        }else{
            msg = "El servicio ya esta corriendo";
        }
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();


    }
    /**
     * Flips the "gps" flag between "A" and "I" and sets the button text to match; any other stored
     * value leaves both unchanged, and onCreate normally stores one of the two.
     */
    public void stop_hilo(View v){

        SharedPreferences settings = getSharedPreferences("credenciales", Context.MODE_PRIVATE);
        String pt1 = settings.getString("gps", "");

        if(pt1.equals("A")){
            hiloButton.setBackgroundColor(0xffaaaaff);

            SharedPreferences.Editor editor = settings.edit();
            editor.putString("gps", "I");
            editor.commit();
            hiloButton.setText("Activar Hilo");


        }else if(pt1.equals("I")){
            hiloButton.setBackgroundColor(0xffaaaaff);

            SharedPreferences.Editor editor = settings.edit();
            editor.putString("gps", "A");
            editor.commit();
            hiloButton.setText("Inactivar Hilo");
        }

        String msg;
        // STOP is sent only when a Centinela3 instance is found, and it goes through
        // startForegroundService just like START; the flag toggle above runs either way.
        if (isServiceRunning()) {
            Intent startIntent = new Intent(this, Centinela3.class);
            startIntent.setAction("STOP");
            startForegroundService(startIntent);
            msg = "Servicio Desactivado";
        }else{
            msg = "No hay servicio corriendo";

        }
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();

    }


    /**
     * Compares fully qualified class names and returns on the first match; on newer Android
     * releases getRunningServices lists only the caller's own services, which still covers
     * Centinela3 because it belongs to this app.
     */
    public final boolean isServiceRunning() {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (Centinela3.class.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    public int counter = 0;

/**
 * Opens the ayuda screen with the left slide animations and finishes this one.
 */
public void servicios(View view) {
    Intent intent = new Intent(prueba.this, ayuda.class);
    startActivity(intent);
    overridePendingTransition(R.anim.left_in, R.anim.left_out);
    finish();
}



}
