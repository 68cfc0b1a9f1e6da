/*
 * Runs an Android service that keeps the CPU awake with a partial wake lock, listens for GPS fixes
 * and holds fixed tables of eight-value rows for several regions. onCreate builds the Volley
 * queue, takes the lock and registers the location listener; onDestroy undoes the lock and the
 * listener. A "START" intent puts the service in the foreground with a notification and starts one
 * worker thread, and "STOP" ends it. fetchServices and fetchPyp queue requests with the service
 * itself as listener, and the shared mode field tells onResponse which answer is arriving. A
 * successful services answer stores its fields in the "credenciales" preferences and then calls
 * fetchPyp, so the schedule is only fetched after the services.
 */
package com.obritix.lola;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.app.TaskStackBuilder;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.IBinder;
import android.os.PowerManager;
import android.util.Log;
import android.widget.Toast;

import app.alerts.BaseLocationService;
import app.alerts.BuildInfo;
import app.alerts.CityLocationListener;
import app.alerts.TaskRunnable;

import com.android.volley.toolbox.Volley;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import notification.NotificationBuilder;
import notification.NotificationStyle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

import androidx.core.content.ContextCompat;

/**
 * Extends BaseLocationService and supplies onResponse and onErrorResponse, which is why the fetch
 * methods can pass this instance to JsonObjectRequest as both the success and the error listener.
 */
public class Centinela3 extends BaseLocationService {
    /**
     * Assigned only in onCreate and only when a location permission is granted; otherwise it stays
     * null. onDestroy touches it only when cityListener is set, and that happens only after this
     * field has been assigned.
     */
    public LocationManager locationManager;

    /**
     * Selects how onResponse parses an answer: 1 means the services list, any other value the
     * schedule. One field serves both requests, so the value set by the most recent fetch decides
     * how the next answer is read. Its default of 1 means an answer that arrives before any fetch
     * call is read as services.
     */
    public int mode = 1;

    /**
     * Null until the first "START" intent; onStartCommand replaces it only when it is null or the
     * previous thread has finished.
     */
    public Thread workerThread = null;

