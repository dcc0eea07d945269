/*
 * Edits the three stored values. onResume loads clsLocalAppData from preferences into the call
 * number, text number and message fields. SaveAndExit saves the field contents and reopens
 * MainActivity; Cancel reopens it without saving. Both finish this screen, which matches
 * MainActivity finishing itself when it opened settings.
 */
package com.quameria.emergencycall;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

public class SettingsActivity extends Activity {
    /**
     * Only the three edited fields are set before saving. The registered flag and first-run date
     * come from the load in onResume, so that load must happen before a save.
     */
    private clsLocalAppData localAppData = new clsLocalAppData();
    private EditText etCallNumber;
    private EditText etTextNumber;
    private EditText etMessage;
    private Button btnClearRecent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_settings);

        etCallNumber = findViewById(R.id.etCallPhoneNumber);
        etTextNumber = findViewById(R.id.etTextPhoneNumber);
        etMessage = findViewById(R.id.etMessage);

    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            localAppData.getLocalAppData(getApplicationContext());
            etCallNumber.setText(localAppData.get_callNumber());
            etTextNumber.setText(localAppData.get_textNumber());
            etMessage.setText(localAppData.get_message());
        } catch (Exception ex) {
            //**Catch any errors here**//
            ex.printStackTrace();
            Log.e(clsGlobals.AppName, "Error in get localdata in onresume of settings: " + ex.toString());
        }
    }

    /**
     * Each field is stored as typed, so a cleared field is saved as an empty string rather than
     * null. The save comes before MainActivity starts, so its onCreate loads the new values.
     */
    public void SaveAndExit(View view) {
        localAppData.set_callNumber(etCallNumber.getText().toString());
        localAppData.set_textNumber(etTextNumber.getText().toString());
        localAppData.set_message(etMessage.getText().toString());
        try {
            localAppData.saveLocalAppData(this);
            startActivity(new Intent(SettingsActivity.this, MainActivity.class));
        } catch (Exception ex) {
            //**Catch any errors here**//
            ex.printStackTrace();
            Log.e(clsGlobals.AppName, "Error in get localdata in onresume of settings: " + ex.toString());
        }

        // Runs even when saving failed, so the screen closes either way.
        finish();
    }

    public void Cancel(View view) {
        try {
            startActivity(new Intent(SettingsActivity.this, MainActivity.class));
        } catch (Exception ex) {
            //**Catch any errors here**//
            ex.printStackTrace();
            Log.e(clsGlobals.AppName, "Error in get localdata in onresume of settings: " + ex.toString());
        }
        finish();
    }

}
