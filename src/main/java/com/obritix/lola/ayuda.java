/*
 * Hosts a help and settings screen that switches between a menu of buttons and one open section at
 * a time: about, manual, contact, terms, version, user data and configuration. Each section
 * handler sets the static mi_vista to "1", shows its panel and hides l_botones. flecha_volver
 * either hides every panel and brings back the menu, or, when the menu is already showing, leaves
 * for the servicios screen. Shown values come from the "credenciales" shared preferences, which
 * also decide whether the footer banner gets layout weight. The contact handlers hand off to mail,
 * Twitter or WhatsApp through intents, and the configuration handlers drive location permission
 * requests and the Centinela3 foreground service.
 */
package com.obritix.lola;

import android.Manifest;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import app.alerts.BuildInfo;
import app.alerts.LocationSettingsOrStopListener;
import app.alerts.DismissDialogListener;
import app.alerts.BackgroundPermissionListener;
import app.alerts.FuelItemClickListener;

import com.android.volley.toolbox.Volley;

import ui.DialogBuilder;
import ui.ScreenHost;

import java.util.ArrayList;
import java.util.UUID;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import keys.UniqueKey;

/**
 * The view fields are filled once in onCreate, and the section handlers rely on onCreate having
 * run so the panels they touch are set.
 */
public class ayuda extends ScreenHost {
    public ListView lista_combustibles;
    public TextView text_tipo_combustible;

    public LinearLayout publicidad_pie;
    public LinearLayout titulo_principal;
    public LinearLayout l_version;
    public LinearLayout l_botones;
    public LinearLayout l_usuario;
    public LinearLayout lt_ubicacion;
    /**
     * centro, titulo_principal and publicidad_pie share LinearLayout weights, which onCreate
     * rebalances depending on whether the footer banner is shown.
     */
    public LinearLayout centro;

    // "0": se muestran los botones del menú; "1": hay una sección abierta
    public static String mi_vista = "0";
    public TextView titulo_plus;

    public ImageView imagen_publicidad;

    public TextView per_nombre_usuario;
    public TextView per_email_usuario;
    public TextView per_pid_usuario;
    public TextView per_fecha_instalacion;
    public TextView per_version_instalada;
    public TextView per_placa_vehiculo;
    public TextView per_ciudad_usuario;
    public TextView per_tipo_combustible;
    public TextView fecha_extintor;
    public TextView text_vense_tecnomecanica;
    public TextView text_vense_soat;
    public TextView text_vense_seguro;
    public TextView text_fecha_licencia;
    public Button b_activar_gps;
    public Button b_monitoreo;
    /**
     * Refreshed from preferences each time configuration opens, and empty until then.
     */
    public String tipo_combustible = "";
    public ScrollView s_terminos;
    public ScrollView s_configuracion;
    public ScrollView s_acercade;
    public ScrollView s_contacto;
    public ScrollView s_manual;

    /**
     * Set by abrir_whatsapp to the package it probes: the standard WhatsApp package, or the
     * Business package when the standard one has no launch intent.
     */
    public String package_whatsapp_elegido;



