package com.alrofen.playtrip2_guide;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;


import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Steps the sign-up, profile, settings and push tests share: typing, tapping, the yes button of a dialog, toasts. */
class GuideSteps {
    /** A screen started directly, as the host starts it. */
    static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent.setClass(RuntimeEnvironment.getApplication(), type)).setup().get();
    }

    static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
    }

    /** Taps the yes button of the dialog shown last (the app's confirm and choice dialogs). */
    static void yes() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.dialog_yes).performClick();
    }

    static void toast(String text) {
        Wait.until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }
}
