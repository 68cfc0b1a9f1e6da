/*
 * Holds one property's timing. The three constructor values are fixed, while repeat count and mode
 * start at zero and may be set later.
 */
package motion;

import android.animation.TimeInterpolator;

/** Delay, duration, interpolator and repetition of one animated property. */
public final class MotionTiming {
    public final long startDelay;
    public final long duration;
    public final TimeInterpolator interpolator;
    public int repeatCount;
    public int repeatMode;

    public MotionTiming(long startDelay, long duration, TimeInterpolator interpolator) {
        this.startDelay = startDelay;
        this.duration = duration;
        this.interpolator = interpolator;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof MotionTiming)) {
            return false;
        }
        MotionTiming other = (MotionTiming) obj;
        // Interpolators match by class alone, so two instances of one class with different
        // settings still compare equal.
        return startDelay == other.startDelay && duration == other.duration
                && repeatCount == other.repeatCount && repeatMode == other.repeatMode
                && interpolator.getClass() == other.interpolator.getClass();
    }

    @Override
    public int hashCode() {
        // The repeat fields are left out of the hash, which still gives equal objects equal
        // hashes. For delay 100 and duration 300, 100 ^ 300 = 328, and times 31 gives 10168 before
        // the class hash is added.
        return (int) (startDelay ^ duration) * 31 + interpolator.getClass().hashCode();
    }
}
