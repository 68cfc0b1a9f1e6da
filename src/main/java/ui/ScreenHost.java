package ui;

import android.app.Activity;

/** Base class of the app's screens. */
public class ScreenHost extends Activity {
}
