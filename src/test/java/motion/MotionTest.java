package motion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testing.Device;

/** MotionSpec.load, fromAnimators and equals, and the Interpolators they map to. */
@RunWith(RobolectricTestRunner.class)
public class MotionTest {

    private static ObjectAnimator animator(String property, long duration, TimeInterpolator interpolator) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(null, property, 0f, 1f);
        animator.setDuration(duration);
        if (interpolator != null) {
            animator.setInterpolator(interpolator);
        }
        return animator;
    }

    private static MotionSpec spec(Animator... animators) {
        return MotionSpec.fromAnimators(new ArrayList<>(Arrays.asList(animators)));
    }

    private static MotionTiming timing(MotionSpec spec, String property) {
        return (MotionTiming) spec.timings.get(property);
    }

    @Test
    public void loadReadsAnObjectAnimatorResourceAndGivesNullForOtherResources() {
        MotionSpec fadeIn = MotionSpec.load(Device.app(), android.R.animator.fade_in);
        assertEquals(1, fadeIn.timings.size());
        assertSame(Interpolators.accelerate, timing(fadeIn, "alpha").interpolator);
        assertEquals(1, ((PropertyValuesHolder[]) fadeIn.propertyValues.get("alpha")).length);

        assertNull(MotionSpec.load(Device.app(), com.obritix.lola.R.anim.fade_in));
        assertNull(MotionSpec.load(Device.app(), 0));
    }

    @Test
    public void fromAnimatorsMapsTheInterpolatorsAndRefusesOtherAnimators() {
        LinearInterpolator linear = new LinearInterpolator();
        MotionSpec spec = spec(animator("alpha", 300, new AccelerateInterpolator(2)),
                animator("scaleX", 300, new DecelerateInterpolator()), animator("scaleY", 300, null),
                animator("rotation", 300, linear));
        assertSame(Interpolators.accelerate, timing(spec, "alpha").interpolator);
        assertSame(Interpolators.decelerate, timing(spec, "scaleX").interpolator);
        assertSame(Interpolators.accelerateDecelerate, timing(spec, "scaleY").interpolator);
        assertSame(linear, timing(spec, "rotation").interpolator);

        assertThrows(IllegalArgumentException.class, () -> spec(ValueAnimator.ofFloat(0f, 1f)));
    }

    @Test
    public void specsAreEqualWhenTheirTimingsAre() {
        ObjectAnimator repeated = animator("alpha", 300, null);
        repeated.setRepeatCount(2);
        MotionSpec spec = spec(animator("alpha", 300, null));
        MotionSpec sameTimingOtherValues = spec(ObjectAnimator.ofFloat(null, "alpha", 0.5f, 0.8f).setDuration(300));

        assertEquals(spec, sameTimingOtherValues);
        assertEquals(spec.hashCode(), sameTimingOtherValues.hashCode());
        assertNotEquals(spec, spec(animator("alpha", 400, null)));
        assertNotEquals(spec, spec(repeated));
        assertNotEquals(spec, spec(animator("alpha", 300, new LinearInterpolator())));
        assertNotEquals(spec, spec(animator("scaleX", 300, null)));
    }
}
