/*
 * Drives the electrolineras activity with GPS on and location granted, then checks the station
 * list, row taps, the ad footer and navigation. A fix comes either from the position known at
 * launch, used only when recent, or later through the LocationManager listener the screen
 * registers. The list is then built off the UI thread and the progress dialog closes. stations()
 * waits for the adapter and lays the window out at 480×800 so that view holders exist for the top
 * rows. The footer depends on p_e, p_u and v_t in the "credenciales" preferences.
 */
package com.obritix.lola;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.alerts.StationViewHolder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPackageManager;

import testing.Device;
import testing.User;

/** The charging stations screen: the list from the current position, the map link, the footer and the way back. */
@RunWith(RobolectricTestRunner.class)
public class ElectrolinerasTest {

    private LocationManager locationManager;

    @Before
    public void host() {
        Device.gps(true);
        Device.grantLocation();
        locationManager = Device.app().getSystemService(LocationManager.class);
    }

    /**
     * The age is subtracted from the wall clock, so an age of 3 * 60 * 1000 dates the fix three
     * minutes back.
     */
    static Location fix(double latitude, double longitude, long age) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis() - age);
        return location;
    }

    /** Waits for the list task (1 s off the UI thread), then lays the screen out. */
    static RecyclerView stations(electrolineras screen) throws InterruptedException {
        RecyclerView list = screen.findViewById(R.id.listRecyclerView);
        // The adapter is set only when the list task finishes, so its presence marks the list as
        // ready.
        Device.idleUntil(() -> list.getAdapter() != null);
        View root = screen.getWindow().getDecorView();
        // Measuring and laying out the decor view binds the visible rows, so
        // findViewHolderForAdapterPosition can return them.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        return list;
    }

    static StationViewHolder row(RecyclerView list, int position) {
        return (StationViewHolder) list.findViewHolderForAdapterPosition(position);
    }

    @Test
    public void aRecentFixListsTheNearestStationsFirstAndARowOpensTheMapsAppWhenOneIsThere() throws Exception {
        Device.location(4.6, -74.08);
        electrolineras screen = Robolectric.buildActivity(electrolineras.class).setup().get();
        // The dialog stays up while the list task runs.
        assertTrue(screen.progressDialog.isShowing());

        RecyclerView list = stations(screen);
        assertFalse(screen.progressDialog.isShowing());
        // All 151 stations are listed, nearest first.
        assertEquals(151, list.getAdapter().getItemCount());
        // Names are padded with trailing spaces to 40 characters, so the expected strings keep
        // those spaces.
        assertEquals("Parque Tercer Milenio - Subterráneo     ", row(list, 0).name.getText().toString());
        assertEquals("Bogotá", row(list, 0).city.getText().toString());
        assertEquals("Hotel Tequendama                        ", row(list, 1).name.getText().toString());
        assertEquals("Pelaez Hermanos - Paloquemao            ", row(list, 2).name.getText().toString());
        // The nearest station is under 0.005 away from the fix, in the units the row shows.
        assertTrue(Double.parseDouble(row(list, 0).distancia.getText().toString()) < 0.005);

        row(list, 0).itemView.performClick();
        // With no app able to view a geo link, the tap starts nothing.
        assertNull(shadowOf(screen).getNextStartedActivity());

        // Registers a maps activity for ACTION_VIEW on geo URIs, so the next tap resolves to that
        // package.
        ComponentName maps = new ComponentName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
        ShadowPackageManager packages = shadowOf(screen.getPackageManager());
        packages.addActivityIfNotPresent(maps);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("geo");
        packages.addIntentFilterForActivity(maps, filter);
        row(list, 1).itemView.performClick();
        Intent opened = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("com.google.android.apps.maps", opened.getPackage());
        // The geo URI carries the station's coordinates, repeats them URL-encoded in the query
        // followed by the encoded name, and ends with zoom 16.
        assertTrue(opened.getDataString().startsWith("geo:4.613979,-74.071068?q=4.613979%2C-74.071068(Hotel%20Tequendama%20"));
        assertTrue(opened.getDataString().endsWith(")&z=16"));
    }

    @Test
    public void aStaleFixIsNotUsedTheFirstUpdateIsAndListeningThenStops() throws Exception {
        // A last known fix three minutes old is too old to use.
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(4.6, -74.08, 3 * 60 * 1000));
        electrolineras screen = Robolectric.buildActivity(electrolineras.class).setup().get();
        // This wait is longer than the 1 s list task, so an adapter would already exist if the
        // stale fix had been used.
        Thread.sleep(1300);
        Device.idle();
        assertNull(((RecyclerView) screen.findViewById(R.id.listRecyclerView)).getAdapter());
        assertTrue(screen.progressDialog.isShowing());

        // A fresh fix in Medellin arrives through the listener and is used; the screen then
        // removes its listener.
        shadowOf(locationManager).simulateLocation(fix(6.2, -75.6, 0));
        Device.idle();
        assertFalse(screen.progressDialog.isShowing());
        assertTrue(shadowOf(locationManager).getLocationUpdateListeners().isEmpty());
        RecyclerView list = stations(screen);
        assertEquals("Universidad Eafit                       ", row(list, 0).name.getText().toString());
        assertEquals("Autos Sura 10                           ", row(list, 1).name.getText().toString());
    }

    @Test
    public void leftBeforeAnyFixItStopsListening() {
        ActivityController<electrolineras> controller = Robolectric.buildActivity(electrolineras.class).setup();
        // With no usable fix at launch, exactly one location listener is registered.
        assertEquals(1, shadowOf(locationManager).getLocationUpdateListeners().size());
        // The screen unregisters that listener on its way out.
        controller.pause().stop().destroy();
        assertTrue(shadowOf(locationManager).getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void withoutFineLocationItAsksForItAndDoesNotReadTheGps() {
        // Only fine location is denied.
        shadowOf(Device.app()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        electrolineras screen = Robolectric.buildActivity(electrolineras.class).setup().get();
        // The permission request goes out with code 123, and no listener is registered.
        assertEquals(123, shadowOf(screen).getLastRequestedPermission().requestCode);
        assertTrue(shadowOf(locationManager).getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void theAdFooterShowsOnlyForAnActiveLinkWhichItOpens() {
        electrolineras plain = Robolectric.buildActivity(electrolineras.class).setup().get();
        // With no stored promotion values, the footer and its title stay hidden.
        assertEquals(View.GONE, plain.adLayout.getVisibility());
        assertEquals(View.GONE, plain.titleText.getVisibility());

        // A p_e of " A ", with spaces around it, is still taken as active, and a stored v_t of "F"
        // does not hide the footer here.
        Device.app().getSharedPreferences("credenciales", Context.MODE_PRIVATE).edit()
                .putString("p_e", " A ").putString("p_u", "https://anuncio.example/oferta").putString("v_t", "F").commit();
        electrolineras screen = Robolectric.buildActivity(electrolineras.class).setup().get();
        assertEquals(View.VISIBLE, screen.adLayout.getVisibility());
        assertEquals(View.VISIBLE, screen.titleText.getVisibility());
        // Tapping the image opens p_u for viewing.
        screen.adImage.performClick();
        assertEquals("https://anuncio.example/oferta", shadowOf(screen).getNextStartedActivity().getDataString());
    }

    @Test
    public void theArrowAndBackReturnToMainActivity() {
        electrolineras screen = Robolectric.buildActivity(electrolineras.class).setup().get();
        // Tapping Inicio starts MainActivity but leaves this screen running.
        User.tap(screen, "Inicio");
        assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertFalse(screen.isFinishing());

        // Back both finishes the screen and starts MainActivity.
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