    /**
     * previousCity and city appear in the toast texts that onResponse shows.
     */
    public String previousCity;
    public String city;
    /**
     * Each row holds eight doubles; the first value runs from 0 to 78 in row order, so here it
     * equals the row position. The sixth value is always 0, 2 or 9, the seventh is always 0 and
     * the eighth is 18 in every row. The fourth and fifth values are small positive numbers that
     * differ from row to row, for example 0.002592 and 0.0005 in row 21.
     */
    public final double[][] bogotaPoints = {{0, 4.762977, -74.044831, 0.0002, 0.0002, 2, 0, 18},
            {1, 4.760701, -74.044596, 0.0002, 0.0002, 0, 0, 18},
            {2, 4.753849, -74.045749, 0.0002, 0.0002, 0, 0, 18},
            {3, 4.751689, -74.046759, 0.0002, 0.0002, 2, 0, 18},
            {4, 4.752097, -74.065207, 0.0002, 0.0002, 0, 0, 18},
            {5, 4.753901, -74.065568, 0.0002, 0.0002, 2, 0, 18},
            {6, 4.746325, -74.111739, 0.0002, 0.0002, 0, 0, 18},
            {7, 4.747819, -74.095701, 0.0002, 0.0002, 0, 0, 18},
            {8, 4.745606, -74.096599, 0.0002, 0.0002, 2, 0, 18},
            {9, 4.739927, -74.099201, 0.0002, 0.0002, 0, 0, 18},
            {10, 4.738307, -74.099386, 0.0002, 0.0002, 0, 0, 18},
            {11, 4.724199, -74.073101, 0.0002, 0.0002, 9, 0, 18},
            {12, 4.721439, -74.074249, 0.0002, 0.0002, 2, 0, 18},
            {13, 4.722169, -74.121281, 0.0002, 0.0002, 2, 0, 18},
            {14, 4.723924, -74.123438, 0.0002, 0.0002, 2, 0, 18},
            {15, 4.710997, -74.113001, 0.0002, 0.0002, 0, 0, 18},
            {16, 4.712557, -74.114994, 0.0002, 0.0002, 2, 0, 18},
            {17, 4.710995, -74.053404, 0.0002, 0.0002, 9, 0, 18},
            {18, 4.707994, -74.053468, 0.0002, 0.0002, 9, 0, 18},
            {19, 4.699379, -74.103599, 0.0002, 0.0002, 2, 0, 18},
            {20, 4.701817, -74.102172, 0.0002, 0.0002, 0, 0, 18},
            {21, 4.696001, -74.055279, 0.002592, 0.0005, 2, 0, 18},
            {22, 4.697591, -74.055585, 0.002592, 0.001, 9, 0, 18},
            {23, 4.691632, -74.035996, 0.002592, 0.0005, 0, 0, 18},
            {24, 4.694194, -74.034721, 0.002592, 0.0005, 2, 0, 18},
            {25, 4.690898, -74.057024, 0.002, 0.0005, 2, 0, 18},
            {26, 4.688208, -74.056599, 0.002, 0.0005, 2, 0, 18},
            {27, 4.684039, -74.078701, 0.0015, 0.001, 2, 0, 18},
            {28, 4.685952, -74.076919, 0.0005, 0.0005, 9, 0, 18},
            {29, 4.684859, -74.058004, 0.0005, 0.0005, 9, 0, 18},
            {30, 4.683091, -74.057516, 0.0025, 0.0005, 2, 0, 18},
            {31, 4.675199, -74.103401, 0.0005, 0.0005, 9, 0, 18},
            {32, 4.672642, -74.042919, 0.0005, 0.0005, 9, 0, 18},
            {33, 4.674603, -74.041539, 0.0005, 0.0005, 9, 0, 18},
            {34, 4.672859, -74.105568, 0.001, 0.0005, 9, 0, 18},
            {35, 4.669709, -74.108096, 0.002, 0.0005, 2, 0, 18},
            {36, 4.667651, -74.073051, 0.002592, 0.0015, 9, 0, 18},
            {37, 4.668301, -74.073236, 0.001, 0.001, 9, 0, 18},
            {38, 4.662662, -74.114581, 0.001, 0.001, 9, 0, 18},
            {39, 4.665091, -74.113206, 0.001, 0.001, 9, 0, 18},
            {40, 4.658501, -74.136896, 0.001, 0.001, 9, 0, 18},
            {41, 4.656056, -74.139186, 0.0005, 0.001, 9, 0, 18},
            {42, 4.650999, -74.078518, 0.001, 0.001, 9, 0, 18},
            {43, 4.647059, -74.078351, 0.0005, 0.0005, 9, 0, 18},
            {44, 4.648901, -74.065002, 0.0005, 0.0005, 9, 0, 18},
            {45, 4.645001, -74.065196, 0.0001, 0.0001, 9, 0, 18},
            {46, 4.633161, -74.198056, 0.0001, 0.0001, 9, 0, 18},
            {47, 4.622599, -74.180502, 0.001, 0.0005, 0, 0, 18},
            {48, 4.625999, -74.177025, 0.001, 0.0001, 2, 0, 18},
            {49, 4.626599, -74.174599, 0.001, 0.0003, 0, 0, 18},
            {50, 4.628476, -74.170936, 0.0005, 0.0005, 0, 0, 18},
            {51, 4.632168, -74.149251, 0.0005, 0.0005, 2, 0, 18},
            {52, 4.630999, -74.146401, 0.0005, 0.001, 9, 0, 18},
            {53, 4.626579, -74.137915, 0.001, 0.001, 9, 0, 18},
            {54, 4.630593, -74.137981, 0.0005, 0.0005, 9, 0, 18},
            {55, 4.630167, -74.130999, 0.0001, 0.0001, 9, 0, 18},
            {56, 4.629791, -74.135246, 0.0001, 0.0001, 9, 0, 18},
            {57, 4.626011, -74.123294, 0.001, 0.0005, 0, 0, 18},
            {58, 4.629499, -74.122401, 0.001, 0.0001, 2, 0, 18},
            {59, 4.623511, -74.084401, 0.001, 0.0003, 0, 0, 18},
            {60, 4.620511, -74.086199, 0.0005, 0.0005, 0, 0, 18},
            {61, 4.614028, -74.165896, 0.0005, 0.0005, 2, 0, 18},
            {62, 4.615109, -74.163301, 0.0005, 0.001, 9, 0, 18},
            {63, 4.613399, -74.140401, 0.001, 0.001, 9, 0, 18},
            {64, 4.617501, -74.140067, 0.0005, 0.0005, 9, 0, 18},
            {65, 4.605099, -74.074689, 0.0001, 0.0001, 9, 0, 18},
            {66, 4.608381, -74.073201, 0.0001, 0.0001, 9, 0, 18},
            {67, 4.603501, -74.179282, 0.001, 0.0005, 0, 0, 18},
            {68, 4.605991, -74.180596, 0.001, 0.0001, 2, 0, 18},
            {69, 4.596582, -74.176999, 0.001, 0.0003, 0, 0, 18},
            {70, 4.596711, -74.172921, 0.0005, 0.0005, 0, 0, 18},
            {71, 4.591951, -74.145178, 0.0005, 0.0005, 2, 0, 18},
            {72, 4.593999, -74.145581, 0.0005, 0.001, 9, 0, 18},
            {73, 4.586929, -74.127672, 0.001, 0.001, 9, 0, 18},
            {74, 4.588659, -74.124401, 0.0005, 0.0005, 9, 0, 18},
            {75, 4.581451, -74.090699, 0.0001, 0.0001, 9, 0, 18},
            {76, 4.579092, -74.091801, 0.0001, 0.0001, 9, 0, 18},
            {77, 4.571411, -74.150481, 0.0001, 0.0001, 9, 0, 18},
            {78, 4.569781, -74.147301, 0.001, 0.001, 0, 0, 18}};

