/*
 * Holds one charging station's display fields and its fixed coordinates. Every field but distancia
 * is final, so after construction only the distance can change, through setDistance.
 */
package app.alerts;

/** A charging station of the electrolineras list. distancia is set from the current position. */
public class Station {
    public final String color;
    public final String name;
    public final String city;
    public final String status;
    public final String tipo;
    /**
     * The constructor does not set this, so it stays 0.0 until setDistance is called.
     */
    public double distancia;
    public final double latitude;
    public final double longitude;

    public Station(String color, String name, String city, String status, String tipo, double latitude, double longitude) {
        this.color = color;
        this.name = name;
        this.city = city;
        this.status = status;
        this.tipo = tipo;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    /**
     * The value is stored as given, with no unit or range check.
     */
    public void setDistance(double distancia) {
        this.distancia = distancia;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
