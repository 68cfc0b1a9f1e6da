/*
 * Lets the location listener tell a screen to reload its services.
 */
package callbacks;

/** Called by the location listener when the city of the current fix changes. */
public interface CityCallback {
    void fetchServices();
}