    /**
     * Same eight-value layout with 49 rows numbered 0 to 48 in order. Rows 1 and 2 share their
     * second to fifth values and differ only in the sixth (0 and 2), and rows 13 and 14 are
     * identical apart from the first value. The eighth value is 18 throughout.
     */
    public final double[][] caribbeanPoints = {{0, 11.032667, -74.831291, 0.001, 0.0001, 9, 0, 18},
            {1, 10.962759, -74.837876, 0.0025, 0.001, 0, 0, 18},
            {2, 10.962759, -74.837876, 0.0025, 0.001, 2, 0, 18},
            {3, 10.977756, -74.836064, 0.0025, 0.001, 0, 0, 18},
            {4, 10.978709, -74.836239, 0.0025, 0.001, 2, 0, 18},
            {5, 11.013118, -74.833988, 0.001, 0.0015, 0, 0, 18},
            {6, 11.017259, -74.834299, 0.001, 0.001, 0, 0, 18},
            {7, 11.008139, -74.833889, 0.001, 0.001, 9, 0, 18},
            {8, 11.015719, -74.825264, 0.0005, 0.0005, 2, 0, 18},
            {9, 10.979299, -74.823283, 0.0004, 0.001, 9, 0, 18},
            {10, 11.015545, -74.820699, 0.0005, 0.001, 9, 0, 18},
            {11, 11.009138, -74.818345, 0.001, 0.001, 0, 0, 18},
            {12, 10.947508, -74.816328, 0.0005, 0.001, 9, 0, 18},
            {13, 10.989498, -74.814366, 0.001, 0.0005, 9, 0, 18},
            {14, 10.989498, -74.814366, 0.001, 0.0005, 9, 0, 18},
            {15, 11.004509, -74.814383, 0.0007, 0.0007, 9, 0, 18},
            {16, 11.011059, -74.811594, 0.0005, 0.0005, 9, 0, 18},
            {17, 11.007913, -74.812185, 0.0005, 0.0005, 9, 0, 18},
            {18, 10.985787, -74.810764, 0.0005, 0.0005, 0, 0, 18},
            {19, 11.003249, -74.810932, 0.0005, 0.001, 9, 0, 18},
            {20, 10.992621, -74.806599, 0.001, 0.0005, 9, 0, 18},
            {21, 10.929898, -74.799083, 0.0015, 0.0003, 0, 0, 18},
            {22, 10.993115, -74.803448, 0.0005, 0.0005, 9, 0, 18},
            {23, 10.958601, -74.803204, 0.0006, 0.0006, 9, 0, 18},
            {24, 10.967919, -74.800425, 0.001, 0.0002, 9, 0, 18},
            {25, 10.980915, -74.800494, 0.0009, 0.00055, 9, 0, 18},
            {26, 10.924151, -74.792799, 0.0002, 0.001, 9, 0, 18},
            {27, 11.012008, -74.792589, 0.0015, 0.001, 0, 0, 18},
            {28, 10.954586, -74.797403, 0.0005, 0.0005, 9, 0, 18},
            {29, 10.961791, -74.793231, 0.001, 0.0005, 9, 0, 18},
            {30, 10.969605, -74.790055, 0.0005, 0.0005, 9, 0, 18},
            {31, 10.987637, -74.789661, 0.0005, 0.0005, 9, 0, 18},
            {32, 10.979793, -74.787011, 0.0005, 0.0005, 9, 0, 18},
            {33, 10.946912, -74.784789, 0.0015, 0.0005, 0, 0, 18},
            {34, 10.942782, -74.783652, 0.0015, 0.0005, 2, 0, 18},
            {35, 10.940031, -74.778485, 0.0015, 0.0005, 0, 0, 18},
            {36, 10.942595, -74.777599, 0.0015, 0.0005, 2, 0, 18},
            {37, 10.953491, -74.776214, 0.0004, 0.0015, 9, 0, 18},
            {38, 10.917821, -74.775001, 0.002, 0.0005, 9, 0, 18},
            {39, 10.889178, -74.769795, 0.002, 0.0002, 0, 0, 18},
            {40, 10.870046, -74.771358, 0.002, 0.0003, 2, 0, 18},
            {41, 10.865201, -74.772243, 0.002, 0.0003, 9, 0, 18},
            {42, 10.983845, -74.777561, 0.0005, 0.0003, 9, 0, 18},
            {43, 11.020311, -74.838761, 0.0005, 0.0015, 0, 0, 18},
            {44, 11.020181, -74.844301, 0.0005, 0.001, 9, 0, 18},
            {45, 11.015441, -74.867959, 0.0005, 0.0025, 9, 0, 18},
            {46, 11.018298, -74.862382, 0.0005, 0.0015, 9, 0, 18},
            {47, 11.019718, -74.868432, 0.0005, 0.0015, 9, 0, 18},
            {48, 11.016501, -74.845301, 0.0005, 0.0015, 9, 0, 18}};

    /**
     * Thirteen rows whose first values skip 7 and 8, so from the row holding 9 onward the first
     * value is two more than the row position. Unlike the other tables, the eighth value varies
     * here, from 14 to 23. The row numbered 6 repeats, apart from its first value, the row
     * numbered 2 in medellinPoints.
     */
    public final double[][] mixedPoints = {{0, 10.890657, -75.051962, 0.0015, 0.0045, 9, 0, 17},
            {1, 10.990563, -74.944178, 0.0025, 0.001, 0, 0, 14},
            {2, 10.993362, -74.943623, 0.0025, 0.001, 2, 0, 14},
            {3, 10.957549, -74.893109, 0.002, 0.002, 9, 0, 14},
            {4, 6.3464991, -75.521646, 0.0005, 0.001, 0, 0, 23},
            {5, 6.3481991, -75.519701, 0.0005, 0.001, 2, 0, 23},
            {6, 6.142101, -75.631739, 0.0017, 0.0005, 0, 0, 18},
            {9, 6.174575, -75.369429, 0.001, 0.001, 2, 0, 17},
            {10, 6.177219, -75.368366, 0.001, 0.001, 0, 0, 17},
            {11, 6.146939, -75.424154, 0.001, 0.001, 0, 0, 19},
            {12, 6.145605, -75.428099, 0.001, 0.001, 0, 0, 19},
            {13, 6.139473, -75.389975, 0.002, 0.002, 0, 0, 19},
            {14, 6.163173, -75.362833, 0.002, 0.002, 0, 0, 19}};

