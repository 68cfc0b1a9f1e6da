/*
 * Sorts station lists by their distancia field in ascending order; Double.compare gives a total
 * order, so NaN sorts after every number.
 */
package sorting;

import app.alerts.Station;

import com.obritix.lola.electrolineras;

import java.util.Comparator;

/** Orders stations by distancia, nearest first. The arguments name the caller and are not read. */
public final class DistanceComparator implements Comparator<Object> {

    public DistanceComparator(int kind, electrolineras screen) {
    }

    @Override
    public int compare(Object first, Object second) {
        // Any element that is not a Station throws ClassCastException.
        return Double.compare(((Station) first).distancia, ((Station) second).distancia);
    }
}
