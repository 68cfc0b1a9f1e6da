package motion;

import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

public abstract class Interpolators {
  public static final LinearInterpolator linearInterpolator = new LinearInterpolator();
  public static final r0.b_2 accelerateDecelerate = new r0.b_2();
  public static final r0.a_2 accelerate = new r0.a_2();
  public static final r0.c_2 decelerate = new r0.c_2();

  static {
    // Builds a DecelerateInterpolator and discards it; no reference to it is kept.
    new DecelerateInterpolator();
  }
}