    /**
     * Twenty-eight rows numbered 0 to 27, ordered by ascending second value. Rows 0 to 19 all use
     * 0.001 for the fourth and fifth values; rows 20 to 27 use smaller ones between 0.0004 and
     * 0.0007.
     */
    public final double[][] caliPoints = {{0, 3.343123, -76.530901, 0.001, 0.001, 9, 0, 18},
            {1, 3.370712, -76.537107, 0.001, 0.001, 0, 0, 18},
            {2, 3.385862, -76.544408, 0.001, 0.001, 0, 0, 18},
            {3, 3.387656, -76.532431, 0.001, 0.001, 0, 0, 18},
            {4, 3.393065, -76.532473, 0.001, 0.001, 9, 0, 18},
            {5, 3.398130, -76.537991, 0.001, 0.001, 9, 0, 18},
            {6, 3.398178, -76.546620, 0.001, 0.001, 9, 0, 18},
            {7, 3.401786, -76.524657, 0.001, 0.001, 9, 0, 18},
            {8, 3.407589, -76.542633, 0.001, 0.001, 9, 0, 18},
            {9, 3.409064, -76.534469, 0.001, 0.001, 2, 0, 18},
            {10, 3.409542, -76.517978, 0.001, 0.001, 9, 0, 18},
            {11, 3.410953, -76.541765, 0.001, 0.001, 9, 0, 18},
            {12, 3.419410, -76.517351, 0.001, 0.001, 9, 0, 18},
            {13, 3.422407, -76.538305, 0.001, 0.001, 0, 0, 18},
            {14, 3.431728, -76.537535, 0.001, 0.001, 9, 0, 18},
            {15, 3.431827, -76.538968, 0.001, 0.001, 9, 0, 18},
            {16, 3.435917, -76.528198, 0.001, 0.001, 9, 0, 18},
            {17, 3.435970, -76.520109, 0.001, 0.001, 9, 0, 18},
            {18, 3.442481, -76.531960, 0.001, 0.001, 9, 0, 18},
            {19, 3.446447, -76.484145, 0.001, 0.001, 9, 0, 18},
            {20, 3.452621, -76.537651, 0.0007, 0.0004, 9, 0, 18},
            {21, 3.456170, -76.522143, 0.0007, 0.0007, 9, 0, 18},
            {22, 3.462660, -76.521964, 0.0007, 0.0007, 9, 0, 18},
            {23, 3.468044, -76.529317, 0.0005, 0.0005, 9, 0, 18},
            {24, 3.475854, -76.504138, 0.0005, 0.0005, 9, 0, 18},
            {25, 3.483870, -76.513916, 0.0005, 0.0005, 9, 0, 18},
            {26, 3.484438, -76.525958, 0.0007, 0.0007, 9, 0, 18},
            {27, 3.487152, -76.500730, 0.0007, 0.0007, 9, 0, 18}
    };

