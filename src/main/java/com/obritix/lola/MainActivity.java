/*
 * Runs the app's first screen. It checks how old the build is, then network and GPS, then either
 * walks a new user through a validated registration form or, for a registered user, reads a
 * location, fetches settings from a server and shows alert cards. Every server reply arrives in
 * onResponse or onErrorResponse, which branch on the shared requestStep string: registerUser sets
 * "0", fetchServices "1" and fetchPyp "2", so each request must go through its own method for its
 * reply to be read. The chain runs fetchServices, then fetchPyp, then refreshAlerts, and each
 * stage stores its results in the "credenciales" preferences that the next stage and later
 * launches read. Screens are panels of one layout, switched with setVisibility.
 */
package com.obritix.lola;

import static java.lang.Math.abs;

import android.Manifest;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import app.alerts.AlertHelper;
import app.alerts.BuildInfo;
import app.alerts.DismissDialogListener;
import app.alerts.LocationSettingsOrStopListener;
import app.alerts.MainItemClickListener;
import app.alerts.PermissionDialogListener;

import com.bumptech.glide.b_2;
import com.android.volley.toolbox.Volley;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import keys.UniqueKey;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import ui.DialogBuilder;
import ui.ScreenHost;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Punto de entrada de la aplicación: registro de usuario y orquestación inicial.
 */
public class MainActivity extends ScreenHost implements LocationListener, Response.Listener, Response.ErrorListener {

    /**
     * Index of the first entry in a permission result array. onRequestPermissionsResult reads only
     * this entry because each request it handles asks for a single permission.
     */
    public static final int FIRST_RESULT = 0;

    /**
     * Created once in onCreate. Every JSON request in this class is queued here with this activity
     * as both the success and the error listener, so replies are told apart only by requestStep.
     */
    public RequestQueue requestQueue;

    /**
     * Shown by initLocationFlow and refreshAlerts, hidden at the end of refreshAlerts and
     * dismissed in onDestroy. Its message is set before the location and server steps start.
     */
    public ProgressDialog progressDialog;

    /**
     * Container of the alert cards. refreshAlerts sets its layout weight to 7 when the footer
     * shows and to 8 when the footer is gone, so the visible weights add up to 9 either way.
     */
    public RelativeLayout scrollContainer;

    /**
     * Alert cards filled by refreshAlerts: 1 seguro, 2 tecnomecanica, 3 extintor, 4 soat, 5
     * licencia, 6 server messages, 7 outdated build, 9 today's restriction. Card 10 is the
     * no-network panel set in onCreate, and card 0 is the greeting, shown only when no other card
     * set greetingFlag to "NO".
     */
    public LinearLayout service0Layout;
    public LinearLayout service1Layout;
    public LinearLayout service2Layout;
    public LinearLayout service3Layout;
    public LinearLayout service4Layout;
    public LinearLayout service5Layout;
    public LinearLayout service6Layout;
    public LinearLayout service7Layout;

    public LinearLayout service9Layout;
    public LinearLayout service10Layout;

    /**
     * Panels swapped with setVisibility: the register choice, the personal data form, the greeting
     * shown after the review sign-up, the no-connection notice, the permissions request, and the
     * main title and footer around the cards.
     */
    public LinearLayout footerLayout;
    public LinearLayout greetingLayout;
    public LinearLayout personalDataLayout;
    public LinearLayout noConnectionLayout;
    public LinearLayout registerLayout;
    public LinearLayout permissionsLayout;

    public LinearLayout mainTitleLayout;

    /**
     * Each card has three text lines numbered after its panel. Card 7 has a fourth line, which the
     * outdated-build block in onCreate uses.
     */
    public TextView titleText01;
    public TextView titleText02;
    public TextView titleText03;

    public TextView titleText11;
    public TextView titleText12;
    public TextView titleText13;

    public TextView titleText21;
    public TextView titleText22;
    public TextView titleText23;

    public TextView titleText31;
    public TextView titleText32;
    public TextView titleText33;

    public TextView titleText41;
    public TextView titleText42;
    public TextView titleText43;

    public TextView titleText51;
    public TextView titleText52;
    public TextView titleText53;

    public TextView titleText61;
    public TextView titleText62;
    public TextView titleText63;

    public TextView titleText71;
    public TextView titleText72;
    public TextView titleText73;
    public TextView titleText74;

    public TextView titleText91;
    public TextView titleText92;
    public TextView titleText93;

    public TextView titleText101;
    public TextView titleText102;
    public TextView titleText103;

    public ImageView adImageView;

    public ScrollView scrollView;

    public CheckBox termsCheckBox;

    /**
     * Tells which server exchange the next reply belongs to: "0" for registration, "1" for
     * services, "2" for day restrictions, and "3" once refreshAlerts is reached. initLocationFlow
     * leaves it at "99", and onResponse and onErrorResponse ignore that value.
     */
    public String requestStep = "0";

    /**
     * Shown when the user taps the city or fuel label. Their items are rebuilt by ciudad and
     * tipo_combustible.
     */
    public ListView cityListView;
    public ListView fuelListView;

    public EditText nameEditText;
    public EditText surnameEditText;
    public EditText emailEditText;
    public EditText phoneEditText;
    /**
     * The plate is typed twice. guardar_11 needs both entries to pass the format check and to
     * match each other.
     */
    public EditText plateEditText1;
    public EditText plateEditText2;
    /**
     * The two addends that generateCaptcha draws. The typed answer is compared with captchaSum as
     * text.
     */
    public TextView captchaText1;
    public TextView captchaText2;
    public EditText captchaEditText;

    /**
     * Filled by the item listeners that ciudad and tipo_combustible attach to the lists.
     * guardar_11 checks only that they are not empty.
     */
    public TextView cityText;
    public TextView fuelTypeText;

    /**
     * Visible only when the stored v_t is "F", as set in initLocationFlow.
     */
    public TextView plusTitleText;

    public Button menuButton;
    public Button backButton;
    public Button saveButton;
    /**
     * Its text turns to "Continuar" once the needed location permissions are granted.
     */
    public Button permissionButton;

    /**
     * Taken from the "pid" field of the registration reply and stored under "pid" by saveUserData.
     * fetchServices later sends it to the server.
     */
    public String userId;
    /**
     * Sum of the two captcha addends. It is 0 until generateCaptcha first runs, and it is redrawn
     * after each wrong answer.
     */
    public int captchaSum;
    /**
     * Reassigned by each connectivity check and by initLocationFlow. onDestroy and
     * onLocationChanged remove this activity's location updates from it.
     */
    public LocationManager locationManager;
    /**
     * Coordinates of the last fix used for the city lookup, in onLocationChanged or
     * initLocationFlow.
     */
    public double latitude;
    public double longitude;

    /**
     * Request codes matched in onRequestPermissionsResult: 200 for fine location and 300 for
     * background location. Any other code is ignored there.
     */
    public final int locationPermissionRequest = 200;
    public final int backgroundPermissionRequest = 300;

    // "SI" mientras no se haya mostrado ninguna novedad
    public String greetingFlag;

