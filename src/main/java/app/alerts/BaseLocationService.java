package app.alerts;

import android.app.Service;

/**
 * BaseLocationService - Servicio base abstracto que implementa los callbacks compartidos
 */
public abstract class BaseLocationService extends Service implements callbacks.ResponseListener, callbacks.CityCallback {

}