    /**
     * Ninety-four rows whose first values skip 47, 50 and 51, so the first value equals the row
     * position only up to 46; the row holding 48 sits at position 47 and the row holding 52 at
     * position 49. The eighth value ranges from 14 to 22.
     */
    public final double[][] medellinPoints = {{0, 6.188551, -75.583091, 0.002, 0.002, 0, 0, 17},
            {1, 6.218601, -75.576929, 0.001, 0.0004, 0, 0, 17},
            {2, 6.142101, -75.631739, 0.0017, 0.0005, 0, 0, 18},
            {3, 6.203791, -75.579855, 0.002, 0.0003, 2, 0, 17},
            {4, 6.157768, -75.609651, 0.001, 0.0015, 9, 0, 17},
            {5, 6.155651, -75.620999, 0.001, 0.0005, 0, 0, 15},
            {6, 6.221699, -75.577251, 0.001, 0.0004, 2, 0, 17},
            {7, 6.159179, -75.619165, 0.002, 0.001, 2, 0, 22},
            {8, 6.224791, -75.578811, 0.0025, 0.0005, 2, 0, 14},
            {9, 6.219011, -75.580351, 0.0015, 0.0005, 0, 0, 14},
            {10, 6.197386, -75.589866, 0.0015, 0.0015, 0, 0, 14},
            {11, 6.192077, -75.592548, 0.001, 0.001, 9, 0, 14},
            {12, 6.196608, -75.585283, 0.002, 0.0015, 2, 0, 14},
            {13, 6.243682, -75.602751, 0.0015, 0.0015, 9, 0, 14},
            {14, 6.223499, -75.565053, 0.002, 0.0005, 2, 0, 14},
            {15, 6.221751, -75.565206, 0.002, 0.0005, 0, 0, 14},
            {16, 6.215618, -75.552068, 0.001, 0.0005, 0, 0, 14},
            {17, 6.216439, -75.553108, 0.001, 0.0001, 2, 0, 14},
            {18, 6.324474, -75.557548, 0.002, 0.0005, 0, 0, 14},
            {19, 6.327867, -75.557947, 0.0025, 0.0005, 2, 0, 14},
            {20, 6.218078, -75.575806, 0.0015, 0.0005, 2, 0, 14},
            {21, 6.226373, -75.583573, 0.0025, 0.0005, 0, 0, 14},
            {22, 6.207343, -75.589558, 0.001, 0.001, 9, 0, 14},
            {23, 6.253399, -75.587999, 0.0005, 0.0005, 9, 0, 14},
            {24, 6.328255, -75.551545, 0.002592, 0.0005, 0, 0, 14},
            {25, 6.331688, -75.549391, 0.002592, 0.0005, 2, 0, 14},
            {26, 6.276184, -75.570111, 0.002, 0.0005, 2, 0, 14},
            {27, 6.272001, -75.571107, 0.002, 0.0005, 2, 0, 14},
            {28, 6.276423, -75.573489, 0.001, 0.0005, 2, 0, 14},
            {29, 6.238354, -75.573155, 0.0009, 0.0005, 9, 0, 14},
            {30, 6.255112, -75.562839, 0.0009, 0.001, 9, 0, 14},

            {31, 6.228951, -75.571187, 0.0005, 0.0005, 9, 0, 14},
            {32, 6.231244, -75.569946, 0.001, 0.0005, 9, 0, 14},
            {33, 6.244679, -75.566299, 0.0005, 0.0005, 9, 0, 14},
            {34, 6.241141, -75.569552, 0.001, 0.0006, 9, 0, 14},
            {35, 6.289999, -75.570007, 0.0005, 0.0005, 2, 0, 14},
            {36, 6.275377, -75.637781, 0.0025, 0.0015, 9, 0, 14},
            {37, 6.277299, -75.607799, 0.0003, 0.0005, 9, 0, 14},
            {38, 6.244191, -75.606571, 0.001, 0.001, 9, 0, 14},

            {39, 6.249289, -75.588791, 0.001, 0.0015, 9, 0, 14},
            {40, 6.250195, -75.596872, 0.001, 0.0015, 9, 0, 14},
            {41, 6.238934, -75.596989, 0.0005, 0.001, 9, 0, 14},
            {42, 6.238528, -75.590421, 0.001, 0.001, 9, 0, 14},
            {43, 6.231385, -75.596233, 0.0006, 0.0007, 9, 0, 14},
            {44, 6.231824, -75.587297, 0.0006, 0.0007, 9, 0, 14},
            {45, 6.213226, -75.576753, 0.0001, 0.0001, 9, 0, 14},
            {46, 6.212507, -75.574815, 0.0001, 0.0001, 9, 0, 14},
            {48, 6.261559, -75.556399, 0.0005, 0.001, 9, 0, 14},
            {49, 6.252978, -75.562442, 0.001, 0.0003, 0, 0, 14},
            {52, 6.222821, -75.591934, 0.0015, 0.001, 0, 0, 14},
            {53, 6.226098, -75.591461, 0.0015, 0.0005, 0, 0, 14},
            {54, 6.288712, -75.566019, 0.001, 0.001, 0, 0, 14},
            {55, 6.154199, -75.629003, 0.0005, 0.0015, 9, 0, 14},
            {56, 6.152371, -75.633649, 0.0005, 0.001, 9, 0, 14},
            {57, 6.230737, -75.574567, 0.001, 0.0003, 2, 0, 14},
            {58, 6.210193, -75.576422, 0.001, 0.0005, 0, 0, 14},
            {59, 6.195609, -75.578891, 0.0005, 0.0003, 0, 0, 14},
            {60, 6.206657, -75.586011, 0.001, 0.0005, 0, 0, 14},
            {61, 6.206727, -75.586211, 0.0015, 0.0005, 2, 0, 14},
            {62, 6.214281, -75.596832, 0.0015, 0.0005, 2, 0, 14},
            {63, 6.218844, -75.599111, 0.001, 0.001, 9, 0, 14},
            {64, 6.245401, -75.583727, 0.001, 0.001, 9, 0, 14},
            {65, 6.261401, -75.564202, 0.001, 0.001, 0, 0, 14},
            {66, 6.245689, -75.573442, 0.0003, 0.001, 9, 0, 14},
            {67, 6.257801, -75.572399, 0.001, 0.001, 2, 0, 14},
            {68, 6.269475, -75.595374, 0.001, 0.0005, 9, 0, 14},
            {69, 6.260199, -75.582899, 0.0005, 0.0015, 9, 0, 14},
            {70, 6.268999, -75.574101, 0.002, 0.0005, 9, 0, 14},
            {71, 6.272999, -75.573251, 0.001, 0.0003, 9, 0, 14},
            {72, 6.276999, -75.572521, 0.001, 0.0002, 9, 0, 14},
            {73, 6.279999, -75.572041, 0.001, 0.0002, 9, 0, 14},
            {74, 6.283909, -75.570901, 0.0002, 0.0002, 9, 0, 14},
            {75, 6.287609, -75.569689, 0.0002, 0.0002, 9, 0, 14},
            {76, 6.291799, -75.568451, 0.0002, 0.0002, 9, 0, 14},
            {77, 6.296899, -75.566851, 0.0002, 0.0002, 9, 0, 14},
            {78, 6.299799, -75.565251, 0.0002, 0.0002, 9, 0, 14},
            {79, 6.303799, -75.560951, 0.0002, 0.0002, 9, 0, 14},
            {80, 6.308099, -75.560299, 0.0002, 0.0002, 9, 0, 14},
            {81, 6.311007, -75.558901, 0.0002, 0.0002, 9, 0, 14},
            {82, 6.277366, -75.589417, 0.0008, 0.0008, 9, 0, 14},
            {83, 6.209701, -75.570601, 0.0008, 0.0005, 9, 0, 14},
            {84, 6.209712, -75.568081, 0.0002, 0.001, 9, 0, 14},
            {85, 6.209505, -75.565611, 0.0004, 0.0008, 9, 0, 14},
            {86, 6.185839, -75.569958, 0.001, 0.0003, 9, 0, 14},
            {87, 6.189551, -75.560999, 0.001, 0.0003, 9, 0, 14},
            {88, 6.256121, -75.581038, 0.001, 0.001, 9, 0, 14},

            {89, 6.251501, -75.571201, 0.0005, 0.0004, 9, 0, 14},
            {90, 6.250651, -75.572601, 0.0005, 0.0005, 9, 0, 14},
            {91, 6.172339, -75.629624, 0.0003, 0.001, 9, 0, 14},
            {92, 6.314008, -75.564001, 0.0002, 0.0005, 9, 0, 14},
            {93, 6.314124, -75.562001, 0.0002, 0.0005, 9, 0, 14},
            {94, 6.338652, -75.556559, 0.0004, 0.0009, 9, 0, 14},
            {95, 6.337049, -75.557291, 0.0007, 0.0007, 9, 0, 14},
            {96, 6.183794, -75.589211, 0.001, 0.001, 2, 0, 16}};

