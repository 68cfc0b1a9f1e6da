/*
 * Holds shared, stateless easing curve instances so that callers such as MotionSpec reuse one
 * object per curve.
 */
package motion;

import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import androidx.interpolator.view.animation.FastOutLinearInInterpolator;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;
import androidx.interpolator.view.animation.LinearOutSlowInInterpolator;

public abstract class Interpolators {
  public static final LinearInterpolator linearInterpolator = new LinearInterpolator();
  /**
   * Despite its name, this field holds a fast-out-slow-in curve; MotionSpec assigns it for missing
   * or accelerate-decelerate interpolators.
   */
  public static final FastOutSlowInInterpolator accelerateDecelerate = new FastOutSlowInInterpolator();
  public static final FastOutLinearInInterpolator accelerate = new FastOutLinearInInterpolator();
  public static final LinearOutSlowInInterpolator decelerate = new LinearOutSlowInInterpolator();

  static {
    new DecelerateInterpolator();
  }
}
