/*
 * Carries the electrolineras screen to code that needs it; only the screen is kept.
 */
package ui;

import com.obritix.lola.electrolineras;

/** The screen whose station rows open the maps app. The kind names the caller and is not read. */
public final class MapContext {
    public final electrolineras context;

    public MapContext(int kind, electrolineras context) {
        this.context = context;
    }
}
