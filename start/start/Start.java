package start;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import testing.Device;

/**
 * Starts the app in its host, Robolectric, with the backend stand-in running: does the host's part
 * (network up, GPS on with a fix in Bogota, location permissions granted), launches MainActivity or
 * the activity named as the first argument the way Android does, prints the texts the screen shows
 * and writes a PNG screenshot of it to target/screenshot.png. With a pid (property start.pid, set
 * by mvn -Dpid=PID) the app starts registered as that user of the backend stand-in: the pid and
 * "saludo" a registration stores. It asserts nothing and is not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    public static void main(String[] args) throws Exception {
        backend.Backend.start();
        System.setProperty("start.activity", args.length > 0 ? args[0] : "MainActivity");
        Result result = new JUnitCore().run(Start.class);
        result.getFailures().forEach(failure -> failure.getException().printStackTrace());
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        Device.networkUp();
        Device.gps(true);
        Device.grantLocation();
        Device.location(4.70, -74.10);
        String pid = System.getProperty("start.pid", "");
        if (!pid.isEmpty()) {
            Device.app().getSharedPreferences("credenciales", Context.MODE_PRIVATE).edit().putString("pid", pid).putString("saludo", "NO").commit();
        }

        String name = System.getProperty("start.activity");
        Class<? extends Activity> screen = Class.forName(name.contains(".") ? name : "com.obritix.lola." + name).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(screen).setup().get();
        for (int i = 0; i < 30; i++) {
            Device.idle();
            Thread.sleep(100);
        }

        View root = activity.getWindow().getDecorView();
        System.out.println("== " + screen.getSimpleName());
        printTexts(root);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("== dialog");
            printTexts(dialog.getWindow().getDecorView());
        }
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("== toast: " + ShadowToast.getTextOfLatestToast());
        }

        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screenshot.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== screenshot: target/screenshot.png");
    }

    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
