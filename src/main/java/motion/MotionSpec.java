/*
 * Turns an animator resource into timing and value tables keyed by property name. load inflates
 * the resource and passes either the direct children of an AnimatorSet or the single animator to
 * fromAnimators, which accepts only ObjectAnimators and maps the platform's standard easing
 * classes to the shared curves in Interpolators. Equality and hash code depend only on the timing
 * table.
 */
package motion;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.TimeInterpolator;
import android.content.Context;
import android.util.Log;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import java.util.ArrayList;

import androidx.collection.SimpleArrayMap;

public final class MotionSpec {
  public final SimpleArrayMap timings = new SimpleArrayMap();
  public final SimpleArrayMap propertyValues = new SimpleArrayMap();

  public static MotionSpec load(Context context, int id) {
    try {
      Animator animator = AnimatorInflater.loadAnimator(context, id);
      if (animator instanceof AnimatorSet) {
        // Only direct children are read; a nested set is not an ObjectAnimator, so fromAnimators
        // throws and load returns null.
        return fromAnimators(((AnimatorSet) animator).getChildAnimations());
      }
      if (animator != null) {
        ArrayList<Animator> animators = new ArrayList<>();
        animators.add(animator);
        return fromAnimators(animators);
      }
    } catch (Exception e) {
      // Any failure, including a missing resource or a child that is not an ObjectAnimator, is
      // logged and ends in the null return below.
      Log.w("MotionSpec", "Can't load animation resource ID #0x" + Integer.toHexString(id), e);
    }
    return null;
  }

  public static MotionSpec fromAnimators(ArrayList<Animator> animators) {
    MotionSpec motionSpec = new MotionSpec();
    int size = animators.size();
    for (int i = 0; i < size; i++) {
      Animator animator = animators.get(i);
      if (animator instanceof ObjectAnimator) {
        ObjectAnimator objectAnimator = (ObjectAnimator) animator;
        String propertyName = objectAnimator.getPropertyName();
        PropertyValuesHolder[] values = objectAnimator.getValues();
        // A second animator for the same property replaces the first entry in both tables.
        motionSpec.propertyValues.put(propertyName, values);
        long startDelay = objectAnimator.getStartDelay();
        long duration = objectAnimator.getDuration();
        TimeInterpolator interpolator = objectAnimator.getInterpolator();
        // Null and AccelerateDecelerateInterpolator map to the fast-out-slow-in curve,
        // AccelerateInterpolator and DecelerateInterpolator map to the fast-out-linear-in and
        // linear-out-slow-in curves, and any other interpolator is kept as is.
        if (!(interpolator instanceof AccelerateDecelerateInterpolator) && interpolator != null) {
          if (interpolator instanceof AccelerateInterpolator) {
            interpolator = Interpolators.accelerate;
          } else if (interpolator instanceof DecelerateInterpolator) {
            interpolator = Interpolators.decelerate;
          }
        } else {
          interpolator = Interpolators.accelerateDecelerate;
        }
        MotionTiming motionTiming = new MotionTiming(startDelay, duration, interpolator);
        motionTiming.repeatCount = objectAnimator.getRepeatCount();
        motionTiming.repeatMode = objectAnimator.getRepeatMode();
        motionSpec.timings.put(propertyName, motionTiming);
      } else {
        throw new IllegalArgumentException("Animator must be an ObjectAnimator: " + animator);
      }
    }
    return motionSpec;
  }

  @Override
  public final boolean equals(Object obj) {
    if (this != obj) {
      if (!(obj instanceof MotionSpec)) {
        return false;
      }
      MotionSpec motionSpec = (MotionSpec) obj;
      // propertyValues is ignored, so two specs with equal timings but different values compare
      // equal.
      return this.timings.equals(motionSpec.timings);
    }
    return true;
  }

  @Override
  public final int hashCode() {
    return this.timings.hashCode();
  }

  @Override
  public final String toString() {
    return "\n" + MotionSpec.class.getName() + "{" + Integer.toHexString(System.identityHashCode(this))
        + " timings: " + this.timings + "}\n";
  }
}
