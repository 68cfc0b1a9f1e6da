/*
 * Closes whichever dialog it is attached to when one of that dialog's buttons is pressed.
 */
package app.alerts;

import android.content.DialogInterface;

/** Dialog button handler that only closes the dialog. Every action value ends the same way. */
public final class DismissDialogListener implements DialogInterface.OnClickListener {
    public final int action;

    public DismissDialogListener(int action) {
        this.action = action;
    }

    /**
     * The id of the pressed button is never read, so positive, negative and neutral buttons all
     * behave the same.
     */
    @Override
    public final void onClick(DialogInterface dialog, int id) {
        switch (action) {
            case 0: {
                dialog.dismiss();
                break;
            }
            case 1: {
                dialog.dismiss();
                break;
            }
            case 2: {
                dialog.dismiss();
                break;
            }
            case 3: {
                dialog.dismiss();
                break;
            }
            default: {
                dialog.dismiss();
            }
        }
    }
}