    /**
     * Refers to this same instance, so anonymous or inner classes can reach the service without a
     * qualified this.
     */
    public final Centinela3 self = this;

    public int fastFixes = 0;
    /**
     * pointLatitude, pointLongitude, pointNumber and speed are written into each log line by
     * writeLogEntry. A string that was never assigned is printed as "null", and speed prints as
     * 0.0 until it is set.
     */
    public String pointLatitude;
    public String pointLongitude;
    public double speed;
    public String pointNumber;
    /**
     * alarmPlayer and alertPlayer are reached from outside through the static getters below and
     * are null until something assigns them.
     */
    public MediaPlayer alarmPlayer;
    public MediaPlayer alertPlayer;
    /**
     * Created in onCreate, so fetchServices and fetchPyp must not run before the service has been
     * created.
     */
    public RequestQueue requestQueue;
    /**
     * Acquired in onCreate and released in onDestroy; it is held for the whole time the service is
     * alive.
     */
    public PowerManager.WakeLock wakeLock;
    /**
     * Set only when a permission was granted and the GPS provider was enabled during onCreate;
     * onDestroy checks it for null before removing updates.
     */
    public CityLocationListener cityListener;
    public double longitude;
    public double latitude;
    public double previousLatitude;
    public double previousLongitude;
    public double bearing;

    /**
     * Static accessors that take the service as an argument and return its player field as it
     * stands, which may be null.
     */
    public static MediaPlayer getAlarmPlayer(Centinela3 service) {
        return service.alarmPlayer;
    }

    public static MediaPlayer getAlertPlayer(Centinela3 service) {
        return service.alertPlayer;
    }

    /**
     * Returning null means clients cannot bind; the service is driven only by intents with the
     * actions "START" and "STOP".
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {

        super.onCreate();
        // Built once per service instance and shared by every request queued later.
        requestQueue = Volley.newRequestQueue(this);
        Log.i("S_Centinela", "Creating service-999");

        // A partial wake lock keeps the CPU running while the screen may be off, until onDestroy.
        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
                "Myservicio:MyWakelockTag");
        // The lock was created on the line above, so isHeld is false and acquire always runs; it
        // has no timeout.
        if (!wakeLock.isHeld())
            wakeLock.acquire();

        // Either fine or coarse permission is enough to proceed, although only the GPS provider is
        // requested below.
        if ((ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED)
                ||
                (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION)
                        == PackageManager.PERMISSION_GRANTED)) {

            locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
            if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {

                // The listener receives this service, so fixes are delivered back to it.
                cityListener = new CityLocationListener(this);
                // Updates arrive no more often than every 3000 ms and only after the device has
                // moved at least 50 m since the last fix.
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
                        3000,
                        50, cityListener);

                locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);

            }
        }
    }

    /**
     * Appends one line to "bitacora.txt" in the app's external files directory and never throws to
     * the caller: any exception is caught and logged. It is static and reads every value from the
     * service passed in.
     */
    public static void writeLogEntry(Centinela3 service)
    {// Localizamos el fichero...
        File f=new File(service.getExternalFilesDir(null),"bitacora.txt");
        try {

            // Creamos el flujo de datos de salida para ese fichero:
            OutputStreamWriter osw=new OutputStreamWriter(new FileOutputStream(f, true));

            // The calendar uses the device's default time zone.
            Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            // Calendar.MONTH counts from 0, so a value of 2 becomes 3 and is then padded to "03".
            month = month + 1;
            int day = c.get(Calendar.DAY_OF_MONTH);
            int hora=c.get(Calendar.HOUR_OF_DAY);
            int minuto=c.get(Calendar.MINUTE);
            int segundo=c.get(Calendar.SECOND);

            String strYear =  Integer.toString(year);
            String strMonth=  Integer.toString(month);
            String strDay=    Integer.toString(day);
            String strHour=    Integer.toString(hora);
            String strMinuto=    Integer.toString(minuto);
            String strSegundo=    Integer.toString(segundo);
            // Values below 10 get a leading zero, e.g. hour 7, minute 5 and second 9 give
            // "07:05:09"; the year is left as it is.
            if(hora<10)
                strHour="0"+Integer.toString(hora);
            if(minuto<10)
                strMinuto="0"+Integer.toString(minuto);
            if(segundo<10)
                strSegundo="0"+Integer.toString(segundo);
            if(month<10)
                strMonth="0"+Integer.toString(month);
            if(day<10)
                strDay="0"+Integer.toString(day);

            // Double.toString keeps the decimal point, e.g. a speed of 12.5 gives "12.5" and 0
            // gives "0.0".
            String dis = Double.toString(service.speed);

            // Each line has the form year-month-day-hh:mm:ss, followed by the point's latitude,
            // longitude and number and the speed, separated by " - ". A null field prints as "null".
            osw.write(strYear+"-"+strMonth+"-"+strDay+"-"+strHour+":"+strMinuto+":"+strSegundo+" - "+service.pointLatitude+" - "+service.pointLongitude+" - "+service.pointNumber+ " - " +dis+"\n");

            // Closing flushes the writer's buffer; without it the line may never reach the file.
            osw.close();
        } catch (Exception e) {

            // The log entry carries no detail about the exception, and the caller cannot tell that
            // the line was lost.
            Log.e("Ficheros", "error");
        }

    }