    /**
     * Builds a mailto SENDTO intent with fixed recipients, copy, subject and greeting. It
     * restricts the intent to the full Gmail package when that package has a launch intent, or to
     * the Gmail lite package otherwise, and opens it through a chooser.
     */
    public void abrir_gmail(View v) {

        // Serves only as an install check: a non-null launch intent means the full Gmail app is
        // present.
        Intent i = getPackageManager().getLaunchIntentForPackage("com.google.android.gm");

        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setType("text/plain");
        String mailto = "mailto:";
        intent.setData(Uri.parse(mailto));
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"contacto@empresa.example"});
        intent.putExtra(Intent.EXTRA_CC, new String[]{"servicio@empresa.example"});
        intent.putExtra(Intent.EXTRA_SUBJECT, "Solicitud ");
        intent.putExtra(Intent.EXTRA_TEXT, "Señores Empresa Ejemplo, ");


        if (i != null) {
           intent.setPackage("com.google.android.gm");
        } else {
            intent.setPackage("com.google.android.gm.lite");
        }

        // An ActivityNotFoundException from startActivity is caught and reported as a short toast
        // instead of ending the screen.
        try {
            startActivity(Intent.createChooser(intent, "Send mail..."));
        } catch (android.content.ActivityNotFoundException ex) {
            Toast.makeText(ayuda.this,"Gmail no esta instalado en tu teléfono.", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * getPackageInfo is the install check: it throws NameNotFoundException when the Twitter
     * package is absent, which skips the profile deep link and shows a toast instead.
     */
    public void abrir_twitter(View v) {
        String package_twitter = "com.twitter.android";

        try {
            getPackageManager().getPackageInfo(package_twitter, 0);
            Intent twitterIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("twitter://user?user_id=1000000000000000000"));
            // The profile link is started in a new task.
            twitterIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(twitterIntent);
        } catch (PackageManager.NameNotFoundException e) {
            Toast.makeText(ayuda.this, " Twitter no esta instalado en tu teléfono ", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }

    }

    /**
     * Probes for standard WhatsApp through its launch intent and falls back to the Business
     * package name. getPackageInfo then throws NameNotFoundException if the chosen package is also
     * missing, which leads to the toast. When a package is found, the chat opens through a web
     * send link that carries the phone number as a query parameter.
     */
    public void abrir_whatsapp(View v) {
        package_whatsapp_elegido = "com.whatsapp";
        PackageManager packageManager = getPackageManager();
        Intent i = new Intent();
        i = packageManager.getLaunchIntentForPackage(package_whatsapp_elegido);
        if (i== null) {
            // Sin Whatsapp estándar se intenta con Whatsapp Business
            package_whatsapp_elegido="com.whatsapp.w4b";
        }

        try {
            getPackageManager().getPackageInfo(package_whatsapp_elegido, PackageManager.GET_ACTIVITIES);
            // Replaces the probe intent with one that names no package, so any app that handles
            // the link can open it.
            i= new Intent(Intent.ACTION_VIEW);
            String whatsapp = "+57 3000000000";
            i.setData(Uri.parse("https://api.whatsapp.com/send?phone="+whatsapp));
            startActivity(i);

        }catch (PackageManager.NameNotFoundException e){
            Toast.makeText(ayuda.this, "Whatsapp no esta instalado en tu teléfono", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }


    }

    /**
     * Follows the pattern of every section handler: mark a section as open so the back arrow
     * returns to the menu, show the panel, then hide the menu buttons.
     */
    public void acercade(View v) {
        mi_vista = "1";
        s_acercade.setVisibility(View.VISIBLE);
        l_botones.setVisibility(View.GONE);


    }

    /**
     * Toggles Centinela3 based on whether it is running right now. Starting sends a START action
     * through startForegroundService and relabels the button at once. Stopping is handed to a
     * confirmation dialog whose positive button is a LocationSettingsOrStopListener built with 4,
     * and whose cancel goes to a DismissDialogListener built with the same 4.
     */
    public void activar_Monitoreo(View v) {
        boolean activo = servicioMonitoreoActivo();
        if (!activo) {
            Intent mIntent = new Intent(ayuda.this, Centinela3.class);
            mIntent.setAction("START");
            startForegroundService(mIntent);
            b_monitoreo.setText("Desactivar");
        } else {
            DialogBuilder builder = new DialogBuilder(this);
            builder.setTitle("Importante");
            CharSequence texto = Html.fromHtml("Recuerde que al <b>Desactivar el Monitoreo, LoLa</b> solo funcionara cuando el usuario abra la aplicación con el icono y mientras esta permanezca abierta en primer plano, el resto de tiempo no funcionara.");
            builder.setMessage(texto);
            builder.setPositiveButton("Desactivar", new LocationSettingsOrStopListener(this, 4));
            builder.setCancelListener(new DismissDialogListener(4));
            builder.show();
        }
    }

    /**
     * Acts only when fine location is already granted and the device runs API 29 or higher. In
     * that case, if background location is still missing, it asks for it through
     * pedirPermisoUbicacion. Without fine location, or below API 29, the tap does nothing.
     */
    public void activar_gps(View v) {
        int result_permiso = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
        if (result_permiso == PackageManager.PERMISSION_GRANTED) {
            if (Build.VERSION.SDK_INT >= 29) {
                result_permiso = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_BACKGROUND_LOCATION);
                if (result_permiso != PackageManager.PERMISSION_GRANTED) {
                    pedirPermisoUbicacion();
                }
            }
        }

    }

    /**
     * Reads the stored fuel type and labels b_monitoreo Activar or Desactivar from the live
     * service state. It then checks location permissions, shows the configuration panel and puts
     * the fuel type in its label. b_activar_gps gets the Activar label on every call, whatever the
     * permission state.
     */
    public void configuracion(View v) {
        mi_vista = "1";
        SharedPreferences prefc = getSharedPreferences("credenciales", Context.MODE_PRIVATE);
        prefc.getString("gps", "");
        // An absent key leaves the fuel label empty when it is set at the end of this method.
        tipo_combustible = prefc.getString("tipo_combustible", "");
        final boolean activo = servicioMonitoreoActivo();
        if (!activo) {
            b_monitoreo.setText("Activar");
        } else {
            b_monitoreo.setText("Desactivar");
        }
        int result_permiso = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
        if (result_permiso == PackageManager.PERMISSION_GRANTED) {
            if (Build.VERSION.SDK_INT >= 29) {
                result_permiso = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_BACKGROUND_LOCATION);
                // On API 29+ the location row is hidden once background location is granted too.
                if (result_permiso == PackageManager.PERMISSION_GRANTED) {
                    // INVISIBLE keeps the row's space in the layout, so the panel does not shift
                    // when the row is hidden.
                    lt_ubicacion.setVisibility(View.INVISIBLE);
                }
            }

        }
        b_activar_gps.setText("Activar");

        s_configuracion.setVisibility(View.VISIBLE);
        l_botones.setVisibility(View.GONE);
        text_tipo_combustible.setText(tipo_combustible);

    }

    public void contacto(View v) {
        mi_vista = "1";
        s_contacto.setVisibility(View.VISIBLE);
        l_botones.setVisibility(View.GONE);
    }

    //boton de flecha hacia adelante
    public void flecha_ir(View v) {

    }

    /**
     * Works as a two-level back. On the menu (mi_vista "0") it moves to servicios and finishes
     * this activity. With a section open, it hides every section panel, whichever one was open,
     * shows the menu buttons and resets mi_vista, so the next press leaves the screen.
     */
    public void flecha_volver(View v) {
        if (mi_vista == "0") {
            Intent i = new Intent(ayuda.this, servicios.class);
            startActivity(i);
            // Called right after startActivity so the slide animation applies to this switch.
            overridePendingTransition(R.anim.right_in, R.anim.right_out);
            finish();
        } else {
            s_acercade.setVisibility(View.GONE);
            s_manual.setVisibility(View.GONE);
            l_version.setVisibility(View.GONE);
            s_contacto.setVisibility(View.GONE);
            s_terminos.setVisibility(View.GONE);
            s_configuracion.setVisibility(View.GONE);
            l_usuario.setVisibility(View.GONE);
            l_botones.setVisibility(View.VISIBLE);
            mi_vista = "0";
        }
    }

    /**
     * Opens the manual section with the same show-panel, hide-menu steps as the other sections.
     */
    public void manual(View v) {
        mi_vista = "1";
        s_manual.setVisibility(View.VISIBLE);
        l_botones.setVisibility(View.GONE);

    }

    /**
     * Unlike the on-screen back arrow, the system back key leaves for servicios even when a
     * section is open.
     */
    @Override
    public void onBackPressed() {
        Intent i = new Intent(ayuda.this, servicios.class);
        startActivity(i);
        overridePendingTransition(R.anim.right_in, R.anim.right_out);
        finish();
    }

    //Al crear activity
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Portrait is requested before the layout is inflated.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ayuda);
        // The screen opens on the menu, whatever section was open when it was last left.
        mi_vista = "0";

        lista_combustibles=(ListView)findViewById(R.id.lista_combustibles);
        text_tipo_combustible =(TextView)findViewById(R.id.text_tipo_combustible);
        publicidad_pie = (LinearLayout) findViewById(R.id.publicidad_pie);
        titulo_principal = (LinearLayout) findViewById(R.id.titulo_principal);
        centro = (LinearLayout) findViewById(R.id.centro);
        LinearLayout l_acercade = (LinearLayout) findViewById(R.id.l_acercade);
        l_version = (LinearLayout) findViewById(R.id.l_version);
        LinearLayout l_terminos = (LinearLayout) findViewById(R.id.l_terminos);
        l_usuario = (LinearLayout) findViewById(R.id.l_usuario);
        lt_ubicacion = (LinearLayout) findViewById(R.id.l_ubicacion);
        s_terminos = (ScrollView) findViewById(R.id.s_terminos);
        s_configuracion = (ScrollView) findViewById(R.id.s_configuracion);
        s_acercade = (ScrollView) findViewById(R.id.s_acercade);
        s_manual = (ScrollView) findViewById(R.id.s_manual);
        s_contacto = (ScrollView) findViewById(R.id.s_contacto);
        l_botones = (LinearLayout) findViewById(R.id.l_botones);
        Button b_acercade = (Button) findViewById(R.id.b_acercade);
        Button b_version = (Button) findViewById(R.id.b_version);
        Button b_contacto = (Button) findViewById(R.id.b_contacto);
        Button b_terminos = (Button) findViewById(R.id.b_terminos);
        Button b_configuracion = (Button) findViewById(R.id.b_configuracion);
        Button b_usuario = (Button) findViewById(R.id.b_usuario);
        b_activar_gps = (Button) findViewById(R.id.b_activargps);
        b_monitoreo = (Button) findViewById(R.id.b_monitoreo);
        per_nombre_usuario = (TextView) findViewById(R.id.nombre_usuario);
        per_email_usuario = (TextView) findViewById(R.id.email_usuario);
        per_pid_usuario = (TextView) findViewById(R.id.pid_usuario);
        per_fecha_instalacion = (TextView) findViewById(R.id.fecha_instalacion);
        per_version_instalada = (TextView) findViewById(R.id.version_instalada);
        per_placa_vehiculo = (TextView) findViewById(R.id.placa_vehiculo);
        per_ciudad_usuario = (TextView) findViewById(R.id.ciudad_usuario);
        per_tipo_combustible = (TextView) findViewById(R.id.tipo_combustible);
        fecha_extintor = (TextView) findViewById(R.id.fecha_extintor);
        text_vense_tecnomecanica = (TextView) findViewById(R.id.fecha_tecnomecanica);
        text_vense_soat = (TextView) findViewById(R.id.fecha_soat);
        text_vense_seguro = (TextView) findViewById(R.id.fecha_seguro);
        text_fecha_licencia = (TextView) findViewById(R.id.fecha_licencia);
        titulo_plus = (TextView) findViewById(R.id.text_tituloplus);
        TextView text_terminos = (TextView) findViewById(R.id.text_terminos);
        // LinkMovementMethod makes the links in the terms and policies texts respond to taps.
        text_terminos.setMovementMethod(LinkMovementMethod.getInstance());
        TextView text_politicas = (TextView) findViewById(R.id.text_politicas);
        text_politicas.setMovementMethod(LinkMovementMethod.getInstance());
        SharedPreferences prefc = getSharedPreferences("credenciales", Context.MODE_PRIVATE);
        // v_t defaults to "B", and only a trimmed "F" shows the plus title, so a missing key or
        // any other value hides it.
        String version_t = prefc.getString("v_t", "B");
        version_t = version_t.trim();
        if (version_t.equals("F")) {
            titulo_plus.setVisibility(View.VISIBLE);
        } else {
            titulo_plus.setVisibility(View.GONE);

        }

        //Imagen publicidad
        imagen_publicidad = (ImageView) findViewById(R.id.imagen_publicidad);

        Volley.newRequestQueue(ayuda.this);
        SharedPreferences pref = getSharedPreferences("credenciales", Context.MODE_PRIVATE);
        String p_e = pref.getString("p_e", "N");
        p_e = p_e.trim();
        String p_u = pref.getString("p_u", "");
        p_u = p_u.trim();
        // The footer banner shows only when p_e trims to "A" and the trimmed p_u has at least two
        // characters. In that case title, centre and footer weigh 1/7/1; otherwise the footer is
        // gone and the centre takes 8 against the title's 1. Example: p_e " A " trims to "A", but
        // a p_u of "x" fails the length check, so the banner stays hidden.
        if (p_e.equals("A") && p_u.trim().length() > 1) {
            ((LinearLayout.LayoutParams) titulo_principal.getLayoutParams()).weight = 1;
            ((LinearLayout.LayoutParams) centro.getLayoutParams()).weight = 7;
            ((LinearLayout.LayoutParams) publicidad_pie.getLayoutParams()).weight = 1;
            publicidad_pie.setVisibility(View.VISIBLE);
        } else {
            ((LinearLayout.LayoutParams) titulo_principal.getLayoutParams()).weight = 1;
            ((LinearLayout.LayoutParams) centro.getLayoutParams()).weight = 8;
            publicidad_pie.setVisibility(View.GONE);
        }

        // A new random UUID wrapped in UniqueKey is passed on each onCreate, so no two runs pass
        // the same key.
        com.bumptech.glide.b_2.c(this)
                .c(this)
                .m()
                .n()
                .m(new UniqueKey(UUID.randomUUID().toString()))
                .e()
                .v(imagen_publicidad);

    }

    /**
     * Handles request code 200 and request code 300, the code that pedirPermisoUbicacion uses for
     * background location. When code 200 returns with its first result granted on API 29+, and
     * background location is still missing, it chains into the background request. A denial or an
     * empty result array ends the chain there. Code 300 results are read but lead to no further
     * step.
     */
    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        int index = BuildInfo.index;
        if (requestCode == 200) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (Build.VERSION.SDK_INT >= 29) {
                    int result = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_BACKGROUND_LOCATION);
                    if (result != PackageManager.PERMISSION_GRANTED) {
                        pedirPermisoUbicacion();
                    }
                }
            }
        } else if (requestCode == 300 && grantResults.length > 0) {
            final int resultado = grantResults[0];
        }
    }

    /**
     * Opens the stored p_u as it is; the default address is used only when the key is absent, so a
     * stored blank string reaches Uri.parse unchanged.
     */
    public void openBrowser(View v) {
        SharedPreferences pref = getSharedPreferences("credenciales", Context.MODE_PRIVATE);
        String p_u = pref.getString("p_u", "https://www.empresa.example");
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.setData(Uri.parse(p_u));
        startActivity(intent);
    }


    /**
     * Moves to the prueba screen with the left slide and finishes this activity, which removes it
     * from the back stack.
     */
    public void otros(View v){
        Intent i= new Intent(ayuda.this, prueba.class);
        startActivity(i);
        overridePendingTransition(R.anim.left_in, R.anim.left_out);
        finish();
    }


    public final void pedirPermisoUbicacion() {
        final boolean result = ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        if (result) {
            new AlertDialog.Builder(this).setTitle("Se requiere permiso!").setMessage(Html.fromHtml("Se necesita permiso para ubicacion todo el tiempo!, selecciona <b>Permitir todo el tiempo</b>")).setPositiveButton("OK", new BackgroundPermissionListener(this, 1)).setNegativeButton("CANCEL", new BackgroundPermissionListener(this, 0)).create().show();
        } else {
            final String[] permissions2 = {Manifest.permission.ACCESS_BACKGROUND_LOCATION};
            final int index = BuildInfo.index;
            ActivityCompat.requestPermissions(this, permissions2, 300);
        }
    }

    /**
     * Scans the running services for one whose class name equals Centinela3's and returns true at
     * the first match, or false when the scan finds none.
     */
    public final boolean servicioMonitoreoActivo() {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (Centinela3.class.getName().equals(service.service.getClassName()))
                return true;
        }
        return false;
    }

    public void terminos(View v) {
        mi_vista = "1";
        s_terminos.setVisibility(View.VISIBLE);
        l_botones.setVisibility(View.GONE);
    }

    /**
     * Hides the soft keyboard, shows the fuel list and fills it with five fixed options in
     * alphabetical order. The choice is handled by a FuelItemClickListener built with 1. Each tap
     * replaces the previous adapter and listener with new ones.
     */
    public void tipo_combustible(View v) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

        lista_combustibles.setVisibility(View.VISIBLE);


        final ArrayList<String> listaInformacion = new ArrayList<String>();

        listaInformacion.add("Diesel") ;
        listaInformacion.add("Electrico");
        listaInformacion.add("Gas");
        listaInformacion.add("Gasolina");
        listaInformacion.add("Hibrido");

        final ArrayAdapter adp=new ArrayAdapter(this,android.R.layout.simple_list_item_1,listaInformacion);
        lista_combustibles.setAdapter(adp);
        lista_combustibles.setOnItemClickListener(new FuelItemClickListener(this, 1));

    }

    /**
     * Fills the user panel from preferences and shows "Sin definir" for any missing text key.
     * Example: nombre_usuario "Ana" with no apellido_usuario gives "Ana Sin definir".
     */
    public void usuario(View v) {
        mi_vista = "1";
        l_usuario.setVisibility(View.VISIBLE);
        l_botones.setVisibility(View.GONE);
        SharedPreferences prefc = getSharedPreferences("credenciales", Context.MODE_PRIVATE);
        String nombre = prefc.getString("nombre_usuario", "Sin definir");
        nombre = nombre + " " + prefc.getString("apellido_usuario", "Sin definir");
        String pid = prefc.getString("pid", "Sin definir");
        String email_u = prefc.getString("email_usuario", "Sin definir");
        String fecha_ingreso = prefc.getString("fecha_ingreso_usuario", "Sin definir");
        String v_t = prefc.getString("v_t", "Sin definir");
        String v_n = prefc.getString("v_n", "Sin definir");
        String ciudad = prefc.getString("ciudad_usuario", "Sin definir");

        String tipo_combustible = prefc.getString("tipo_combustible", "Sin definir");
        // The plate is joined from three letter keys, a space and three digit keys, with "*" for
        // each missing part. Example: letra1 "A", letra2 "B", no letra3, and numero1..3 "1", "2",
        // "3" give "AB* 123".
        String numero = prefc.getString("letra1", "*") + prefc.getString("letra2", "*") + prefc.getString("letra3", "*") + " " + prefc.getString("numero1", "*") + prefc.getString("numero2", "*") + prefc.getString("numero3", "*");
        String fecha_vence_extintor = prefc.getString("fechaExtintor", "Sin definir");
        String fecha_vence_tecnomecanica = prefc.getString("fechaTecnomecanica", "Sin definir");
        String fecha_vence_soat = prefc.getString("fechaSoat", "Sin definir");
        String fecha_vence_seguro = prefc.getString("fechaSeguro", "Sin definir");
        String fecha_vence_licencia = prefc.getString("fechaLicencia", "Sin definir");
        per_nombre_usuario.setText("Nombre : " + nombre);
        per_pid_usuario.setText("Pid : " + pid);
        per_email_usuario.setText("E-mail : " + email_u);
        per_fecha_instalacion.setText("Fecha instalación : " + fecha_ingreso);
        per_version_instalada.setText("Versión instalada : " + v_t + "  -  " + v_n);
        per_ciudad_usuario.setText("Ciudad : " + ciudad);
        per_tipo_combustible.setText("Tipo combustible : " + tipo_combustible);
        per_placa_vehiculo.setText("Placa : " + numero);
        fecha_extintor.setText("Vencimiento Extintor : " + fecha_vence_extintor);
        text_vense_tecnomecanica.setText("Vencimiento Tecnomecanica : " + fecha_vence_tecnomecanica);
        text_vense_soat.setText("Vencimiento Soat : " + fecha_vence_soat);
        text_vense_seguro.setText("Vencimiento Seguro : " + fecha_vence_seguro);
        text_fecha_licencia.setText("Vencimiento Licenia : " + fecha_vence_licencia);

    }

    /**
     * Reads v_n on every call so the label follows the latest stored value; an absent key shows
     * just "Versión " with nothing after it.
     */
    public void version(View v) {
        mi_vista = "1";
        SharedPreferences prefc = getSharedPreferences("credenciales", Context.MODE_PRIVATE);
        String version_n = prefc.getString("v_n", "");

        TextView text_version_numero = (TextView) findViewById(R.id.text_version_numero);
        text_version_numero.setText("Versión " + version_n);

        l_version.setVisibility(View.VISIBLE);
        l_botones.setVisibility(View.GONE);
    }

}