    /**
     * greetingFlag starts at "SI", and each card that refreshAlerts shows sets it to "NO". Nothing
     * in this class sets it back, so the greeting card appears only if this instance has shown no
     * other card.
     */
    public MainActivity() {
        greetingFlag = "SI";
        captchaSum = 0;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Requested before the layout is set, so the screen is built in portrait.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        // Every view is looked up once here. The rest of the class assumes these fields are set,
        // so any method that touches them must run after onCreate.
        scrollContainer = (RelativeLayout) findViewById(R.id.relative_scroll);

        service0Layout = (LinearLayout) findViewById(R.id.servicio_0);
        service1Layout = (LinearLayout) findViewById(R.id.servicio_1);
        service2Layout = (LinearLayout) findViewById(R.id.servicio_2);
        service3Layout = (LinearLayout) findViewById(R.id.servicio_3);
        service4Layout = (LinearLayout) findViewById(R.id.servicio_4);
        service5Layout = (LinearLayout) findViewById(R.id.servicio_5);
        service6Layout = (LinearLayout) findViewById(R.id.servicio_6);
        service7Layout = (LinearLayout) findViewById(R.id.servicio_7);


        service9Layout = (LinearLayout) findViewById(R.id.servicio_9);
        service10Layout = (LinearLayout) findViewById(R.id.servicio_10);

        footerLayout = (LinearLayout) findViewById(R.id.titulo_pie);
        greetingLayout = (LinearLayout) findViewById(R.id.saludos);
        personalDataLayout = (LinearLayout) findViewById(R.id.datos_personales);
        noConnectionLayout = (LinearLayout) findViewById(R.id.no_conexion);
        registerLayout = (LinearLayout) findViewById(R.id.registro);
        permissionsLayout = (LinearLayout) findViewById(R.id.permisos);
        mainTitleLayout = (LinearLayout) findViewById(R.id.titulo_principal);

        titleText01 = (TextView) findViewById(R.id.titulo_01);
        titleText02 = (TextView) findViewById(R.id.titulo_02);
        titleText03 = (TextView) findViewById(R.id.titulo_03);

        titleText11 = (TextView) findViewById(R.id.titulo_11);
        titleText12 = (TextView) findViewById(R.id.titulo_12);
        titleText13 = (TextView) findViewById(R.id.titulo_13);

        titleText21 = (TextView) findViewById(R.id.titulo_21);
        titleText22 = (TextView) findViewById(R.id.titulo_22);
        titleText23 = (TextView) findViewById(R.id.titulo_23);

        titleText31 = (TextView) findViewById(R.id.titulo_31);
        titleText32 = (TextView) findViewById(R.id.titulo_32);
        titleText33 = (TextView) findViewById(R.id.titulo_33);

        titleText41 = (TextView) findViewById(R.id.titulo_41);
        titleText42 = (TextView) findViewById(R.id.titulo_42);
        titleText43 = (TextView) findViewById(R.id.titulo_43);

        titleText51 = (TextView) findViewById(R.id.titulo_51);
        titleText52 = (TextView) findViewById(R.id.titulo_52);
        titleText53 = (TextView) findViewById(R.id.titulo_53);

        titleText61 = (TextView) findViewById(R.id.titulo_61);
        titleText62 = (TextView) findViewById(R.id.titulo_62);
        titleText63 = (TextView) findViewById(R.id.titulo_63);

        titleText71 = (TextView) findViewById(R.id.titulo_71);
        titleText72 = (TextView) findViewById(R.id.titulo_72);
        titleText73 = (TextView) findViewById(R.id.titulo_73);
        titleText74 = (TextView) findViewById(R.id.titulo_74);

        titleText91 = (TextView) findViewById(R.id.titulo_91);
        titleText92 = (TextView) findViewById(R.id.titulo_92);
        titleText93 = (TextView) findViewById(R.id.titulo_93);

        titleText101 = (TextView) findViewById(R.id.titulo_101);
        titleText102 = (TextView) findViewById(R.id.titulo_102);
        titleText103 = (TextView) findViewById(R.id.titulo_103);

        scrollView = (ScrollView) findViewById(R.id.scroll_01);
        termsCheckBox = (CheckBox) findViewById(R.id.checkbox_1);
        cityListView = (ListView) findViewById(R.id.lista_ciudades);
        fuelListView = (ListView) findViewById(R.id.lista_combustibles);
        nameEditText = (EditText) findViewById(R.id.ediText_nombre);
        surnameEditText = (EditText) findViewById(R.id.ediText_apellido);
        emailEditText = (EditText) findViewById(R.id.ediText_email);
        phoneEditText = (EditText) findViewById(R.id.ediText_celular);
        plateEditText1 = (EditText) findViewById(R.id.ediText_placa1);
        plateEditText2 = (EditText) findViewById(R.id.ediText_placa2);
        captchaText1 = (TextView) findViewById(R.id.text_captcha1);
        captchaText2 = (TextView) findViewById(R.id.text_captcha2);
        captchaEditText = (EditText) findViewById(R.id.editText_captcha);

        cityText = (TextView) findViewById(R.id.text_ciudad);
        fuelTypeText = (TextView) findViewById(R.id.text_tipo_combustible);


        // The two link labels get LinkMovementMethod so that links in their text respond to taps.
        TextView urlText1 = (TextView) findViewById(R.id.text_link1);
        urlText1.setMovementMethod(LinkMovementMethod.getInstance());
        TextView urlText2 = (TextView) findViewById(R.id.text_link2);
        urlText2.setMovementMethod(LinkMovementMethod.getInstance());

        plusTitleText = (TextView) findViewById(R.id.text_tituloplus);

        adImageView = (ImageView) findViewById(R.id.imagen_publicidad);

        menuButton = (Button) findViewById(R.id.boton_menu);
        backButton = (Button) findViewById(R.id.boton_volver);
        saveButton = (Button) findViewById(R.id.boton_guardar);
        permissionButton = (Button) findViewById(R.id.boton_permiso);

        MediaPlayer mediaPlayer = MediaPlayer.create(this, R.raw.gato);
        MediaPlayer mediaPlayer2 = MediaPlayer.create(this, R.raw.correcaminos);

        // The queue and the progress dialog live for the whole activity, and onDestroy dismisses
        // the dialog.
        requestQueue = Volley.newRequestQueue(this);
        progressDialog = new ProgressDialog(this);

        NotificationManager notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);

        // Clears every notification of this app each time the screen is created. refreshAlerts
        // later cancels notification 0 or clears them all again, depending on which cards it
        // shows.
        notificationManager.cancelAll();

        DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
        Date today = new Date();

        Date initialDate = null;
        try {
            initialDate = dateFormat.parse(BuildInfo.BUILD_DATE);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // The build date is parsed as dd/MM/yyyy and passed to AlertHelper.unitsSince with the
        // factors 1000, 3600 and 24. Their product, 86,400,000, is the number of milliseconds in a
        // day. At 1095 or more, the register panel is hidden, the menu and back buttons are made
        // invisible, card 7 tells the user to update, and the network and GPS checks are skipped.
        if (AlertHelper.unitsSince(initialDate, today.getTime(), 1000, 3600, 24) >= 1095) {
            registerLayout.setVisibility(View.GONE);
            menuButton.setVisibility(View.INVISIBLE);
            backButton.setVisibility(View.INVISIBLE);
            service7Layout.setVisibility(View.VISIBLE);
            titleText71.setText("La vesion esta desactualizada, no");
            titleText72.setText("es operativa en estos  momentos.");
            titleText73.setText("Se debe actualizar a través de");
            titleText74.setText("www.vendor.example/lola");
            titleText71.setTextSize(15);
            titleText72.setTextSize(15);
            titleText73.setTextSize(15);
            titleText74.setTextSize(15);
        } else {
            ConnectivityManager connectivity = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivity != null) {
                // A null capabilities result for the active network counts as no connection, and
                // the else branch shows card 10 with a toast.
                NetworkCapabilities capabilities = connectivity.getNetworkCapabilities(connectivity.getActiveNetwork());
                if (capabilities != null) {
                    if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {

                    }

                    locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                    if (locationManager != null) {
                        // With GPS on, onLocationPermissionGranted chooses between the permissions
                        // panel, the background request and initLocationFlow. With GPS off, a
                        // dialog asks the user to turn it on, and code 0 is passed to both the
                        // button listener and the cancel listener.
                        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                            // The register panel is hidden after this call, so it stays hidden
                            // even when the permissions panel is what appears.
                            onLocationPermissionGranted();
                            registerLayout.setVisibility(View.GONE);
                        } else {
                            DialogBuilder builder = new DialogBuilder(this);
                            builder.setMessage("Acivar GPS para continuar");
                            builder.setPositiveButton("Activar", new LocationSettingsOrStopListener(this, 0));
                            builder.setCancelListener(new DismissDialogListener(0));
                            builder.show();
                        }
                    }
                } else {
                    // Card 10 replaces the register panel. Its three lines get sizes 20, 14 and
                    // 20.
                    registerLayout.setVisibility(View.GONE);
                    service10Layout.setVisibility(View.VISIBLE);
                    titleText101.setTextSize(20);
                    titleText102.setTextSize(14);
                    titleText103.setTextSize(20);
                    Toast.makeText(getApplicationContext(), "Verifique su conexión a internet.", Toast.LENGTH_SHORT).show();
                }
            } else {
                // Reached only when the connectivity service itself is missing. Only a toast is
                // shown, and the register panel stays visible.
                Toast.makeText(getApplicationContext(), "Verifique su conexión a internet.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public final void onStart() {
        super.onStart();
    }

    @Override
    public final void onPause() {
        super.onPause();
    }

    @Override
    public final void onStop() {
        super.onStop();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();

        // Marks "rebooted" as "S" on every destroy. It then stops this activity's location updates
        // if a manager was obtained, and dismisses the progress dialog so that it does not outlive
        // the window.
        SharedPreferences preferences = this.getSharedPreferences("credenciales", Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("rebooted", "S");
        editor.commit();
        if (locationManager != null) {
            locationManager.removeUpdates(this);
        }
        progressDialog.dismiss();
    }

    @Override
    public final void onResume() {
        super.onResume();
    }

    @Override
    public final void onBackPressed() {
        // super is not called, so the back key does not close this screen. It only logs and sets
        // the transition animation.
        Log.i("REVISA", "onBackPressed Servicio-999");
        overridePendingTransition(R.anim.right_in, R.anim.right_out);
    }

    /**
     * A shorter save action that checks only the terms box. On success it disables the save
     * button, as guardar_11 does, and calls registerUser, which enables the button again if
     * network or GPS is missing.
     */
    public void guardar_1(View view) {
        if (termsCheckBox.isChecked() == false) {
            termsCheckBox.requestFocus();
            Toast toast1 = Toast.makeText(this, "Debes aceptar las Condiciones y Politica de privacidad de LoLa para registrarse", Toast.LENGTH_SHORT);
            toast1.show();
        } else {
            saveButton.setEnabled(false);
            registerUser();
        }
    }

    /**
     * Starts registration from the register panel. With a network and GPS on, it swaps the
     * register panel for the personal data form and draws a new captcha. GPS off shows a dialog
     * with code 2. Null capabilities show the no-connection panel. A missing connectivity service
     * shows an explanatory dialog.
     */
    public void ingresar_1(View view) {
        ConnectivityManager connectivity = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            NetworkCapabilities capabilities = connectivity.getNetworkCapabilities(connectivity.getActiveNetwork());
            if (capabilities != null) {
                if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {

                }

                locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                if (locationManager != null) {
                    if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                        registerLayout.setVisibility(View.GONE);
                        personalDataLayout.setVisibility(View.VISIBLE);
                        mainTitleLayout.setVisibility(View.GONE);
                        footerLayout.setVisibility(View.GONE);
                        generateCaptcha();
                    } else {
                        DialogBuilder builder = new DialogBuilder(this);
                        builder.setTitle("Importante");
                        builder.setMessage("Debe acivar el GPS para continuar la instalación");
                        builder.setPositiveButton("Activar", new LocationSettingsOrStopListener(this, 2));
                        builder.setCancelListener(new DismissDialogListener(2));
                        builder.show();
                    }
                }
            } else {
                registerLayout.setVisibility(View.GONE);
                noConnectionLayout.setVisibility(View.VISIBLE);
            }
        } else {
            DialogBuilder builder = new DialogBuilder(this);
            builder.setTitle("Importante");
            builder.setMessage("En este momento no tiene conexión a internet  \n\n Para realizar el siguiente registro debe estar conectado a internet, ya sea a través de Wifi o Datos móviles. \n\n En este momento no tiene conexión a internet");
            builder.setPositiveButton("Ok", new PermissionDialogListener(this, 0));
            builder.show();
        }
        // Focus moves to the name field on every path, including the ones that only showed a
        // dialog.
        EditText firstNameEditText = (EditText) findViewById(R.id.ediText_nombre);
        firstNameEditText.requestFocus();
    }

