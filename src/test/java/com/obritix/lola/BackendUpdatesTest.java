/*
 * Runs each component's real update path and checks the result in the shared preferences: both the
 * services reply and the pico y placa reply for the user's city must be stored. The expected
 * values come from BackendListener.data(), keyed by reply and city, so each test only names its
 * city. Before every test a pid is stored and network and GPS are turned on. Centinela and
 * Servicio are driven step by step: first the services fetch, then, once the component's mode
 * field reads "P", the pico y placa fetch.
 */
package com.obritix.lola;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;

import java.util.Properties;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import testing.BackendListener;
import testing.Device;

/** The receiver's and the services' updates from the backend stand-in: services, then pico y placa, stored. */
@RunWith(RobolectricTestRunner.class)
public class BackendUpdatesTest {

    private final SharedPreferences preferences = Device.app().getSharedPreferences("credenciales", Context.MODE_PRIVATE);

    @Before
    public void registeredWithNetworkAndGps() {
        // The services fetch is sent with the stored pid.
        preferences.edit().putString("pid", "1001008045").commit();
        Device.networkUp();
        Device.gps(true);
    }

    @Test
    public void alarmasStoresTheServicesThenThePicoYPlacaOfItsCity() throws Exception {
        // Alarmas takes the city from preferences, not from a fix.
        preferences.edit().putString("ciudad_usuario", "Medellin").commit();
        new Alarmas().onReceive(Device.app(), new Intent(Device.app(), Alarmas.class));
        assertStored("Medellin");
    }

    @Test
    public void centinela3OnACityChangeStoresTheServicesAndThePicoYPlacaOfTheNewCity() throws Exception {
        // Centinela3 learns the city from a location fix, so it needs location permission and a
        // fix inside Cali's box instead of a stored city.
        Device.grantLocation();
        Centinela3 service = Robolectric.buildService(Centinela3.class).create().get();
        Location cali = new Location(LocationManager.GPS_PROVIDER);
        cali.setLatitude(3.42);
        cali.setLongitude(-76.52);
        // The fix goes through the service's own LocationManager, so the listener it registered
        // sees the city change that starts both fetches.
        shadowOf(service.locationManager).simulateLocation(cali);
        assertStored("Cali");
    }

    @Test
    public void centinelaUpdatesStoreTheServicesAndThePicoYPlaca() throws Exception {
        preferences.edit().putString("ciudad_usuario", "Pereira").commit();
        Centinela service = Robolectric.buildService(Centinela.class).create().get();
        Centinela.fetchServicesUpdate(service);
        // Waits until the services reply has set updateType to "P", the mode in which the handler
        // parses a pico y placa reply, before asking for that reply.
        Device.idleUntil(() -> service.updateType.equals("P"));
        Centinela.fetchPicoYPlacaUpdate(service);
        assertStored("Pereira");
    }

    @Test
    public void servicioUpdatesStoreTheServicesAndThePicoYPlaca() throws Exception {
        preferences.edit().putString("ciudad_usuario", "Manizales").commit();
        Servicio service = Robolectric.buildService(Servicio.class).create().get();
        Servicio.updateServices(service);
        // Same two-step order as Centinela, with updateMode as the switch.
        Device.idleUntil(() -> service.updateMode.equals("P"));
        Servicio.updatePyp(service);
        assertStored("Manizales");
    }

    /** Waits for the pico y placa reply, then checks both replies were stored (pe kept, pu with its "/"). */
    private void assertStored(String city) throws Exception {
        // PP_TITULO1 comes with the pico y placa reply, the second of the two, so once it exists
        // both replies have been handled.
        Device.idleUntil(() -> preferences.contains("PP_TITULO1"));
        Properties data = BackendListener.data();
        assertEquals(data.getProperty("servicios.general.m1"), preferences.getString("m_1", ""));
        assertEquals(data.getProperty("servicios.general.pe"), preferences.getString("p_e", ""));
        // p_u is compared as stored, that is, after the handler's decoding.
        assertEquals(data.getProperty("servicios.general.pu"), preferences.getString("p_u", ""));
        assertEquals(data.getProperty("pyp." + city + ".lunes"), preferences.getString("PP_LUNES", ""));
        assertEquals(data.getProperty("pyp." + city + ".titulo1"), preferences.getString("PP_TITULO1", ""));
    }
}
