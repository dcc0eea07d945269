/*
 * Shows an AlertDialogManager dialog three times on a running activity, changing only the status
 * argument. Each dialog is read back through ShadowAlertDialog to check the title, the message,
 * the positive button's label and which icon resource, if any, is displayed.
 */
package com.quameria.emergencycall;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** AlertDialogManager: title, message, OK button and the icon that the status picks. */
@RunWith(RobolectricTestRunner.class)
public class AlertDialogManagerTest {

    /**
     * AboutActivity here only supplies a window to host the dialog.
     */
    private final Activity activity = Robolectric.setupActivity(AboutActivity.class);

    private AlertDialog show(Boolean status) {
        new AlertDialogManager().showAlertDialog(activity, "Saved", "Your settings are saved.", status);
        // getLatestAlertDialog returns the most recently shown dialog, so it must be read right
        // after each showAlertDialog call.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static ImageView icon(AlertDialog dialog) {
        return dialog.findViewById(android.R.id.icon);
    }

    @Test
    public void showsTitleMessageOkAndIconForStatus() {
        AlertDialog dialog = show(true);
        assertEquals("Saved", shadowOf(dialog).getTitle().toString());
        assertEquals("Your settings are saved.", shadowOf(dialog).getMessage().toString());
        assertEquals(activity.getString(R.string.Ok),
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertEquals(R.drawable.success, shadowOf(icon(dialog).getDrawable()).getCreatedFromResId());

        // Status is a tri-state Boolean: true shows the success drawable, false shows fail, and
        // null hides the icon view entirely.
        assertEquals(R.drawable.fail, shadowOf(icon(show(false)).getDrawable()).getCreatedFromResId());
        assertEquals(View.GONE, icon(show(null)).getVisibility());
    }
}
