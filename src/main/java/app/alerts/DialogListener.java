/*
 * Dismisses the dialog it is attached to when any button is clicked, whichever button which names.
 */
package app.alerts;

import android.content.DialogInterface;

import com.obritix.lola.servicios;

/** The OK button of the servicios reminder dialog: it closes the dialog. */
public final class DialogListener implements DialogInterface.OnClickListener {

    public DialogListener(servicios screen, int action) {
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
