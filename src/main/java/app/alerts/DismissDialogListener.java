package app.alerts;

import android.content.DialogInterface;

import com.obritix.lola.MainActivity;
import com.obritix.lola.ayuda;

/**
 * Dialog button handler that only closes the dialog. Every action value ends the same way, and the
 * values read from MainActivity.DEFAULT_VALUE and ayuda.mi_vista are not used.
 */
public final class DismissDialogListener implements DialogInterface.OnClickListener {
    public final int action;

    public DismissDialogListener(int action) {
        this.action = action;
    }

    @Override
    public final void onClick(DialogInterface dialog, int id) {
        switch (action) {
            case 0: {
                int defaultValue = MainActivity.DEFAULT_VALUE;
                dialog.dismiss();
                break;
            }
            case 1: {
                int defaultValue = MainActivity.DEFAULT_VALUE;
                dialog.dismiss();
                break;
            }
            case 2: {
                int defaultValue = MainActivity.DEFAULT_VALUE;
                dialog.dismiss();
                break;
            }
            case 3: {
                int defaultValue = MainActivity.DEFAULT_VALUE;
                dialog.dismiss();
                break;
            }
            default: {
                String string4 = ayuda.mi_vista;
                dialog.dismiss();
            }
        }
    }
}
