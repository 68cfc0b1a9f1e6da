/*
 * Adds a named shortcut for the negative button: setCancelListener labels it Cancelar and returns
 * this builder type so calls keep chaining.
 */
package ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/** Alert dialog builder whose cancel button runs the given listener. */
public class DialogBuilder extends AlertDialog.Builder {

    public DialogBuilder(Context context) {
        super(context);
    }

    public DialogBuilder setCancelListener(DialogInterface.OnClickListener listener) {
        setNegativeButton("Cancelar", listener);
        return this;
    }
}