    /**
     * Opens the services screen without any connectivity or GPS check, unlike servicios.
     */
    public void ingresar_2(View view) {
        Intent intent = new Intent(this, servicios.class);
        startActivity(intent);
        overridePendingTransition(R.anim.left_in, R.anim.left_out);
    }

    public void guardar_11(View view) {

        // Hides the keyboard for the tapped view's window before any toast appears.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);

        String email = emailEditText.getText().toString().trim();
        String cod1 = plateEditText1.getText().toString().trim();
        String cod2 = plateEditText2.getText().toString().trim();
        String confirmCaptcha = captchaEditText.getText().toString().trim();
        // Only lowercase letters, digits, underscore, hyphen and dots are allowed, and the address
        // must end with a dot followed by 2 to 4 lowercase letters. The text is not lowercased
        // first, so any uppercase letter makes matcher.find fail.
        String stringPattern = "^[_a-z0-9-]+(\\.[_a-z0-9-]+)*@[a-z0-9-]+(\\.[a-z0-9-]+)*(\\.[a-z]{2,4})$";
        // Spaces are removed inside the address as well as at its ends. Only the matcher sees this
        // cleaned text; the emptiness check below reads the field again.
        String evaluatedEmail = email.replaceAll(" ", "");

        Pattern pattern = Pattern.compile(stringPattern);
        Matcher matcher = pattern.matcher(evaluatedEmail);

        // The plate alphabet: ten digits, and 27 uppercase letters including Ñ. Lowercase letters
        // are not accepted.
        String characters = "1234567890";
        String alphaCharacters = "ABCDEFGHIJKLMN" + "Ñ" + "OPQRSTUVWXYZ";
        // value1 stays true when the first plate is not six characters long, and the later length
        // check catches that case. value2 is set to false directly in the same situation.
        boolean value1 = true;
        boolean value2 = true;

        // Verifica si Plate corresponde al formato
        if (cod1.trim().length() == 6) {
            int i = 0;
            while ((i < 3) && (value1)) {
                String cadena2 = Character.toString(cod1.charAt(i));
                value1 = alphaCharacters.contains(cadena2);
                i++;
            }
            while ((i < 6) && (value1)) {
                String cadena2 = Character.toString(cod1.charAt(i));
                value1 = characters.contains(cadena2);
                i++;
            }
        }

        // Verifica si Plate2 corresponde al formato
        if (cod2.trim().length() == 6) {
            int i = 0;
            while ((i < 3) && (value2)) {
                String cadena2 = Character.toString(cod2.charAt(i));
                value2 = alphaCharacters.contains(cadena2);
                i++;
            }
            while ((i < 6) && (value2)) {
                String cadena2 = Character.toString(cod2.charAt(i));
                value2 = characters.contains(cadena2);
                i++;
            }
        } else {
            value2 = false;
        }

        // A name of exactly USER_REVIEW skips every other check and goes straight to saveUserData.
        // With network and GPS ready, that method stores fixed placeholder values without calling
        // the server.
        if (nameEditText.getText().toString().trim().equals("USER_REVIEW")) {
            Toast toast1 = Toast.makeText(this, "Campo NOMBRE esta vacio!", Toast.LENGTH_LONG);
            toast1.show();
            saveUserData();
        } else if (nameEditText.getText().toString().trim().isEmpty()) {
            nameEditText.requestFocus();
            Toast toast1 = Toast.makeText(this, "Campo NOMBRE esta vacio!", Toast.LENGTH_LONG);
            toast1.show();
        } else if (surnameEditText.getText().toString().trim().isEmpty()) {
            surnameEditText.requestFocus();
            Toast toast1 = Toast.makeText(this, "Campo APELLIDO esta vacio!", Toast.LENGTH_LONG);
            toast1.show();
        } else if (emailEditText.getText().toString().trim().isEmpty()) {
            emailEditText.requestFocus();
            Toast toast1 = Toast.makeText(this, "Campo CORREO esta vacio!", Toast.LENGTH_SHORT);
            toast1.show();
        } else if (!matcher.find()) {
            emailEditText.requestFocus();
            Toast toast1 = Toast.makeText(this, "Correo no valido!", Toast.LENGTH_SHORT);
            toast1.show();
        } else if (cityText.getText().toString().isEmpty()) {
            cityText.requestFocus();
            Toast toast1 = Toast.makeText(this, "Campo CIUDAD vacio!", Toast.LENGTH_SHORT);
            toast1.show();
        } else if (fuelTypeText.getText().toString().isEmpty()) {
            fuelTypeText.requestFocus();
            Toast toast1 = Toast.makeText(this, "Campo COMBUSTIBLE vacio!", Toast.LENGTH_SHORT);
            toast1.show();
        } else if (phoneEditText.getText().toString().isEmpty()) {
            phoneEditText.requestFocus();
            Toast toast1 = Toast.makeText(this, "Campo CELULAR vacio!", Toast.LENGTH_SHORT);
            toast1.show();
        } else if ((phoneEditText.getText().toString().trim().length() < 10) || (phoneEditText.getText().toString().trim().length() > 10)) {
            phoneEditText.requestFocus();
            Toast toast1 = Toast.makeText(this, "Número CELULAR no valido!", Toast.LENGTH_SHORT);
            toast1.show();
        } else if (!value1) {
            plateEditText1.requestFocus();
            Toast.makeText(this, "Formato no corresponde", Toast.LENGTH_SHORT).show();
        } else if (!value2) {
            plateEditText2.requestFocus();
            Toast.makeText(this, "Formato no corresponde", Toast.LENGTH_SHORT).show();
        } else if ((plateEditText1.getText().toString().trim().length() < 6) || (plateEditText1.getText().toString().trim().length() > 6)) {
            plateEditText1.requestFocus();
            Toast toast1 = Toast.makeText(this, "Placa no valida", Toast.LENGTH_SHORT);
            toast1.show();
        } else if ((plateEditText2.getText().toString().trim().length() < 6) || (plateEditText1.getText().toString().trim().length() < 6)) {
            plateEditText2.requestFocus();
            Toast toast1 = Toast.makeText(this, "Placa no valida", Toast.LENGTH_SHORT);
            toast1.show();
        } else if (!(plateEditText1.getText().toString().trim().equals(plateEditText2.getText().toString().trim()))) {
            plateEditText1.requestFocus();
            Toast.makeText(this, "Placa no coincide", Toast.LENGTH_SHORT).show();
        } else if (!(confirmCaptcha.trim().equals(Integer.toString(captchaSum).trim()))) {
            generateCaptcha();
            captchaEditText.requestFocus();
            Toast.makeText(this, "Revise el resultado de la suma ", Toast.LENGTH_SHORT).show();
        } else if (termsCheckBox.isChecked() == false) {
            termsCheckBox.requestFocus();
            Toast toast1 = Toast.makeText(this, "Debes aceptar las Condiciones y Politica de privacidad de LoLa para registrarse", Toast.LENGTH_SHORT);
            toast1.show();
        } else {
            // The button is disabled before the request is queued, so another tap cannot start a
            // second registration. registerUser enables it again only on its no-network path.
            saveButton.setEnabled(false);
            registerUser();
        }
    }

