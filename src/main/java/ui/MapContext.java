package ui;

import com.obritix.lola.electrolineras;

/** The screen whose station rows open the maps app; kind names the caller. */
public final class MapContext {
    public final int kind;
    public final electrolineras context;

    public MapContext(int kind, electrolineras context) {
        this.kind = kind;
        this.context = context;
    }
}
