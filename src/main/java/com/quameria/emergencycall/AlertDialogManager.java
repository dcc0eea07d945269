package com.quameria.emergencycall;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;

/**
 * Stateless helper. Any exception from building or showing the dialog, such as a context that
 * cannot host a window, is logged and swallowed, so callers get no failure signal.
 */
public class AlertDialogManager {
    /**
     * Function to display simple Alert Dialog
     * @param context - application context
     * @param title - alert dialog title
     * @param message - alert dialog message
     * @param status - success/failure (used to set icon)
     *               - pass null if you don't want icon
     * */
    public void showAlertDialog(Context context, String title, String message,
                                Boolean status) {
        try {
            // A null status means no icon. True picks the success drawable and false picks the
            // fail drawable.
            AlertDialog alertDialog = new AlertDialog.Builder(context).create();

            // Setting Dialog Title
            alertDialog.setTitle(title);

            // Setting Dialog Message
            alertDialog.setMessage(message);

            // Setting alert dialog icon
            if (status != null)
                alertDialog.setIcon((status) ? R.drawable.success : R.drawable.fail);



            // Setting OK Button
            alertDialog.setButton(context.getString(R.string.Ok), new DialogInterface.OnClickListener() {

                // Left empty because an AlertDialog button dismisses the dialog by itself.
                public void onClick(DialogInterface dialog, int which) {


                }
            });

            // Showing Alert Message
            alertDialog.show();

        } catch (Exception ex) {
            //**Catch any errors here**//
            ex.printStackTrace();
            Log.e(clsGlobals.AppName, "Error in AlertDialogManager showAlertDialog: ", ex);
        }
    }
}