    /**
     * Rebuilds the eight-city list and its adapter on each tap. Choosing an item is handled by
     * MainItemClickListener with code 0. The data panel is hidden and shown again within the same
     * call, so it ends up visible.
     */
    public void ciudad(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        personalDataLayout.setVisibility(View.GONE);
        cityListView.setVisibility(View.VISIBLE);
        ArrayList<String> listaArray = new ArrayList<String>();
        listaArray.add("Barranquilla");
        listaArray.add("Bucaramanga");
        listaArray.add("Bogota");
        listaArray.add("Cali");
        listaArray.add("Cartagena");
        listaArray.add("Manizales");
        listaArray.add("Medellin");
        listaArray.add("Pereira");

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, listaArray);
        cityListView.setAdapter(adapter);
        cityListView.setOnItemClickListener(new MainItemClickListener(this, 0));
        personalDataLayout.setVisibility(View.VISIBLE);

        phoneEditText.requestFocus();
    }

    /**
     * Works like ciudad for the five fuel types, with listener code 1. Only Diesel and Gasolina
     * make refreshAlerts look at the day restrictions.
     */
    public void tipo_combustible(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        personalDataLayout.setVisibility(View.GONE);
        fuelListView.setVisibility(View.VISIBLE);
        ArrayList<String> listaArray = new ArrayList<String>();
        listaArray.add("Diesel");
        listaArray.add("Electrico");
        listaArray.add("Gas");
        listaArray.add("Gasolina");
        listaArray.add("Hibrido");

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, listaArray);
        fuelListView.setAdapter(adapter);
        fuelListView.setOnItemClickListener(new MainItemClickListener(this, 1));
        personalDataLayout.setVisibility(View.VISIBLE);

        phoneEditText.requestFocus();
    }

    /**
     * Both exit handlers only finish this activity.
     */
    public void salir_1(View view) {
        finish();
    }

    public void salir_2(View view) {
        finish();
    }

    /**
     * Opens the charging stations screen only when the network has capabilities and GPS is on. GPS
     * off shows the activation dialog with code 1, and a missing network shows a toast.
     */
    public void electrolineras(View view) {
        ConnectivityManager connectivity = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            NetworkCapabilities capabilities = connectivity.getNetworkCapabilities(connectivity.getActiveNetwork());
            if (capabilities != null) {
                if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {

                }

                locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                if (locationManager != null) {
                    if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {

                        Intent intent1 = new Intent(this, electrolineras.class);
                        startActivity(intent1);
                        overridePendingTransition(R.anim.right_in, R.anim.right_out);
                    } else {
                        DialogBuilder builder = new DialogBuilder(this);
                        builder.setMessage("Acivar GPS para continuar");
                        builder.setPositiveButton("Activar", new LocationSettingsOrStopListener(this, 1));
                        builder.setCancelListener(new DismissDialogListener(1));
                        builder.show();
                    }
                }
            } else {
                Toast.makeText(getApplicationContext(), "Verifique su conexión a internet.", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(getApplicationContext(), "Verifique su conexión a internet..", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Uses the same gate as electrolineras but opens the services screen, and its GPS dialog
     * passes code 3.
     */
    public void servicios(View view) {
        ConnectivityManager connectivity = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            NetworkCapabilities capabilities = connectivity.getNetworkCapabilities(connectivity.getActiveNetwork());
            if (capabilities != null) {
                if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {

                }

                locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                if (locationManager != null) {
                    if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {

                        Intent intent1 = new Intent(this, servicios.class);
                        startActivity(intent1);
                        overridePendingTransition(R.anim.left_in, R.anim.left_out);
                    } else {
                        DialogBuilder builder = new DialogBuilder(this);
                        builder.setMessage("Acivar GPS para continuar");
                        builder.setPositiveButton("Activar", new LocationSettingsOrStopListener(this, 3));
                        builder.setCancelListener(new DismissDialogListener(3));
                        builder.show();
                    }
                }
            } else {
                Toast.makeText(getApplicationContext(), "Verifique su conexión a internet.", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(getApplicationContext(), "Verifique su conexión a internet..", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Opens the services screen with no gate.
     */
    public void servicioss(View view) {

        Intent intent1 = new Intent(this, servicios.class);
        startActivity(intent1);
        overridePendingTransition(R.anim.left_in, R.anim.left_out);
    }

    /**
     * Starts a fresh MainActivity and finishes this one. The build, network and GPS checks in
     * onCreate then run again, and only the new instance stays on the back stack.
     */
    public void reintentar(View view) {

        Intent intent1 = new Intent(this, MainActivity.class);
        startActivity(intent1);
        overridePendingTransition(R.anim.left_in, R.anim.left_out);
        finish();
    }

    public final void registerUser() {
        // Registration is sent only when isNetworkAndGpsReady holds. Otherwise the save button is
        // enabled again so the user can retry.
        if (isNetworkAndGpsReady()) {
            // nextInt(900000000) yields 0 to 899,999,999, and adding 100,000,000 gives 100,000,000
            // to 999,999,999, so the temporary value always has nine digits. The server answers
            // with the identifier kept in "pid".
            String randomUserId = Integer.toString(new Random().nextInt(900000000) + 100000000);

            final String url2 = "https://vendor.example/registro_nuevo.php?temporal=" + randomUserId;
            String newurl2 = url2.replace(" ", "%20");
            // requestStep must be "0" before the request is queued, so that onResponse treats the
            // reply as the registration result.
            requestStep = "0";
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(newurl2, this, this);
            requestQueue.add(jsonObjectRequest);

        } else {
            saveButton.setEnabled(true);
            Toast.makeText(this, "Verifique su conexión a internet.", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        // Only a failed registration changes the screen, swapping the form for the no-connection
        // panel. Failures in later steps are only logged, so the chain stops without refreshing
        // the alerts.
        if (requestStep.equals("0")) {
            noConnectionLayout.setVisibility(View.VISIBLE);
            personalDataLayout.setVisibility(View.GONE);
        }
        Log.i("ERROR", error.toString());
    }

    @Override
    public final void onResponse(Object response) {
        // The cast holds because every request queued by this class is a JsonObjectRequest.
        JSONObject jsonResponse = (JSONObject) response;
        // This branch reads the reply to registerUser: the first element of "usuario" gives
        // "quepaso" and "pid". If parsing throws, the message stays empty and the no-connection
        // panel shows, just as for any answer other than "registrado".
        if (requestStep.equals("0")) {
            JSONObject jsonObject = null;
            String message = "";

            try {
                jsonObject = jsonResponse.getJSONArray("usuario").getJSONObject(0);
                message = jsonObject.optString("quepaso");
                userId = jsonObject.optString("pid");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (message.equals("registrado")) {
                saveUserData();
            } else {
                noConnectionLayout.setVisibility(View.VISIBLE);
                personalDataLayout.setVisibility(View.GONE);
            }
        } else if (requestStep.equals("1")) {
            JSONObject jsonObject = null;
            try {
                jsonObject = jsonResponse.getJSONArray("servicios").getJSONObject(0);

                String m_e = jsonObject.optString("me");
                String m_1 = jsonObject.optString("m1");
                String m_2 = jsonObject.optString("m2");
                String m_3 = jsonObject.optString("m3");
                String p_e = jsonObject.optString("pe");
                String p_t = jsonObject.optString("pt");
                String p_u = jsonObject.optString("pu");
                String p_m = jsonObject.optString("pm");
                String v_t = jsonObject.optString("vt");

                String v_n = BuildInfo.VERSION_NAME;
                String f_v = BuildInfo.BUILD_DATE;

                // A "vt" of "F" forces p_e to "N", so refreshAlerts hides the footer for such
                // users. initLocationFlow shows the plus title for the same value.
                if (v_t.equals("F")) {
                    p_e = "N";
                }

                // Both five-character markers in the received URL become slashes before the URL is
                // stored under p_u, which openBrowser opens and refreshAlerts checks.
                String decodedUrl = p_u.replace("#####", "/").replace("$$$$$", "/");

                SharedPreferences preferences = this.getSharedPreferences("credenciales", Context.MODE_PRIVATE);

                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("m_e", m_e);
                editor.putString("m_1", m_1);
                editor.putString("m_2", m_2);
                editor.putString("m_3", m_3);
                editor.putString("p_e", p_e);
                editor.putString("p_u", decodedUrl);
                editor.putString("p_t", p_t);
                editor.putString("p_m", p_m);
                editor.putString("v_t", v_t);
                // Version name and build date come from the local build, not from the reply.
                editor.putString("v_n", v_n);
                editor.putString("f_v", f_v);
                editor.commit();

                // Set before fetchPyp so that its reply is read as step 2. fetchPyp sends nothing
                // when no city is stored, and in that case refreshAlerts is never reached from
                // this chain.
                requestStep = "2";
                fetchPyp();

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (requestStep.equals("2")) {
            JSONObject jsonObject = null;

            try {
                jsonObject = jsonResponse.getJSONArray("pyp").getJSONObject(0);

                String domingo = jsonObject.optString("domingo");
                String lunes = jsonObject.optString("lunes");
                String martes = jsonObject.optString("martes");
                String miercoles = jsonObject.optString("miercoles");
                String jueves = jsonObject.optString("jueves");
                String viernes = jsonObject.optString("viernes");
                String sabado = jsonObject.optString("sabado");

                String titulo1 = jsonObject.optString("titulo1");
                String titulo2 = jsonObject.optString("titulo2");
                String titulo3 = jsonObject.optString("titulo3");

                SharedPreferences preferences = this.getSharedPreferences("credenciales", Context.MODE_PRIVATE);

                SharedPreferences.Editor editor = preferences.edit();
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

                editor.putString("c_n_s_0", "1");
                editor.commit();
                requestStep = "3";
                refreshAlerts();

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Handler for the permissions button. When Android says a rationale should be shown, a running
     * Centinela3 service is first sent STOP, and then the explanation dialog appears with codes 3
     * and 2 on its buttons. Otherwise fine location is requested with code 200, and the answer
     * arrives in onRequestPermissionsResult.
     */
    public void permiso_ubicacion(View view) {

        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
            if (isCentinelaRunning()) {
                Intent intent = new Intent(MainActivity.this, Centinela3.class);
                intent.setAction("STOP");
                startForegroundService(intent);
            }
            new AlertDialog.Builder(this).setTitle("Se necesita permiso!").setMessage("Se necesita permiso de ubicación!").setPositiveButton("OK", new PermissionDialogListener(this, 3)).setNegativeButton("CANCEL", new PermissionDialogListener(this, 2)).create().show();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, locationPermissionRequest);
        }
    }

    /**
     * Opens the URL stored under p_u by the services step. Before that step has run, the fixed
     * default address is used.
     */
    public void openBrowser(View view) {
        SharedPreferences preferences = this.getSharedPreferences("credenciales", Context.MODE_PRIVATE);
        String ppUrl = preferences.getString("p_u", "https://www.vendor.example");
        Intent myIntent = new Intent();
        myIntent.setAction(Intent.ACTION_VIEW);
        myIntent.addCategory(Intent.CATEGORY_BROWSABLE);
        myIntent.setData(Uri.parse(ppUrl));
        startActivity(myIntent);
    }

    /**
     * openBrowser1 to openBrowser5 open the detail screens for seguro, tecnomecanica, extintor,
     * soat and licencia, the same documents whose dates refreshAlerts checks.
     */
    public void openBrowser1(View view) {

        Intent intent = new Intent(this, seguro.class);
        startActivity(intent);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    public void openBrowser2(View view) {
        Intent intent = new Intent(this, tecnomecanica.class);
        startActivity(intent);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    public void openBrowser3(View view) {
        Intent intent = new Intent(this, extintor.class);
        startActivity(intent);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    public void openBrowser4(View view) {
        Intent intent = new Intent(this, soat.class);
        startActivity(intent);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    public void openBrowser5(View view) {
        Intent intent = new Intent(this, licencia.class);
        startActivity(intent);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    /**
     * Opens a fixed address, whatever is stored in the preferences.
     */
    public void openBrowser7(View view) {
        getSharedPreferences("credenciales", Context.MODE_PRIVATE);
        String ppUrl = "https://www.vendor.example";
        Intent myIntent = new Intent();
        myIntent.setAction(Intent.ACTION_VIEW);
        myIntent.addCategory(Intent.CATEGORY_BROWSABLE);
        myIntent.setData(Uri.parse(ppUrl));
        startActivity(myIntent);
    }

    /**
     * Only hides the soft keyboard for the tapped view's window.
     */
    public void datos_p(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public final void generateCaptcha() {
        Random rand = new Random();
        int result1 = 0;
        int result2 = 0;
        int upperbound = 10;

        // Each loop draws four times, and each draw overwrites the label, so only the last draw of
        // each loop is shown and added to the sum. nextInt(9) + 1 gives 1 to 9, so captchaSum
        // ranges from 2 to 18. For example, 3 and 7 give 10, and the user must type "10".
        for (int i = 1; i < 5; i++) {
            result1 = rand.nextInt(upperbound - 1) + 1;
            captchaText1.setText(Integer.toString(result1));
        }

        for (int i = 1; i < 5; i++) {
            result2 = rand.nextInt(upperbound - 1) + 1;
            captchaText2.setText(Integer.toString(result2));
        }
        captchaSum = result1 + result2;
    }

    /**
     * Opens the day restriction screen whose data fetchPyp stores.
     */
    public void openBrowser9(View view) {

        Intent intentS = new Intent(this, picoyplaca.class);
        startActivity(intentS);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    /**
     * Shows the permissions panel first so that its button stays available. When a rationale is
     * pending, the explanation dialog passes codes 5 and 4; otherwise background location is
     * requested with code 300.
     */
    public final void requestBackgroundLocation() {
        permissionsLayout.setVisibility(View.VISIBLE);

        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_BACKGROUND_LOCATION)) {
            new AlertDialog.Builder(this).setTitle("Se requiere permiso!").setMessage(Html.fromHtml("Se necesita permiso para ubicacion todo el tiempo!, selecciona <b>Permitir todo el tiempo</b>")).setPositiveButton("OK", new PermissionDialogListener(this, 5)).setNegativeButton("CANCEL", new PermissionDialogListener(this, 4)).create().show();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_BACKGROUND_LOCATION}, backgroundPermissionRequest);
        }
    }

    /**
     * Request 200 is the fine-location request and 300 the background one. On Q and later, a
     * granted fine location without background leads to the background request before the flow
     * continues. A denial, or an interrupted request with no results, leaves the button text
     * unchanged.
     */
    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissionName, int[] permissionResult) {
        super.onRequestPermissionsResult(requestCode, permissionName, permissionResult);

        if (requestCode == locationPermissionRequest) {
            if (permissionResult.length > 0 && permissionResult[FIRST_RESULT] == PackageManager.PERMISSION_GRANTED) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_BACKGROUND_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    requestBackgroundLocation();
                } else {
                    // Only this branch starts initLocationFlow from here. A background grant in
                    // the other branch only relabels the button.
                    permissionButton.setText("Continuar");
                    initLocationFlow();
                }
            }
        } else if (requestCode == backgroundPermissionRequest) {
            if (permissionResult.length > 0 && permissionResult[FIRST_RESULT] == PackageManager.PERMISSION_GRANTED) {
                permissionButton.setText("Continuar");
            }
        }
    }

    @Override
    public final void onLocationChanged(Location location) {
        if (location != null) {
            latitude = location.getLatitude();
            longitude = location.getLongitude();

            // Updates are removed at the first non-null fix. Because initLocationFlow registers
            // both the GPS and the network provider, whichever reports first decides the city.
            locationManager.removeUpdates(this);
            SharedPreferences preferences = getSharedPreferences("credenciales", Context.MODE_PRIVATE);

            SharedPreferences.Editor editor;
            // Each branch tests a rectangle around a city centre, with half-widths in degrees that
            // differ per city. The first match wins, and a point outside all seven is stored as
            // "Colombia". For example, latitude 4.70 and longitude -74.10 differ from the Bogota
            // centre by 0.0335 and 0.0164, which are under 0.1 and 0.085, so "Bogota" is stored.
            if ((abs(4.666451 - latitude) < 0.1) && (abs(-74.116399 - longitude) < 0.085)) {
                editor = preferences.edit();
                editor.putString("ciudad_usuario", "Bogota");
            } else if ((abs(10.948934 - latitude) < 0.085) && (abs(-74.819113 - longitude) < 0.05)) {
                editor = preferences.edit();
                editor.putString("ciudad_usuario", "Barranquilla");
            } else if ((abs(3.416238 - latitude) < 0.075) && (abs(-76.515383 - longitude) < 0.035)) {
                editor = preferences.edit();
                editor.putString("ciudad_usuario", "Cali");
            } else if ((abs(6.242054 - latitude) < 0.09) && (abs(-75.593586 - longitude) < 0.05)) {
                editor = preferences.edit();
                editor.putString("ciudad_usuario", "Medellin");
            } else if ((abs(7.116865 - latitude) < 0.09) && (abs(-73.118764 - longitude) < 0.045)) {
                editor = preferences.edit();
                editor.putString("ciudad_usuario", "Bucaramanga");
            } else if ((abs(4.816207 - latitude) < 0.05) && (abs(-75.717089 - longitude) < 0.07)) {
                editor = preferences.edit();
                editor.putString("ciudad_usuario", "Pereira");
            } else if ((abs(5.066160 - latitude) < 0.05) && (abs(-75.497498 - longitude) < 0.07)) {
                editor = preferences.edit();
                editor.putString("ciudad_usuario", "Manizales");
            } else {
                editor = preferences.edit();
                editor.putString("ciudad_usuario", "Colombia");
            }
            editor.commit();

        }
        // fetchServices runs even when the location is null, so the server chain starts with
        // whatever city was stored before.
        fetchServices();
    }

    public final void saveUserData() {

        Date myDate = new Date();
        String today = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(myDate);

        // Without network and GPS nothing is stored; only a toast is shown, and the form stays as
        // it is.
        if (isNetworkAndGpsReady()) {
            // The USER_REVIEW path fills every key with fixed placeholder values, fixed document
            // dates and a fixed pid, without any server call. It then shows the greeting panel and
            // a dialog about precise, all-the-time location, whose button passes code 1.
            if (nameEditText.getText().toString().trim().equals("USER_REVIEW")) {
                greetingLayout.setVisibility(View.VISIBLE);
                personalDataLayout.setVisibility(View.GONE);

                SharedPreferences preferences = getSharedPreferences("credenciales", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();

                editor.putString("email_usuario", "user_review");
                editor.putString("nombre_usuario", "user_review");
                editor.putString("apellido_usuario", "user_review");
                editor.putString("celular_usuario", "user_review");
                editor.putString("ciudad_usuario", "user_review");
                editor.putString("fecha_ingreso_usuario", today);
                editor.putString("tipo_combustible", "user_review");
                editor.putString("gps", "N");
                editor.putString("pid", "1001008045");
                editor.putString("v_t", "B");
                editor.putString("v_n", BuildInfo.VERSION_NAME);
                editor.putString("f_v", BuildInfo.BUILD_DATE);
                editor.putString("c_n_s_0", "0");
                editor.putString("c_n_s_1", "0");
                editor.putString("c_n_s_2", "0");
                editor.putString("c_n_s_3", "0");
                editor.putString("rebooted", "N");
                editor.putString("vlcdd", "0");
                editor.putString("m_e", "N");
                editor.putString("p_e", "N");
                editor.putString("fechaExtintor", "31/03/2025");
                editor.putString("fechaTecnomecanica", "31/03/2025");
                editor.putString("fechaSoat", "31/03/2025");
                editor.putString("fechaSeguro", "31/03/2025");
                editor.putString("fechaLicencia", "31/03/2025");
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
                editor.putString("letra1", "A");
                editor.putString("letra2", "B");
                editor.putString("letra3", "C");
                editor.putString("numero1", "1");
                editor.putString("numero2", "2");
                editor.putString("numero3", "3");
                editor.putString("saludo", "NO");

                editor.commit();

                DialogBuilder builder = new DialogBuilder(this);
                builder.setTitle("Importante");
                builder.setMessage("Para que <b>LoLa</b> funcione, necesita conocer tu ubicacion precisa.\n\n⦿Para ello debes realizar los siguientes pasos:\n\n⦿Seleccionar <b>Ubicacion Precisa</b>\n\n⦿Seleccionar: <b>Mientras la app esta en uso</b>\n\n y en \n\n⦿ Permitir todo el tiempo.");
                builder.setPositiveButton("Ok", new PermissionDialogListener(this, 1));
                builder.show();
            } else {
                // After a successful registration, the city defaults to "Colombia" and the fuel to
                // "Gasolina". All document dates get the same fixed dd/MM/yyyy value, and the day
                // restriction keys are cleared. The activity then restarts itself so that onCreate
                // takes the registered path.
                Date myDate2 = new Date();
                String today2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(myDate2);

                SharedPreferences preferences = getSharedPreferences("credenciales", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();

                editor.putString("ciudad_usuario", "Colombia");
                editor.putString("fecha_ingreso_usuario", today2);
                editor.putString("tipo_combustible", "Gasolina");
                editor.putString("gps", "N");
                // userId comes from the registration reply. fetchServices sends this stored value
                // on every later refresh.
                editor.putString("pid", userId);
                editor.putString("v_t", "B");
                editor.putString("v_n", BuildInfo.VERSION_NAME);
                editor.putString("f_v", BuildInfo.BUILD_DATE);
                editor.putString("m_e", "N");
                editor.putString("p_e", "N");
                editor.putString("fechaExtintor", "31/03/2021");
                editor.putString("fechaTecnomecanica", "31/03/2021");
                editor.putString("fechaSoat", "31/03/2021");
                editor.putString("fechaSeguro", "31/03/2021");
                editor.putString("fechaLicencia", "31/03/2021");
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

                editor.putString("SN_PYP", "S");
                // With saludo at "NO", initLocationFlow skips the form on later launches and goes
                // on to location and alerts.
                editor.putString("saludo", "NO");

                editor.commit();

                Intent intent = new Intent(this, MainActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.left_in, R.anim.left_out);
                finish();
            }
        } else {
            Toast.makeText(this, "Verifique su conexión a internet.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns true only when the active network has capabilities and the GPS provider is enabled.
     * As a side effect, it also refreshes the locationManager field.
     */
    public final boolean isNetworkAndGpsReady() {
        ConnectivityManager connectivity = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            NetworkCapabilities capabilities = connectivity.getNetworkCapabilities(connectivity.getActiveNetwork());
            if (capabilities != null) {
                locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

                if (locationManager != null) {
                    return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
                }
            }
        }
        return false;
    }

    public final void refreshAlerts() {

        // Builds every alert card from the stored preferences, schedules the hourly alarm and
        // starts the background service if needed. This is the last step of the server chain, and
        // it hides the progress dialog at the end.
        progressDialog.show();
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        SharedPreferences preferences = this.getSharedPreferences("credenciales", Context.MODE_PRIVATE);
        String p_e = preferences.getString("p_e", "N").trim();
        String p_u = preferences.getString("p_u", "").trim();

        NotificationManager notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);

        // The footer shows only when p_e is "A" and the stored URL is longer than one character.
        // The weights are 1, 7 and 1 with the footer, and 1 and 8 without it.
        if (p_e.equals("A") && (p_u.trim().length() > 1)) {
            LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) mainTitleLayout.getLayoutParams();
            params1.weight = 1;

            LinearLayout.LayoutParams params0 = (LinearLayout.LayoutParams) scrollContainer.getLayoutParams();
            params0.weight = 7;

            LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) footerLayout.getLayoutParams();
            params2.weight = 1;
            footerLayout.setVisibility(View.VISIBLE);

        } else {
            LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) mainTitleLayout.getLayoutParams();
            params1.weight = 1;

            LinearLayout.LayoutParams params0 = (LinearLayout.LayoutParams) scrollContainer.getLayoutParams();
            params0.weight = 8;

            footerLayout.setVisibility(View.GONE);
        }

        SharedPreferences preferences_a = this.getSharedPreferences("credenciales", Context.MODE_PRIVATE);
        // Each document block parses its stored date as dd/MM/yyyy. When its card shows, it
        // cancels notification 0 and sets greetingFlag to "NO". The text sizes are set whether or
        // not the card shows.
        String ppFecha = preferences_a.getString("fechaSoat", "Fecha sin definir aun");

        if (ppFecha != "Fecha sin definir aun") {
            DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
            Date today = new Date();

            Date initialDate = null;
            try {
                initialDate = dateFormat.parse(ppFecha);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // The card appears once the AlertHelper.unitsSince result for the stored date reaches
            // -15. A negative value says it is about to expire, 0 says it expires today, and a
            // positive value says it has expired. The Seguro, Extintor, Licencia and Tecnomecanica blocks below follow
            // the same rule with their own keys and panels.
            long daysBetween = AlertHelper.unitsSince(initialDate, today.getTime(), 1000, 3600, 24);
            // For example, a stored date ten units ahead gives -10, and the card shows as about to
            // expire; at -16 the card stays hidden.
            if (daysBetween >= -15) {
                notificationManager.cancel(0);
                service4Layout.setVisibility(View.VISIBLE);
                greetingFlag = "NO";

                if (daysBetween < 0) {
                    titleText41.setText("");
                    titleText42.setText("Soat próximo a vencer");
                    titleText43.setText("");
                } else if (daysBetween == 0) {
                    titleText41.setText("");
                    titleText42.setText("Soat vence hoy");
                    titleText43.setText("");
                } else if (daysBetween > 0) {
                    titleText41.setText("");
                    titleText42.setText("Soat vencido");
                    titleText43.setText("");
                }
            }
            titleText41.setTextSize(15);
            titleText42.setTextSize(15);
            titleText43.setTextSize(15);
        }

        SharedPreferences preferences_b = this.getSharedPreferences("credenciales", Context.MODE_PRIVATE);
        String seFecha = preferences_b.getString("fechaSeguro", "Fecha sin definir aun");

        if (seFecha != "Fecha sin definir aun") {
            DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
            Date today = new Date();

            Date initialDate = null;
            try {
                initialDate = dateFormat.parse(seFecha);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            long daysBetween = AlertHelper.unitsSince(initialDate, today.getTime(), 1000, 3600, 24);
            if (daysBetween >= -15) {
                notificationManager.cancel(0);
                service1Layout.setVisibility(View.VISIBLE);
                greetingFlag = "NO";

                if (daysBetween < 0) {
                    titleText11.setText("");
                    titleText12.setText("Seguro próximo a vencer");
                    titleText13.setText("");
                } else if (daysBetween == 0) {
                    titleText11.setText("");
                    titleText12.setText("Seguro vence hoy");
                    titleText13.setText("");
                } else if (daysBetween > 0) {
                    titleText11.setText("");
                    titleText12.setText("Seguro vencido");
                    titleText13.setText("");
                }
            }
            titleText11.setTextSize(15);
            titleText12.setTextSize(15);
            titleText13.setTextSize(15);
        }

        SharedPreferences preferences_c = this.getSharedPreferences("credenciales", Context.MODE_PRIVATE);
        String prFecha = preferences_c.getString("fechaExtintor", "sin definir aun");

        if (prFecha != "sin definir aun") {
            DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
            Date today = new Date();

            Date initialDate = null;
            try {
                initialDate = dateFormat.parse(prFecha);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            long daysBetween = AlertHelper.unitsSince(initialDate, today.getTime(), 1000, 3600, 24);
            if (daysBetween >= -15) {
                notificationManager.cancel(0);
                service3Layout.setVisibility(View.VISIBLE);
                greetingFlag = "NO";

                if (daysBetween < 0) {
                    titleText31.setText("");
                    titleText32.setText("Extintor próximo a vencer");
                    titleText33.setText("");
                } else if (daysBetween == 0) {
                    titleText31.setText("");
                    titleText32.setText("Extintor vence hoy");
                    titleText33.setText("");
                } else if (daysBetween > 0) {
                    titleText31.setText("");
                    titleText32.setText("Extintor vencido");
                    titleText33.setText("");
                }
            }
            titleText31.setTextSize(15);
            titleText32.setTextSize(15);
            titleText33.setTextSize(15);
        }

        String ppFecha3;
        SharedPreferences preferences1 = getSharedPreferences("credenciales", Context.MODE_PRIVATE);

        // numero3 is the value searched for in today's restriction string. The search runs only
        // for Diesel or Gasolina.
        String cod1_1 = preferences1.getString("numero3", "").trim();
        String city_0 = preferences1.getString("ciudad_usuario", "").trim();
        String fuel_0 = preferences1.getString("tipo_combustible", "").trim();

        if ((cod1_1 != "") && (city_0 != "") && ((fuel_0.equals("Diesel")) || (fuel_0.equals("Gasolina")))) {
            int pos_y;
            Calendar calendar = Calendar.getInstance();
            // Calendar numbers the days from 1 for Sunday to 7 for Saturday, which picks the
            // matching PP_ key stored by the restriction reply. ppFecha3 is null only for a value
            // outside that range.
            int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
            if (dayOfWeek == 1) {
                ppFecha3 = "PP_DOMINGO";
            } else if (dayOfWeek == 2) {
                ppFecha3 = "PP_LUNES";
            } else if (dayOfWeek == 3) {
                ppFecha3 = "PP_MARTES";
            } else if (dayOfWeek == 4) {
                ppFecha3 = "PP_MIERCOLES";
            } else if (dayOfWeek == 5) {
                ppFecha3 = "PP_JUEVES";
            } else if (dayOfWeek == 6) {
                ppFecha3 = "PP_VIERNES";
            } else if (dayOfWeek == 7) {
                ppFecha3 = "PP_SABADO";
            } else {
                ppFecha3 = null;
            }
            // indexOf returns -1 when numero3 does not occur in today's string, so any occurrence
            // shows card 9. For example, with today's key holding "2-3" and numero3 set to "3",
            // the index is 2 and the card shows.
            pos_y = ppFecha3 != null ? preferences1.getString(ppFecha3, "").trim().indexOf(cod1_1) : -1;
            if (pos_y != -1) {
                notificationManager.cancel(0);
                service9Layout.setVisibility(View.VISIBLE);
                greetingFlag = "NO";

                // An empty title hides its line. A hidden line is not made visible again in this
                // instance.
                if (!preferences1.getString("PP_TITULO1", "").trim().isEmpty()) {
                    titleText91.setText(preferences1.getString("PP_TITULO1", "").trim());
                } else {
                    titleText91.setVisibility(View.GONE);
                }

                if (!preferences1.getString("PP_TITULO2", "").trim().isEmpty()) {
                    titleText92.setText(preferences1.getString("PP_TITULO2", "").trim());
                } else {
                    titleText92.setVisibility(View.GONE);
                }

                if (!preferences1.getString("PP_TITULO3", "").trim().isEmpty()) {
                    titleText93.setText(preferences1.getString("PP_TITULO3", "").trim());
                } else {
                    titleText93.setVisibility(View.GONE);
                }
                titleText91.setTextSize(15);
                titleText92.setTextSize(15);
                titleText93.setTextSize(15);
            }
        }

        SharedPreferences preferences_f = this.getSharedPreferences("credenciales", Context.MODE_PRIVATE);
        // Licencia falls back to a fixed date when the key is missing, while the other blocks fall
        // back to placeholder text.
        String liFecha = preferences_f.getString("fechaLicencia", "31/03/2021");

        if (liFecha != "") {
            DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
            Date today = new Date();

            Date initialDate = null;
            try {
                initialDate = dateFormat.parse(liFecha);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            long daysBetween = AlertHelper.unitsSince(initialDate, today.getTime(), 1000, 3600, 24);
            if (daysBetween >= -15) {
                notificationManager.cancel(0);
                service5Layout.setVisibility(View.VISIBLE);
                greetingFlag = "NO";

                if (daysBetween < 0) {
                    titleText51.setText("");
                    titleText52.setText("Licencia próxima a vencer");
                    titleText53.setText("");
                } else if (daysBetween == 0) {
                    titleText51.setText("");
                    titleText52.setText("Licencia vence hoy");
                    titleText53.setText("");
                } else if (daysBetween > 0) {
                    titleText51.setText("");
                    titleText52.setText("Licencia vencida");
                    titleText53.setText("");
                }
            }
            titleText51.setTextSize(15);
            titleText52.setTextSize(15);
            titleText53.setTextSize(15);
        }

        String pymFecha = BuildInfo.BUILD_DATE;
        if (pymFecha != "") {
            DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
            Date today = new Date();

            Date initialDate = null;
            try {
                initialDate = dateFormat.parse(pymFecha);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            // At 1000 or more, this only warns, and the app keeps working. onCreate blocks the app
            // at 1095 for the same AlertHelper.unitsSince call on the build date. Between the two
            // values, only the warning shows.
            if (AlertHelper.unitsSince(initialDate, today.getTime(), 1000, 3600, 24) >= 1000) {
                greetingFlag = "NO";
                service7Layout.setVisibility(View.VISIBLE);
                // The warning hides the first, third and fourth lines of card 7 and puts the whole
                // message in the second line.
                titleText71.setVisibility(View.GONE);
                titleText73.setVisibility(View.GONE);
                titleText74.setVisibility(View.GONE);
                titleText71.setText("");
                titleText72.setText("La versión actual de LoLa instalada en este dispositivo esta desactualizada y dejara de ser soportada próximamente. Se sugiere actualizar a la versión actual para disfrutar de las ultimas funciones implementadas. (www.vendor.example/lola)");
                titleText73.setText("");
            }
            titleText71.setTextSize(15);
            titleText72.setTextSize(15);
            titleText73.setTextSize(15);
        }

        SharedPreferences preferences_d = this.getSharedPreferences("credenciales", Context.MODE_PRIVATE);
        String trFecha = preferences_d.getString("fechaTecnomecanica", "Fecha sin definir aun");

        if (trFecha != "Fecha sin definir aun") {
            DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
            Date today = new Date();

            Date initialDate = null;
            try {
                initialDate = dateFormat.parse(trFecha);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            long daysBetween = AlertHelper.unitsSince(initialDate, today.getTime(), 1000, 3600, 24);
            if (daysBetween >= -15) {
                notificationManager.cancel(0);
                service2Layout.setVisibility(View.VISIBLE);
                greetingFlag = "NO";

                if (daysBetween < 0) {
                    titleText21.setText("");
                    titleText22.setText("Tecnomecanica próxima a vencer");
                    titleText23.setText("");
                } else if (daysBetween == 0) {
                    titleText21.setText("");
                    titleText22.setText("Tecnomecanica vence hoy");
                    titleText23.setText("");
                } else if (daysBetween > 0) {
                    titleText21.setText("");
                    titleText22.setText("Tecnomecanica vencida");
                    titleText23.setText("");
                }
            }
            titleText21.setTextSize(15);
            titleText22.setTextSize(15);
            titleText23.setTextSize(15);
        }

        SharedPreferences preferences2 = this.getSharedPreferences("credenciales", Context.MODE_PRIVATE);

        String m_e = preferences2.getString("m_e", "N");
        String m_1 = preferences2.getString("m_1", "");
        String m_2 = preferences2.getString("m_2", "");
        String m_3 = preferences2.getString("m_3", "");

        // The server message card shows for m_e "A" or "C", with the three lines stored from the
        // services reply. The default "N" shows nothing.
        if (m_e.equals("A") || m_e.equals("C")) {
            notificationManager.cancel(0);
            greetingFlag = "NO";
            service6Layout.setVisibility(View.VISIBLE);

            titleText61.setText(m_1);
            titleText62.setText(m_2);
            titleText63.setText(m_3);

            titleText61.setTextSize(15);
            titleText62.setTextSize(15);
            titleText63.setTextSize(15);
        }

        b_2.c(this).c(this).m().n().m(new UniqueKey(UUID.randomUUID().toString())).e().v(adImageView);

        // The greeting card shows only when no card above changed greetingFlag. In that case every
        // notification of this app is cancelled, not only notification 0.
        if (greetingFlag.equals("SI")) {
            service0Layout.setVisibility(View.VISIBLE);
            titleText01.setText("Hola!, soy Lola, tu asistente");
            titleText02.setText("");
            titleText03.setText("Por el momento sin novedades");

            titleText01.setTextSize(15);
            titleText02.setTextSize(15);
            titleText03.setTextSize(15);
            notificationManager.cancelAll();
        }
        Intent intent = new Intent(this, Alarmas.class);
        // FLAG_NO_CREATE returns null when no matching broadcast PendingIntent with request code
        // 123 exists, so the alarm is scheduled only when none is already set. The interval 1000 *
        // 60 * 60 is 3,600,000 ms, which is one hour, and the first trigger is now.
        boolean alarmUp = (PendingIntent.getBroadcast(this, 123, intent, PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE) != null);

        if (!alarmUp) {
            AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
            PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 123, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            long repeatInterval = 1000 * 60 * 60;
            long triggerTime = System.currentTimeMillis();
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, triggerTime, repeatInterval, pendingIntent);
        }

        // The background service is started with action START unless isCentinelaRunning finds it.
        // permiso_ubicacion is the only place in this class that sends STOP.
        if (!isCentinelaRunning()) {
            Intent intent1 = new Intent(MainActivity.this, Centinela3.class);
            intent1.setAction("START");
            startForegroundService(intent1);
        }

        // hide keeps the dialog available for later show calls, and onDestroy dismisses it.
        progressDialog.hide();
    }

    /**
     * Without fine location, only the permissions panel is shown, and the user continues through
     * its button. With fine location, Q and later also need background location before
     * initLocationFlow runs.
     */
    public final void onLocationPermissionGranted() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            scrollContainer.setVisibility(View.VISIBLE);
            permissionsLayout.setVisibility(View.VISIBLE);
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_BACKGROUND_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                requestBackgroundLocation();
            } else {
                permissionButton.setText("Continuar");
                initLocationFlow();
            }
        }
    }

    public final void initLocationFlow() {
        SharedPreferences preferences = this.getSharedPreferences("credenciales", Context.MODE_PRIVATE);
        // saludo defaults to "SI", and saveUserData sets it to "NO". While it is "SI", the form
        // opens with a new captcha instead of the location step.
        String saludo = preferences.getString("saludo", "SI");
        String pus = preferences.getString("v_t", "B").trim();

        // The plus title shows only for the v_t value "F" stored by the services reply.
        plusTitleText.setVisibility(pus.equals("F") ? View.VISIBLE : View.GONE);

        permissionsLayout.setVisibility(View.GONE);
        registerLayout.setVisibility(View.GONE);

        if (saludo.equals("SI")) {
            personalDataLayout.setVisibility(View.VISIBLE);
            mainTitleLayout.setVisibility(View.GONE);
            footerLayout.setVisibility(View.GONE);
            generateCaptcha();
        } else {
            scrollView.setVisibility(View.VISIBLE);
            mainTitleLayout.setVisibility(View.VISIBLE);
            footerLayout.setVisibility(View.VISIBLE);
            greetingLayout.setVisibility(View.GONE);
            progressDialog.show();

            // This request uses code 123, which onRequestPermissionsResult does not handle, so its
            // answer does not continue the flow.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 123);
            }
            locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            Location location2 = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);

            if (!(location == null && location2 == null)) {

                // A last fix counts as fresh when its time falls within 120 * 1000 = 120,000 ms,
                // two minutes, of now. The city is then derived at once, and fetchServices starts
                // without waiting for updates.
                if (location.getTime() > Calendar.getInstance().getTimeInMillis() - 120 * 1000 || location2.getTime() > Calendar.getInstance().getTimeInMillis() - 120 * 1000) {

                    latitude = 0;
                    longitude = 0;
                    latitude = location.getLatitude();
                    longitude = location.getLongitude();
                    // A latitude of exactly 0 from the first read makes the second read's
                    // coordinates replace it.
                    if (latitude == 0) {
                        latitude = location2.getLatitude();
                        longitude = location2.getLongitude();
                    }
                    // Set before the city lookup. fetchServices changes it to "1" when it queues
                    // its request.
                    requestStep = "99";

                    SharedPreferences preferences7 = getSharedPreferences("credenciales", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor7;
                    // Uses the same city rectangles, in the same order, as onLocationChanged, so a
                    // change to one table must also be made in the other.
                    if ((abs(4.666451 - latitude) < 0.1) && (abs(-74.116399 - longitude) < 0.085)) {
                        editor7 = preferences7.edit();
                        editor7.putString("ciudad_usuario", "Bogota");
                    } else if ((abs(10.948934 - latitude) < 0.085) && (abs(-74.819113 - longitude) < 0.05)) {
                        editor7 = preferences7.edit();
                        editor7.putString("ciudad_usuario", "Barranquilla");
                    } else if ((abs(3.416238 - latitude) < 0.075) && (abs(-76.515383 - longitude) < 0.035)) {
                        editor7 = preferences7.edit();
                        editor7.putString("ciudad_usuario", "Cali");
                    } else if ((abs(6.242054 - latitude) < 0.09) && (abs(-75.593586 - longitude) < 0.05)) {
                        editor7 = preferences7.edit();
                        editor7.putString("ciudad_usuario", "Medellin");
                    } else if ((abs(7.116865 - latitude) < 0.09) && (abs(-73.118764 - longitude) < 0.045)) {
                        editor7 = preferences7.edit();
                        editor7.putString("ciudad_usuario", "Bucaramanga");
                    } else if ((abs(4.816207 - latitude) < 0.05) && (abs(-75.717089 - longitude) < 0.07)) {
                        editor7 = preferences7.edit();
                        editor7.putString("ciudad_usuario", "Pereira");
                    } else if ((abs(5.066160 - latitude) < 0.05) && (abs(-75.497498 - longitude) < 0.07)) {
                        editor7 = preferences7.edit();
                        editor7.putString("ciudad_usuario", "Manizales");
                    } else {
                        editor7 = preferences7.edit();
                        editor7.putString("ciudad_usuario", "Colombia");
                    }
                    editor7.commit();
                    progressDialog.setMessage("Actualizando novedades ...");
                    fetchServices();

                } else {

                    // With no fresh fix, both the GPS and the network provider report to
                    // onLocationChanged with no minimum time or distance, and fetchServices waits
                    // for that first fix. requestStep ends at "99", so a reply still in flight is
                    // ignored until then.
                    progressDialog.setMessage("Actualizando novedades ...");
                    requestStep = "0*0";
                    locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, this);
                    locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, this);
                    requestStep = "99";
                }

            } else {
                // Waits for a first fix in the same way when neither read returned a location.
                progressDialog.setMessage("Actualizando novedades ...");
                requestStep = "0*0";
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, this);
                locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, this);

                requestStep = "99";
            }
        }
    }

    /**
     * Sends the stored pid, with spaces replaced by %20. requestStep is set to "1" before the
     * request is queued so that onResponse parses the services reply.
     */
    public final void fetchServices() {
        SharedPreferences preferences_numero = this.getSharedPreferences("credenciales", Context.MODE_PRIVATE);
        String pac = preferences_numero.getString("pid", "").trim();
        final String urlJson = ("https://vendor.example/actualizar_srvcs.php?usuario_lola=" + pac).replace(" ", "%20");
        requestStep = "1";

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(urlJson, this, this);
        requestQueue.add(jsonObjectRequest);
    }

    /**
     * Sends the stored city. With no city stored, nothing is sent, and the chain stops before
     * refreshAlerts.
     */
    public final void fetchPyp() {
        SharedPreferences preferences = getSharedPreferences("credenciales", Context.MODE_PRIVATE);
        String cm = preferences.getString("ciudad_usuario", "").trim();

        if (cm.trim().length() > 0) {
            final String urlJson = ("https://vendor.example/actualizar_pyp.php?ciudad_usuario=" + cm).replace(" ", "%20");
            requestStep = "2";
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(urlJson, this, this);
            requestQueue.add(jsonObjectRequest);
        }
    }

    /**
     * Compares each running service's class name with that of Centinela3, and returns true at the
     * first match.
     */
    public final boolean isCentinelaRunning() {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (Centinela3.class.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

}
