/*
 * Shows a list of vehicle charging stations ordered by how close each one is to the device. On
 * creation it reads stored preferences to decide whether the ad footer and the title are shown,
 * opens a progress dialog, and gets a position either from a GPS fix under two minutes old or by
 * listening for a new one. Once the latitude and longitude fields hold a position, a TaskRunnable
 * built with this activity is started on a new thread. populateStations builds the station list,
 * measures each entry against those same two fields, sorts it and hands it to the RecyclerView.
 * The back key and flecha_ir both return to MainActivity with a slide, and openBrowser opens the
 * stored ad link.
 */
package com.obritix.lola;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.alerts.StationAdapter;
import app.alerts.Station;
import app.alerts.TaskRunnable;

import com.bumptech.glide.b_2;
import com.android.volley.toolbox.Volley;

import ui.ScreenHost;
import ui.MapContext;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.UUID;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import keys.UniqueKey;

/**
 * The activity is its own LocationListener, so GPS updates come back to onLocationChanged below.
 * One instance owns the progress dialog, the location manager and the position that the list is
 * sorted by.
 */
public class electrolineras extends ScreenHost implements LocationListener {

    /**
     * These three layouts share the vertical weight split set in onCreate. adLayout is also made
     * GONE when ads are off, which gives its space to the list.
     */
    public LinearLayout adLayout, titleLayout, centerLayout;
    public ImageView adImage;
    public TextView titleText;
    /**
     * A raw list that only ever holds Station objects. populateStations replaces it with a new
     * list on each call, so calling it again does not duplicate entries.
     */
    public ArrayList stations;
    /**
     * Shown as soon as the screen is created, hidden on the first GPS update, and dismissed in
     * onDestroy.
     */
    public ProgressDialog progressDialog;
    /**
     * Stays null when the location permission is missing at creation, because onCreate returns
     * before assigning it. onDestroy checks for that case.
     */
    public LocationManager locationManager;
    /**
     * Position in degrees, 0.0 until set. Both location paths write latitude and longitude before
     * they start the task, and populateStations reads them to measure distances.
     */
    public double latitude;
    public double longitude;
    /**
     * Takes a View so it matches the public void name(View) shape that a layout onClick attribute
     * needs. It navigates exactly as the back key does.
     */
    public void flecha_ir(View view){
        startActivity(new Intent(this, MainActivity.class));
        // overridePendingTransition applies to the transition that was just requested, so it has
        // to come after startActivity to animate this navigation.
        overridePendingTransition(R.anim.left_in, R.anim.left_out);
    }
    @Override
    public final void onBackPressed() {
        // The default back handling runs first. MainActivity is then started with the same left
        // slide that flecha_ir uses.
        super.onBackPressed();
        startActivity(new Intent(this, MainActivity.class));
        overridePendingTransition(R.anim.left_in, R.anim.left_out);
    }
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the activity is created in portrait rather than being laid
        // out in another orientation first.
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);
        // The layout has to be inflated before the findViewById calls below, which would otherwise
        // return null.
        setContentView(R.layout.activity_electrolineras);
        titleText = findViewById(R.id.text_tituloplus);
        adImage = (ImageView) findViewById(R.id.imagen_publicidad);
        adLayout = (LinearLayout) findViewById(R.id.publicidad_pie);
        titleLayout = (LinearLayout) findViewById(R.id.titulo_principal);
        centerLayout = (LinearLayout) findViewById(R.id.centro);
        RecyclerView listRecyclerView = findViewById(R.id.listRecyclerView);
        // The dialog is shown straight away so it covers the wait for a location.
        // onLocationChanged hides it when the first fix arrives.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Actualizando ...");
        progressDialog.show();

        Volley.newRequestQueue(this);
        // Private preferences file shared with openBrowser. p_e and p_u control the ad footer
        // here, and v_t controls the title further down.
        SharedPreferences sharedPreferences = getSharedPreferences("credenciales", Context.MODE_PRIVATE);
        // When the keys are missing, the defaults are "N" and an empty URL. Neither passes the
        // check below, so the footer starts hidden.
        String pes = sharedPreferences.getString("p_e", "N").trim();
        String pURL = sharedPreferences.getString("p_u", "").trim();

        // The ad footer is shown only when ads are enabled and a target URL is set
        if(pes.equals("A") && pURL.trim().length() > 1) {
            ((LinearLayout.LayoutParams) titleLayout.getLayoutParams()).weight = 1;
            ((LinearLayout.LayoutParams) centerLayout.getLayoutParams()).weight = 7;
            ((LinearLayout.LayoutParams) adLayout.getLayoutParams()).weight = 1;
            // With ads on, the weights 1, 7 and 1 add up to 9. The title gets 1/9 of the height,
            // the list 7/9 and the footer 1/9. A stored URL must be at least two characters after
            // trimming; a one-character value such as "x" leaves the footer off.
            adLayout.setVisibility(View.VISIBLE);
        }else{
            ((LinearLayout.LayoutParams) titleLayout.getLayoutParams()).weight = 1;
            ((LinearLayout.LayoutParams) centerLayout.getLayoutParams()).weight = 8;
            // A GONE child takes no space in a LinearLayout, so the weights 1 and 8 split the
            // whole height between title and list. The list then gets 8/9, which is the ninth it
            // had ceded to the footer.
            adLayout.setVisibility(View.GONE);
        }
        // A new UniqueKey from a random UUID string is built each time onCreate runs and passed
        // into the chain that ends on adImage.
        b_2.c(this).c(this).m().n().m(new UniqueKey(UUID.randomUUID().toString())).e().v(adImage);
        // The title stays hidden unless the stored value is exactly "F" after trimming. A missing
        // key gives "B", which hides it.
        String v_t = getSharedPreferences("credenciales", Context.MODE_PRIVATE).getString("v_t", "B").trim();
        if (v_t.equals("F")) {
            titleText.setVisibility(View.VISIBLE);
        }else{
            titleText.setVisibility(View.GONE);
        }
        // The GPS provider needs the fine permission. Without it the request below is made and the
        // position is not read, since the answer comes later.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // Fine and coarse location are requested together. The request code 123 is the number
            // that identifies this request when the permission result comes back.
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                    123
            );
            // Returning here leaves locationManager null and starts no task on this pass, so the
            // list is not built from this onCreate.
            return;
        }
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // getLastKnownLocation returns null when the GPS provider has no stored fix. The null
        // check below sends that case to requestLocationUpdates.
        Location loc = locationManager.getLastKnownLocation( LocationManager.GPS_PROVIDER );
        // Reuse the last GPS fix if it is less than two minutes old, otherwise wait for a new one
        if (loc != null && loc.getTime() > Calendar.getInstance().getTimeInMillis() - 2*60*1000) {
            // The window is 2*60*1000 = 120000 ms, compared against the fix time in epoch
            // milliseconds. A fix taken 90000 ms ago passes and is used at once; one 150000 ms old
            // falls through to requestLocationUpdates.
            latitude = loc.getLatitude();
            longitude = loc.getLongitude();
            // The task is handed this activity and started only after both position fields are
            // set, the same way onLocationChanged does it.
            Thread t1 = new Thread(new TaskRunnable(14,this));
            t1.start();
        } else{
            // A minimum time of zero and a minimum distance of zero deliver every GPS update. No
            // Looper is given, so callbacks arrive on the calling thread's looper, which is the
            // main thread here.
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, this);
        }
    }

    /**
     * Builds the full station list in code, orders it by distance from the current position and
     * shows it. Because it touches views, Android requires it to run on the UI thread. Entries are
     * written in groups by area, and the order written here does not matter because the list is
     * sorted afterward.
     */
    public final void populateStations() {
        // A new list is made on each call, so the entries below are never added twice to the same
        // list.
        stations = new ArrayList<Station>();
        // Each entry gives a colour string, a name padded with spaces, a town, opening hours, a
        // connector list, then latitude and longitude in degrees. The distance loop reads those
        // coordinates through getLatitude and getLongitude.
        stations.add(new Station("#775447", "Viva Palmas                             ", "Envigado", "8:00 am - 9:00 pm", "Schuko - Tipo 1 -  Tipo 2", 6.153336, -75.541187));
        stations.add(new Station("#607447", "Viva Envigado                           ", "Envigado", "8:00 am - 9:00 pm", "GB/T - Tipo 1 - Tipo 2", 6.177031, -75.590964));
        stations.add(new Station("#03a159", "Texaco Las Vegas Envigado               ", "Envigado", "24 Horas", "CHAdeMO - CCS1 - Tipo 2", 6.178897, -75.587645));
        stations.add(new Station("#f44447", "Texaco glorieta aeropuerto JMC          ", "Rionegro", "24 Horas", "Tipo 1 - Tipo 2", 6.179224, -75.442161));
        stations.add(new Station("#005447", "Centro Comercial Santafe                ", "Medellin", "8:00 am - 9:00 pm", "Schuko - Tipo 1 Tipo 2", 6.196493, -75.573869));
        stations.add(new Station("#775447", "Centro Comercial El Tesoro              ", "Medellin", "8:00 am - 9:00 pm", "Tipo 1 - Tipo 2", 6.196798, -75.558481));
        stations.add(new Station("#607447", "Exito Poblado                           ", "Medellin", "8:00 am - 9:00 pm", "Schuko - Tipo 1 Tipo 2", 6.211913, -75.575221));
        stations.add(new Station("#03a559", "Centro Comercial Los Molinos            ", "Medellin", "8:00 am - 9:00 pm", "Tipo 1 - Tipo 2", 6.232711, -75.604901));
        stations.add(new Station("#f44447", "Glorieta Palacio de Exposiciones        ", "Medellin", "24 Horas", "CHAdeMO - CCS2 - Schuko - Tipo 2", 6.237699, -75.575699));
        stations.add(new Station("#005447", "Centro Comercial Unicentro              ", "Medellin", "8:00 am - 9:00 pm", "Tipo 1 - Tipo 2", 6.241079, -75.587112));
        stations.add(new Station("#775447", "Primer parque de Laureles               ", "Medellin", "24 Horas", "Schuko - Tipo 1 - Tipo 2", 6.245951, -75.59243));
        stations.add(new Station("#607447", "Viva Laureles                           ", "Medellin", "8:00 am - 9:00 pm", "Tipo 1 - Tipo 2", 6.246055, -75.601127));
        stations.add(new Station("#03a559", "Primax Nutibara                         ", "Medellin", "24 Horas", "Schuko - CCS2 - Tipo 2", 6.248341, -75.598326));
        stations.add(new Station("#f44447", "Florida parque comercial                ", "Medellin", "8:00 am - 9:00 pm", "Tipo 1 - Tipo 2", 6.270883, -75.577549));
        stations.add(new Station("#f44447", "Texaco Las Vegas Sabaneta               ", "Sabaneta", "24 Horas", "Tipo 2 - CHAdeMO - CCS1", 6.153357, -75.619293));
        stations.add(new Station("#f44447", "Centro Comercial Puerta del Norte       ", "Bello", "8:00 am - 9:00 pm", "Tipo 1 - Tipo 2", 6.339301, -75.543831));
        stations.add(new Station("#f44447", "Centro Comercial Mayorca                ", "Sabaneta", "8:00 am - 9:00 pm", "Tipo 1 - Tipo 2", 6.159667, -75.604539));
        stations.add(new Station("#f44447", "Plaza Mayor                             ", "Medellin", "8:00 am - 9:00 pm", "Tipo 1 - Tipo 2", 6.242087, -75.577148));
        stations.add(new Station("#f44447", "Centro Comercial Oviedo                 ", "Medellin", "8:00 am - 9:00 pm", "Tipo 1 - Tipo 2", 6.198951, -75.573941));
        stations.add(new Station("#f44447", "Milla de Oro Distrito de Negocios       ", "Medellin", "8:00 am - 9:00 pm", "Schuko - Tipo 1 Tipo 2", 6.200248, -75.571891));
        stations.add(new Station("#f44447", "Sao Paulo Plaza                         ", "Medellin", "8:00 am - 9:00 pm", "Tipo 1 - Tipo 2", 6.185165, -75.578889));
        stations.add(new Station("#f44447", "Mall Del Este                           ", "Medellin", "8:00 am - 9:00 pm", "Tipo 1 - Tipo 2", 6.198599, -75.556519));
        stations.add(new Station("#f44447", "Universidad Eafit                       ", "Medellin", "8:00 am - 8:00 pm", "Schuko - Tipo 1", 6.199531, -75.577711));
        stations.add(new Station("#f44447", "Escuela de Ingenieria de Antioquia      ", "Medellin", "8:00 am - 9:00 pm", "Tipo 1 - Tipo 2", 6.156488, -75.518139));
        stations.add(new Station("#f44447", "Universidad Ces                         ", "Medellin", "8:00 am - 9:00 pm", "Tipo 1 - Tipo 2", 6.208897, -75.553517));
        stations.add(new Station("#f44447", "Autos Sura 10                           ", "Medellin", "8:00 am - 9:00 pm", "Schuko - Tipo 1 - Tipo 2", 6.214451, -75.581059));
        stations.add(new Station("#f44447", "Terpel Garota                           ", "Guarne", "24 Horas", "Tipo 1 - Tipo 2", 6.302757, -75.457103));
        stations.add(new Station("#f44447", "Terminal de Transportes Yarumal         ", "Yarumal", "24 Horas", "Tipo 1 - Tipo 2", 6.967397, -75.422238));
        stations.add(new Station("#f44447", "Restaurante Colosal                     ", "Medellin", "8:00 am - 10:00 pm", "Tipo 1 - Tipo 2", 6.184178, -75.547565));
        stations.add(new Station("#f44447", "Universidad Pontificia Bolivariana      ", "Medellin", "6:00 am - 9:00 pm", "Tipo 1 - Tipo 2", 6.241269, -75.588574));
        stations.add(new Station("#f44447", "Mall La Pintada                         ", "La Pintada", "24 Horas", "Tipo 1 - Tipo 2", 5.741515, -75.606801));
        stations.add(new Station("#f44447", "Los Alamos                              ", "Medellin", "24 Horas", "Tipo 1 - Tipo 2", 6.263162, -75.566839));
        stations.add(new Station("#f44447", "Oasis La Strada                         ", "Medellin", "08:00 am - 6:00 pm", "Schuko - Tipo 1", 6.202024, -75.571789));
        stations.add(new Station("#f44447", "Oasis San Fernando plaza                ", "Medellin", "08:00 am - 6:00 pm", "Schuko - Tipo 1 - Tipo 2", 6.204801, -75.571043));
        stations.add(new Station("#f44447", "Oasis One Plaza                         ", "Medellin", "08:00 am - 6:00 pm", "Schuko - Tipo 1 - Tipo 2", 6.206974, -75.572306));
        stations.add(new Station("#f44447", "Carulla Fresh Market                    ", "Medellin", "24 Horas", "Tipo 2", 6.197885, -75.575236));
        stations.add(new Station("#f44447", "Oasis Ámsterdam Plaza                   ", "Medellin", "08:00 am - 8:00 pm", "GB/T - Tipo 2", 6.201655, -75.556613));
        stations.add(new Station("#f44447", "Oasis Palms Avenue                      ", "Medellin", "08:00 am - 8:00 pm", "Schuko - Tipo 1 - Tipo 2", 6.217760, -75.564868));
        stations.add(new Station("#f44447", "Caribe Motor Guayabal                   ", "Medellin", "08:00 am - 6:00 pm", "Tipo 2", 6.2174054, -75.580234));
        stations.add(new Station("#f44447", "Agenciauto Palace                       ", "Medellin", "08:00 am - 6:00 pm", "Tipo 2", 6.238982, -75.572441));
        stations.add(new Station("#f44447", "Carulla Laureles                        ", "Medellin", "08:00 am - 8:00 pm", "Tipo 1 - Tipo 2", 6.244599, -75.594509));
        stations.add(new Station("#f44447", "Centro Comercial Union Plaza            ", "Medellin", "08:00 am - 8:00 pm", "Tipo 1 - Tipo L", 6.251609, -75.566959));
        // Entries with an empty connector string are kept, and they go through the same distance
        // and sort steps as every other entry.
        stations.add(new Station("#f44447", "Terpel Voltex Popalito                  ", "Barbosa", "24 Horas", "", 6.469789, -75.288307));
        stations.add(new Station("#f44447", "Terpel Voltex Autopista Norte           ", "Bello", "24 Horas", "", 6.308509, -75.560009));
        stations.add(new Station("#f44447", "Terpel Voltex La 33                     ", "Medellin", "24 Horas", "", 6.239324, -75.582715));
        stations.add(new Station("#f44447", "Terpel Voltex El encierro               ", "Medellin", "24 Horas", "", 6.2240989, -75.569001));
        stations.add(new Station("#f44447", "Terpel Voltex Otra Parte                ", "Envigado", "24 Horas", "", 6.178962, -75.583313));
        stations.add(new Station("#f44447", "Terpel Voltex Ancón Sur                 ", "Sabaneta", "24 Horas", "", 6.139328, -75.632368));
        stations.add(new Station("#f44447", "Clinica Ces                             ", "Sabaneta", "8:00 am - 5:00 pm", "Tipo 1 - Tipo 2", 6.157948, -75.604499));
        stations.add(new Station("#f44447", "Centro Comercial Nuestro Urabá          ", "Apartadó", "8:00 am - 10:00 pm", "Tipo 1 - Tipo 2", 7.873216, -76.634036));
        stations.add(new Station("#f4AA47", "El Privilegio                           ", "Santa Rosa de Cabal", "8:00 am - 6:00 pm", "", 4.855136, -75.636531));
        stations.add(new Station("#f4AA47", "Terpel Voltex La Metro Dual             ", "Calarcá", "24 Horas", "", 4.506533, -75.655511));
        stations.add(new Station("#f44447", "Centro Comercial Sancancio              ", "Manizales", "9:00 am - 9:00 pm", "Tipo 1 - Tipo 2", 5.0533481, -75.4891999));
        stations.add(new Station("#f44447", "Concesionario Ceiba Motors              ", "Manizales", "10:00 am - 8:00 pm", "Tipo 1 - Tipo 2", 5.0341747, -75.4659978));
        stations.add(new Station("#f44447", "Centro Comercial MallPlaza              ", "Manizales", "10:00 am - 8:00 pm", "Tipo 1 - Tipo 2", 5.066089, -75.491048));
        stations.add(new Station("#f44447", "CDA Caldas                              ", "Manizales", "8:00 am - 6:00 pm", "Tipo 1 - Tipo 2", 5.059189, -75.483437));
        stations.add(new Station("#f44447", "Tambo La Manuela                        ", "El Rosario - Manizales", "8:00 am - 6:00 pm", "Tipo 1 - Tipo 2", 5.050241, -75.566082));
        stations.add(new Station("#f44447", "Centro Comercial La Herradura           ", "Tulua", "8:00 am - 9:00 pm", "Tipo 1 - Tipo 2", 4.0829962, -76.203664));
        stations.add(new Station("#f44447", "Concesionario Calima                    ", "Cali", "8:00 am - 6:00 pm", "Tipo 1 - Tipo 2", 3.3968703, -76.546781));
        stations.add(new Station("#f44447", "Club Campestre de Cali                  ", "Cali", "8:00 am - 9:00 pm", "Tipo 1 - Tipo 2", 3.369085, -76.542237));
        stations.add(new Station("#f44447", "Terpel Voltex El Recreo                 ", "Tulua", "24 Horas", "", 4.011369, -76.222501));
        stations.add(new Station("#f4AA47", "Balneario Patacoré                      ", "El Bordo", "24 Horas", "Tipo 1 - Tipo 2", 2.1348642, -76.964941));
        stations.add(new Station("#f4AA47", "Urbanizacion Antigua                    ", "Popayan", "7:00 am - 6:00 pm", "Tipo 2", 2.4785264, -76.581668));
        stations.add(new Station("#f4AA47", "Exito Panamericana                      ", "Popayan", "7:00 am - 8:00 pm", "Tipo 1", 2.4512425, -76.606516));
        stations.add(new Station("#f4AA47", "Hotel Borbon                            ", "Paicol", "7:00 am - 8:00 pm", "Tipo 2", 2.449653, -75.773943));
        stations.add(new Station("#f44447", "Chevrolet Autoshop Carrera 5            ", "Neiva", "8:00 am - 6:00 pm", "CHAdeMO", 2.902901, -75.282981));
        stations.add(new Station("#f44447", "Terpel Brisas de la Gaitana             ", "Neiva", "24 Horas", "Tipo 1 - Tipo 2", 2.930931, -75.268939));
        stations.add(new Station("#f44447", "Concesionario Mayorautos                ", "Bucaramanga", "8:00 am - 6:00 pm", "Tipo 1 - Tipo 2", 7.1190573, -73.1161230));
        stations.add(new Station("#f44447", "EDS San Rafael                          ", "Bucaramanga", "24 Horas", "Tipo 1 - Tipo 2", 7.116539, -73.120197));
        stations.add(new Station("#f44447", "Centro Comercial Cacique                ", "Bucaramanga", "9:00 am - 8:00 pm", "Tipo 1 - Tipo 2", 7.098846, -73.108002));
        stations.add(new Station("#f44447", "Centro Empresarial La Florida           ", "Bucaramanga", "9:00 am - 8:00 pm", "Tipo 1 - Tipo 2", 7.069526, -73.105129));
        stations.add(new Station("#f44447", "Exito La Rosita                         ", "Bucaramanga", "8:00 am - 8:00 pm", "Tipo 1 - Tipo 2", 7.1136489, -73.123701));
        stations.add(new Station("#f44447", "Mitsubishi Motors                       ", "Bucaramanga", "8:00 am - 6:00 pm", "Tipo 2", 7.1223771, -73.116455));
        stations.add(new Station("#f44447", "Terpel Voltex Piedecuesta               ", "Piedecuesta", "24 Horas", "Tipo 1 - Tipo 2", 6.998339, -73.052159));
        stations.add(new Station("#f44447", "Terpel Voltex Dagotá                    ", "Barrancabermeja", "24 Horas", "", 7.129126, -73.569418));
        stations.add(new Station("#f44447", "CENS - Parqueadero Externo              ", "Ocaña", "8:00 am - 6:00 pm", "Tipo 1 - Tipo 2", 8.254019, -73.359374));
        stations.add(new Station("#f44447", "Centro Comercial Ventura Plaza          ", "Cucuta", "8:00 am - 10:00 pm", "Tipo 1 - Tipo 2", 7.887079, -72.497327));
        stations.add(new Station("#f44447", "Unicentro                               ", "Cucuta", "8:00 am - 9:00 pm", "Tipo 1 - Tipo 2", 7.916319, -72.494558));
        stations.add(new Station("#f44447", "Tambo El Jardin - Via armenia Pereira   ", "Filandia", "8:00 am - 6:00 pm", "Tipo 1 - Tipo 2", 4.6885745, -75.6071110));
        stations.add(new Station("#f44447", "Centro Comercial Calima                 ", "Armenia", "8:00 am - 8:00 pm", "Tipo 1 - Tipo 2", 4.5410893, -75.6598990));
        stations.add(new Station("#f44447", "Parque del Cafe                         ", "Montenegro", "8:00 am - 6:00 pm", "Tipo 1 - Tipo 2", 4.54169, -75.771399));
        stations.add(new Station("#f44447", "Basa                                    ", "Armenia", "8:00 am - 6:00 pm", "Tipo 1 - Tipo 2", 4.518829, -75.689501));
        stations.add(new Station("#f44447", "Mall Paraiso                            ", "La Tebaida", "8:00 am - 6:00 pm", "Tipo 1 - Tipo 2", 4.470701, -75.764318));
        stations.add(new Station("#f44447", "Hotel Plaza Mayor Villa de Leyva        ", "Villa de Leyva", "24 Horas", "Tipo 1 - Tipo 2", 5.634127, -73.524089));
        stations.add(new Station("#f4FF47", "Centro Comercial Viva                   ", "Tunja", "24 Horas", "Tipo 1 - Tipo 2", 5.556739, -73.345199));
        stations.add(new Station("#f4FF47", "Transchiguinguiza S.A                   ", "Duitama", "8:00 am - 6:00 pm", "Tipo 1 - Tipo 2", 5.807565, -73.025719));
        stations.add(new Station("#f4FF47", "Texaco Carboneros                       ", "Autopista Tunja - Paipa", "24 Horas", "Tipo 1 - Tipo 2", 5.765287, -73.156235));
        stations.add(new Station("#f4FF47", "Terpel Santana                          ", "Santana", "24 Horas", "Tipo 1 - Tipo 2", 6.053604, -73.485584));
        stations.add(new Station("#f44447", "Terpel Voltex Santana                   ", "Santana", "24 Horas", "", 6.052588, -73.485489));
        stations.add(new Station("#f44447", "Terpel Voltex Rio Cordoba               ", "Cienaga", "24 Horas", "Tipo 1 - Tipo 2", 11.026983, -74.206249));

        stations.add(new Station("#f44447", "Terpel Voltex Montecarlo               ", "Puerto Colombia", "24 Horas", "CCS2 - CHAdeMO - Tipo 2", 11.010142, -74.910805));
        stations.add(new Station("#f44447", "Centro Comercial Viva                  ", "Baranquilla", "8:00 am - 8:00 pm", "Schuko - Tipo 2", 11.0076271, -74.8205310));
        stations.add(new Station("#f44447", "Sanautos                               ", "Baranquilla", "8:00 am - 6:00 pm", "Tipo 2", 10.955611, -74.7864670));
        stations.add(new Station("#f44447", "Carrulla Calle 86                      ", "Baranquilla", "8:00 am - 8:00 pm", "Schuko - Tipo 2", 11.015701, -74.814439));

        stations.add(new Station("#f44447", "Exito Castellana                       ", "Cartagena", "8:00 am - 8:00 pm", "Tipo 1", 10.394301, -75.486407));
        stations.add(new Station("#f44447", "Celsia Serena del Mar                  ", "Cartagena", "8:00 am - 6:00 pm", "Tipo 1 - Tipo 2", 10.504409, -75.465474));
        stations.add(new Station("#f44447", "Multielectricos                        ", "Cartagena", "8:00 am - 6:00 pm", "Tipo 1 - Tipo 2", 10.421884, -75.531509));
        stations.add(new Station("#f44447", "Terpel Voltex Pie del Cerro            ", "Cartagena", "24 Horas", "", 10.421641, -75.541501));
        stations.add(new Station("#f44447", "Terpel Voltex Las Palmas               ", "Aguachica", "24 Horas", "", 8.254716, -73.603947));
        stations.add(new Station("#f44447", "Terpel Voltex Doilgas                  ", "Sincelejo", "24 Horas", "", 9.280087, -75.402363));

        stations.add(new Station("#f44447", "Centro comercial Unicentro              ", "Bogotá", "8:00 am - 9:00 pm", "Tipo 1 - Tipo 2", 4.702643, -74.041369));

        stations.add(new Station("#f44447", "Terpel Montecristo                      ", "Autopista Medellin Bogotá", "24 Horas", "Tipo 1 - Tipo 2", 5.576017, -74.623543));
        stations.add(new Station("#f44447", "Terpel La Bascula                       ", "Tenjo", "24 Horas", "Tipo 1 - Tipo 2", 4.873605, -74.143878));
        stations.add(new Station("#f44447", "Salitre", "Bogotá                   ", "9:00 am - 6:00 pm", "Tipo 1 - Tipo 2", 4.66778, -74.096395));
        stations.add(new Station("#f44447", "Parque Tercer Milenio - Subterráneo     ", "Bogotá", "8:00 am - 8:00 pm", "Tipo 1 - Tipo 2", 4.595659, -74.082037));
        stations.add(new Station("#f44447", "Centro comercial Unicentro              ", "Bogotá", "8:00 am - 9:00 pm", "Tipo 1 - Tipo 2", 4.701288, -74.042752));
        stations.add(new Station("#f44447", "Centro Comercial Retiro                 ", "Bogotá", "8:00 am - 9:00 pm", "Tipo 1 - Tipo 2", 4.665799, -74.054453));
        stations.add(new Station("#f44447", "Autogermana                             ", "Bogotá", "8:00 am - 6:00 pm", "Tipo 1", 4.7047147, -74.029032));
        stations.add(new Station("#f44447", "Gimnasio Stark                          ", "Bogotá", "8:00 am - 9:00 pm", "Tipo 1 - Tipo 2", 4.70359, -74.029013));
        stations.add(new Station("#f44447", "Estacionamiento Lugano Galerias         ", "Bogotá", "8:00 am - 9:00 pm", "Tipo 1 - Tipo 2", 4.642007, -74.074504));
        stations.add(new Station("#f44447", "Plaza de Las Americas                   ", "Bogotá", "8:00 am - 9:00 pm", "Tipo 1 - Tipo 2", 4.6187033, -74.137101));
        stations.add(new Station("#f44447", "Concesionario Jaguar Land Rover Morato  ", "Bogotá", "8:00 am - 6:00 pm", "Tipo 1 - Tipo 2", 4.693332, -74.076244));
        stations.add(new Station("#f44447", "Concesionario Dinissan Morato           ", "Bogotá", "8:00 am - 6:00 pm", "Tipo 1 - Tipo 2", 4.694830, -74.074211));
        stations.add(new Station("#f44447", "Pelaez Hermanos - Usaquen               ", "Bogotá", "8:00 am - 6:00 pm", "Tipo 1 - Tipo 2", 4.700806, -74.029470));
        stations.add(new Station("#f44447", "Pelaez Hermanos - Paloquemao            ", "Bogotá", "8:00 am - 6:00 pm", "Tipo 1 - Tipo 2", 4.617761, -74.091522));
        stations.add(new Station("#f44447", "Concesionario Volvo Los Coches Morato   ", "Bogotá", "8:00 am - 6:00 pm", "Tipo 1 - Tipo 2", 4.694349, -74.074838));
        stations.add(new Station("#f44447", "Concesionario Volvo Marcali             ", "Bogotá", "8:00 am - 6:00 pm", "Tipo 1 - Tipo 2", 4.621731, -74.067679));
        stations.add(new Station("#f44447", "Plaza Imperial Centro Comercial         ", "Bogotá", "8:00 am - 6:00 pm", "Tipo 1 - Tipo 2", 4.750225, -74.096457));
        stations.add(new Station("#f44447", "Club Los Lagartos                       ", "Bogotá", "8:00 am - 6:00 pm", "Tipo 1 - Tipo 2", 4.702119, -74.082405));
        stations.add(new Station("#f44447", "Club El Rancho                          ", "Bogotá", "8:00 am - 6:00 pm", "Tipo 1 - Tipo 2", 4.7721207, -74.043855));
        stations.add(new Station("#f44447", "Centro Comercial Avenida Chile          ", "Bogotá", "8:00 am - 8:00 pm", "Tipo 1 - Tipo 2", 4.657161, -74.057265));
        stations.add(new Station("#f44447", "Hotel Tequendama                        ", "Bogotá", "8:00 am - 8:00 pm", "Tipo 1 - Tipo 2", 4.613979, -74.071068));
        stations.add(new Station("#f44447", "Centro Comercial Cafam                  ", "Bogotá", "8:00 am - 8:00 pm", "Tipo 1 - Tipo 2", 4.686415, -74.075776));
        stations.add(new Station("#f44447", "CUR Compensar                           ", "Bogotá", "8:00 am - 8:00 pm", "Tipo 1 - Tipo 2", 4.662536, -74.102289));

        stations.add(new Station("#f44447", "Club Payande                            ", "Villeta", "8:00 am - 8:00 pm", "Tipo 1 - Tipo 2", 5.068278, -74.453031));
        stations.add(new Station("#f44447", "Club - El Rincón de Cajicá              ", "Cajica", "8:00 am - 8:00 pm", "Tipo 1 - Tipo 2", 4.895579, -74.017749));
        stations.add(new Station("#f44447", "Restaurante El Portico                  ", "Chia", "8:00 am - 10:00 pm", "Tipo 1", 4.841088, -74.028813));
        stations.add(new Station("#f44447", "Renault Sincromotors Chía               ", "Chia", "8:00 am - 6:00 pm", "Tipo 2", 4.876599, -74.038099));
        stations.add(new Station("#f44447", "Dinissan                                ", "Chia", "8:00 am - 6:00 pm", "Tipo 1", 4.879633, -74.038093));
        stations.add(new Station("#f44447", "Autogermana - Taller Megaoutlet         ", "Chia", "8:00 am - 6:00 pm", "Tipo 1", 4.777074, -74.043701));
        stations.add(new Station("#f44447", "Autogermana - Sala de Ventas            ", "Chia", "8:00 am - 6:00 pm", "Tipo 1", 4.7763747, -74.0419090));
        stations.add(new Station("#f44447", "Centro Comercial Santafe                ", "Chia", "8:00 am - 8:00 pm", "Tipo 1 - Tipo 2", 4.761296, -74.047331));
        stations.add(new Station("#f44447", "Exito Norte                             ", "Chia", "8:00 am - 8:00 pm", "Tipo 2 - Schuko - GB/T", 4.7552341, -74.045045));
        stations.add(new Station("#f44447", "Conversión de vehículos eléctricos      ", "Chia", "8:00 am - 6:00 pm", "Tipo 1", 4.748927, -74.044367));


        stations.add(new Station("#f44447", "Fundación Santafe                       ", "Usaquen", "8:00 am - 6:00 pm", "Tipo 1", 4.696325, -74.032547));
        stations.add(new Station("#f44447", "Carulla Calle 140                       ", "Usaquen", "24 Horas", "Tipo 1 - Tipo 2 - Schuko", 4.719578, -74.035297));
        stations.add(new Station("#f44447", "Carulla Calle 110                       ", "Usaquen", "8:00 am - 8:00 pm", "Tipo 1 - Tipo 2", 4.691151, -74.038421));
        stations.add(new Station("#f44447", "Carulla Calle 102                       ", "Usaquen", "8:00 am - 8:00 pm", "Tipo 1 - Tipo 2", 4.687231, -74.051001));
        stations.add(new Station("#f44447", "Carulla Calle 116                       ", "Usaquen", "8:00 am - 8:00 pm", "SCAME (Type 3a) - Tipo H (ISR Plug)", 4.699909, -74.054591));

        stations.add(new Station("#f44447", "Centro Comencial Fontanar               ", "Chia", "8:00 am - 8:00 pm", "Tipo 1 - Tipo 2", 4.885987, -74.033961));
        stations.add(new Station("#f44447", "Centro Chia                             ", "Chia", "8:00 am - 8:00 pm", "Tipo 1 - Tipo 2", 4.863536, -74.035684));

        stations.add(new Station("#f44447", "Terpel Voltex Melgar                    ", "Melgar", "24 Horas", "", 4.253424, -74.609473));
        stations.add(new Station("#f44447", "Terpel Voltex La Mesa                   ", "La Mesa", "24 Horas", "", 4.634671, -74.449801));
        stations.add(new Station("#f44447", "Terpel Voltex Guaymaral                 ", "Bogota", "24 Horas", "", 4.819238, -74.034808));
        stations.add(new Station("#f44447", "Terpel Voltex La Juana                  ", "Bogota", "24 Horas", "", 4.731080, -74.024177));
        stations.add(new Station("#f44447", "Terpel Voltex Avenida Boyaca            ", "Bogota", "24 Horas", "", 4.693646, -74.091363));
        stations.add(new Station("#f44447", "Terpel Voltex Cruz Roja                 ", "Bogota", "24 Horas", "", 4.673932, -74.088348));

        stations.add(new Station("#f44447", "Mercacentro # 10                        ", "Ibague", "24 Horas", "Tipo 1 - Tipo 2", 4.416251, -75.176099));
        stations.add(new Station("#f44447", "Concesionario Volvo Honda               ", "Ibague", "8:00 am - 6:00 pm", "Tipo 1 - Tipo 2", 4.426814, -75.193901));

        stations.add(new Station("#f44447", "Exito calle 13                          ", "Ipiales", "8:00 am - 8:00 pm", "Tipo 1", 0.830481, -77.6364665));
        stations.add(new Station("#f44447", "Exito Panamericana                      ", "Pasto", "8:00 am - 8:00 pm", "Tipo 1", 1.2074519, -77.286699));

        // Straight-line distance in degrees from the current position to each station
        for (int i = 0; i < stations.size(); i++) {
            // The cast is needed because the list is raw. Every element added above is a Station,
            // so the cast holds.
            Station sta= (Station) stations.get(i);
            // Plain Euclidean distance on the raw degree differences, with no scaling for
            // longitude. For example, from 6.2, -75.58 to 6.177031, -75.590964 the differences are
            // 0.022969 and 0.010964. Their squares sum to about 0.00064779, and the square root is
            // about 0.02545.
            sta.setDistance(Math.sqrt((latitude - sta.getLatitude())*(latitude - sta.getLatitude())+(longitude - sta.getLongitude())*(longitude - sta.getLongitude())));
        }
        // Sorted with a DistanceComparator built with 1 and this activity. Collections.sort is
        // stable, so two stations at equal distance keep the order they were added in.
        Collections.sort(stations, new sorting.DistanceComparator(1, this));
        // The adapter gets the sorted list, this activity, and a MapContext built with 22 and this
        // activity.
        StationAdapter stationAdapter = new StationAdapter(stations, this, new MapContext(22, this));
        // The RecyclerView is looked up again here because onCreate kept its own reference only in
        // a local variable.
        RecyclerView listRecyclerView = findViewById(R.id.listRecyclerView);
        // Tells RecyclerView that adapter changes do not resize the view itself, so it can skip a
        // full relayout when items change.
        listRecyclerView.setHasFixedSize(true);
        // A LinearLayoutManager with no orientation argument lays the stations out as a vertical
        // list, nearest first.
        listRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        listRecyclerView.setAdapter(stationAdapter);
    }

    /** A screen left before its first fix stops listening, and its dialog goes with it. */
    @Override
    public final void onDestroy() {
        super.onDestroy();
        // locationManager is null when the permission was missing at creation, so removeUpdates
        // runs only when a listener may have been registered.
        if (locationManager != null) {
            locationManager.removeUpdates(this);
        }
        // A dialog still attached when its activity is destroyed leaks its window. It is dismissed
        // here even if onLocationChanged already hid it.
        progressDialog.dismiss();
    }

    /**
     * Takes the first GPS update after requestLocationUpdates. It stores the position, stops
     * further updates, and starts the same task as the cached-fix path. It runs on the main
     * thread, so changing the dialog here is allowed.
     */
    @Override
    public final void onLocationChanged(@NonNull Location location) {
        // hide keeps the dialog object alive so onDestroy can still dismiss it.
        progressDialog.hide();
        if(location != null) {
            // Both fields are written before the task starts, so whatever reads them after the
            // start sees this fix.
            latitude = location.getLatitude();
            longitude = location.getLongitude();
            Log.v("Location Changed", location.getLatitude() + " and " + location.getLongitude());
            // Removing updates before starting the task means later fixes cannot start more tasks.
            // One fix therefore leads to at most one task start.
            locationManager.removeUpdates(this);
            Thread t1 = new Thread(new TaskRunnable(14,this));
            t1.start();
        }
    }
    /**
     * Opens the stored ad link in a browser. The shape public void name(View) matches what a
     * layout onClick attribute needs.
     */
    public void openBrowser(View v) {
        String msgUrl = "https://www.appmaker.example";
        SharedPreferences sharedPreferences = getSharedPreferences("credenciales", Context.MODE_PRIVATE);
        // The built-in address is used only when the p_u key is absent. Unlike onCreate, the
        // stored value is not trimmed before use.
        String url = sharedPreferences.getString("p_u", msgUrl);
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        // ACTION_VIEW with the BROWSABLE category limits the match to activities that declare they
        // can be opened from a link.
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.setData(Uri.parse(url));
        startActivity(intent);
    }
}