    /**
     * Releases the wake lock taken in onCreate and removes the location listener only if one was
     * registered.
     */
    @Override
    public void onDestroy() {

        super.onDestroy();
        Log.i("S_Centinela", "onDestroy Servicio-000");
        wakeLock.release();
        if (cityListener != null) {
            locationManager.removeUpdates(cityListener);
        }

    }

    /**
     * A null intent is ignored. "START" raises the foreground notification and "STOP" tears the
     * service down. The result is whatever BaseLocationService returns for the same arguments.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);

        if (intent != null) {
            if (intent.getAction().equals("START")) {
                Log.i("S_Centinela", "onStartCommand Servicio mhmr start!");

                // Tapping the notification opens MainActivity on top of its declared parent stack.
                Intent notificationIntent = new Intent(this, MainActivity.class);

                TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);

                stackBuilder.addNextIntentWithParentStack(notificationIntent);

                // FLAG_UPDATE_CURRENT refreshes an existing pending intent with request code 0
                // instead of creating a second one, and FLAG_IMMUTABLE is required for pending
                // intents on recent Android versions.
                PendingIntent pendingIntent = stackBuilder.getPendingIntent(0,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

                // A repeated "START" while the thread is still running does not start a second
                // one; a finished thread is replaced.
                if(workerThread == null || !workerThread.isAlive())
                {
                    // The runnable receives 10 and this service.
                    workerThread = new Thread(new TaskRunnable(10, this));
                    workerThread.start();

                }


                String NOTIFICATION_CHANNEL_ID = "com.exmaple.project";
                String channelName = "Notificaciones";

                // NotificationChannel needs API 26 or later. Creating a channel whose ID already
                // exists keeps it, so running this on each "START" does not duplicate it.
                NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, channelName, NotificationManager.IMPORTANCE_DEFAULT);
                NotificationManager manager = getSystemService(NotificationManager.class);
                manager.createNotificationChannel(notificationChannel);

                Uri soundUri = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + getPackageName() + "/" + R.raw.alerta);
                NotificationBuilder notifyBuilder = new NotificationBuilder(this, NOTIFICATION_CHANNEL_ID);
                notifyBuilder.setContentTitle("Monitoreando servicios");
                notifyBuilder.setContentText("Hola!, soy LoLa su asistente, estoy monitoreando sus servicios, si encuentro alguna novedad le aviso. Si desea que no continue con el monitoreo, "
                        + "puede hacerlo entrando en ajustes, luego en configuración y desactivando la opción Monitoreo.");

                NotificationStyle textStyle = new NotificationStyle(0);
                textStyle.bigText("Hola!, soy LoLa su asistente, estoy monitoreando sus servicios, si encuentro alguna novedad le aviso. Si desea que no continue con el monitoreo, "
                        + "puede hacerlo entrando en ajustes, luego en configuración y desactivando la opción Monitoreo.");
                notifyBuilder.setStyle(textStyle);


                // The large icon is decoded from a drawable, and the small icon and colour are set
                // directly on builder fields below.
                Bitmap icon = BitmapFactory.decodeResource(getResources(), R.drawable.asistente_version);
                notifyBuilder.setLargeIcon(icon);
                notifyBuilder.notification.icon = R.drawable.carro2;
                notifyBuilder.color = Color.BLUE;
                notifyBuilder.setSound(soundUri);
                notifyBuilder.contentIntent = pendingIntent;


                // Notification id 1 is used; if the service was started with
                // startForegroundService, this call must come soon after the start or the system
                // stops the app.
                startForeground(1, notifyBuilder.build());

                ((NotificationManager)getSystemService(NOTIFICATION_SERVICE)).cancel(1);

            } else if (intent.getAction().equals("STOP")) {
                // stopForeground(true) removes the notification, and stopSelf leads to onDestroy,
                // which releases the lock and the listener.
                Log.i("S_Centinela", "onStartCommand Servicio mhmr stop!");
                stopForeground(true);
                stopSelf();
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    // Handles the server answer: mode 1 stores the services, any other mode the schedule.
    @Override
    public void onResponse(Object result) {
        // Volley delivers the parsed JSONObject from the request, so the cast holds for answers
        // from the fetch methods.
        JSONObject response = (JSONObject) result;

        if(mode==1) {
            String var = "servicios";


            try {
                // Only the first element of the "servicios" array is read. A missing key, a
                // non-array value or an empty array throws JSONException, so nothing is stored and
                // fetchPyp is not called.
                JSONObject jsonObject = response.getJSONArray(var).getJSONObject(0);

                // optString does not throw on a missing key, so after the array lookup succeeds
                // every field is stored even if the server left some out.
                String mE = jsonObject.optString("me");
                String m1 = jsonObject.optString("m1");
                String m2 = jsonObject.optString("m2");
                String m3 = jsonObject.optString("m3");
                String pE = jsonObject.optString("pe");
                String pU = jsonObject.optString("pu");
                String pT = jsonObject.optString("pt");
                String pM = jsonObject.optString("pm");
                String vT = jsonObject.optString("vt");
                // The version name and build date come from BuildInfo rather than from the server
                // and are stored next to the server values.
                String vN = BuildInfo.VERSION_NAME;
                String fV = BuildInfo.BUILD_DATE;

                // When "vt" is "F", "p_e" is stored as "N" whatever the server sent in "pe".
                if (vT.equals("F")) pE = "N";

                SharedPreferences.Editor editor = getSharedPreferences("credenciales", Context.MODE_PRIVATE).edit();
                editor.putString("m_e", mE);
                editor.putString("m_1", m1);
                editor.putString("m_2", m2);
                editor.putString("m_3", m3);
                editor.putString("p_e", pE);
                // Both "#####" and "$$$$$" become "/", e.g. "a#####b$$$$$c" is stored as "a/b/c".
                editor.putString("p_u", pU.replace("#####", "/").replace("$$$$$", "/"));
                editor.putString("p_t", pT);
                editor.putString("p_m", pM);
                editor.putString("v_t", vT);
                editor.putString("v_n", vN);
                editor.putString("f_v", fV);
                // commit writes synchronously, so the stored values are in place before fetchPyp
                // reads the same preferences file.
                editor.commit();

                // fetchPyp sets mode to 2 before queueing, so the next answer is parsed as the
                // schedule; with no stored city it queues nothing and mode stays 1.
                fetchPyp();


            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Shown whether or not parsing succeeded, together with the whole response text.
            Toast.makeText(this, "Saliendo de servicios : " + previousCity + " " + city + " " + response, Toast.LENGTH_SHORT).show();
        }else{
            String varPp = "pyp";


            try {
                // Reads only the first element of the "pyp" array; a missing key or an empty array
                // skips every write below, including the "c_n_s_0" flag.
                JSONObject jsonObjectPp = response.getJSONArray(varPp).getJSONObject(0);

                // Each day and title value falls back through optString, so a partial schedule
                // still overwrites every PP_ key.
                String domingo = jsonObjectPp.optString("domingo");
                String lunes = jsonObjectPp.optString("lunes");
                String martes = jsonObjectPp.optString("martes");
                String miercoles = jsonObjectPp.optString("miercoles");
                String jueves = jsonObjectPp.optString("jueves");
                String viernes = jsonObjectPp.optString("viernes");
                String sabado = jsonObjectPp.optString("sabado");
                String titulo1 = jsonObjectPp.optString("titulo1");
                String titulo2 = jsonObjectPp.optString("titulo2");
                String titulo3 = jsonObjectPp.optString("titulo3");

                SharedPreferences sp= getSharedPreferences("credenciales", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();

                editor.putString("PP_DOMINGO",domingo);
                editor.putString("PP_LUNES", lunes );
                editor.putString("PP_MARTES",martes);
                editor.putString("PP_MIERCOLES", miercoles);
                editor.putString("PP_JUEVES",jueves);
                editor.putString("PP_VIERNES",viernes);
                editor.putString("PP_SABADO",sabado);
                editor.putString("PP_TITULO1",titulo1);
                editor.putString("PP_TITULO2",titulo2);
                editor.putString("PP_TITULO3",titulo3);
                // "c_n_s_0" is set to "1" only after a schedule answer has been parsed without a
                // JSONException.
                editor.putString("c_n_s_0", "1");

                // All ten schedule keys and the flag are committed in one write, so readers see
                // them together.
                editor.commit();

            } catch (JSONException e) {
                e.printStackTrace();
            }



            // Also shown after a JSONException, just as in the services branch.
            Toast.makeText(this, "saliendo de pyp " + previousCity + " " + city + " " + response, Toast.LENGTH_SHORT).show();



        }
        // Runs after either branch, so every answer produces two toasts.
        Toast.makeText(this, "saliendo de reponse *K* : " + response, Toast.LENGTH_SHORT).show();



    }


    /**
     * Queues the schedule request for the city stored under "ciudad_usuario". A blank city queues
     * nothing and leaves mode unchanged, so the services to schedule chain ends there.
     */
    public void fetchPyp() {
        String urlProgramacion="";
        SharedPreferences sp = getSharedPreferences("credenciales", Context.MODE_PRIVATE);
        String Ciudad = sp.getString("ciudad_usuario", "").trim();

        if (Ciudad.trim().length() > 0) {
            urlProgramacion = "https://service.example/actualizar_pyp.php?ciudad_usuario=" + Ciudad;
            // Only spaces are replaced, e.g. "two words" becomes "two%20words"; other characters
            // are placed in the URL as they are.
            urlProgramacion = urlProgramacion.replace(" ", "%20");
            mode=2;
            // The service is both the success and the error listener; Volley delivers either
            // callback on the main thread, which is what lets onResponse show toasts.
            final JsonObjectRequest json = new JsonObjectRequest(urlProgramacion, this, this);
            requestQueue.add(json);
        }

    }

    /**
     * Queues the services request for the id stored under "pid"; when no pid is stored the
     * parameter is sent without a value. A successful answer goes on to fetchPyp through
     * onResponse.
     */
    public void fetchServices()
    {
        SharedPreferences sp= getSharedPreferences("credenciales", Context.MODE_PRIVATE);
        // Spaces in the id are encoded on the next line the same way fetchPyp encodes the city.
        String url = "https://service.example/actualizar_srvcs.php?usuario_lola=" + sp.getString("pid", "").trim();
        url = url.replace(" ", "%20");

        // mode is set before queuing so that onResponse reads the answer as the services list.
        mode=1;
        Log.i("S_Centinela", "lanzado la consulta ");
        final JsonObjectRequest json= new JsonObjectRequest(url,this, this);
        requestQueue.add(json);

    }

    /**
     * Shows and logs the error only. mode is left as it was and nothing is retried, so a failed
     * services request also means fetchPyp is never called.
     */
    @Override
    public void onErrorResponse(VolleyError gError)
    {
        Toast.makeText(this, "error: " + gError, Toast.LENGTH_SHORT).show();
        Log.i("ERROR",gError.toString());

    }
}
