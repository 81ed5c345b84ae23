/*
 * Receives an update-dialog button press with the dialog, progress bar and button code.
 */
package com.telbetra.hct_guide.util;

import android.content.DialogInterface;
import android.widget.ProgressBar;

public interface UpdateDialogCallback {
    public void onDialogAction(DialogInterface dialog, ProgressBar progressBar, int which);
}
