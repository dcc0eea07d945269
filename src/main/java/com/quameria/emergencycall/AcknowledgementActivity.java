/*
 * Puts a licence agreement in front of the app. On each resume it loads eula.txt from assets into
 * a scrolling text view, then reads the stored registration flag through clsLocalAppData and goes
 * straight to MainActivity if the flag is set. Accept sets the flag, saves it and opens
 * MainActivity; Reject only finishes this activity. The shared appContext field is filled in
 * onCreate, and onResume and the click handler rely on it.
 */
package com.quameria.emergencycall;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class AcknowledgementActivity extends Activity {

    private TextView eulaText;
    private Button btnAccept;
    private Button btnReject;
    Intent intent = new Intent();
    Context appContext;
    /**
     * A single instance serves both the resume check and the accept handler, so each reloads it
     * from preferences before reading it.
     */
    clsLocalAppData localData = new clsLocalAppData();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.acknowledgement);

        appContext = GetApplicationContext();

        eulaText = findViewById(R.id.txtEula);
        btnAccept = findViewById(R.id.btnAccept);
        btnReject = findViewById(R.id.btnReject);

        // Both buttons share one listener, which tells them apart by comparing the clicked view
        // with the stored button references.
        btnAccept.setOnClickListener(onClickListener);
        btnReject.setOnClickListener(onClickListener);

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        try {

            // The EULA is reread on every resume. readLine strips line terminators, so each line
            // gets a newline back.
            InputStream is = GetApplicationContext().getAssets().open("eula.txt");
            BufferedReader reader = new BufferedReader(new InputStreamReader(is));
            String line = "";
            String total = "";
            while ((line = reader.readLine()) != null) {
                total += line + "\n";
            }
            // The scrolling movement method lets this plain TextView scroll text that is taller
            // than the view.
            eulaText.setMovementMethod(new ScrollingMovementMethod());
            eulaText.setText(total);
            reader.close();
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
            Log.e(clsGlobals.AppName, "I/O Error loading EULA text: ", e);
        } catch (Exception ex) {
            //**Catch any errors here**//
            ex.printStackTrace();
            Log.e(clsGlobals.AppName, "Error in AcknowledgementActivity OnResume: ", ex);
        }

        // Runs even when the EULA failed to load, so an already registered user still moves on.
        localData.getLocalAppData(appContext);
        if (localData.get_isRegistered()) {
            intent = new Intent(appContext, MainActivity.class);

            startActivity(intent);

            // Finishing removes the agreement from the back stack, so Back from MainActivity does
            // not return to it.
            finish();

        }
    }

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {

            //**This will be handling the acceptance of the EULA and continuing to main activity**//
            if (v == btnAccept) {

                //**This should set the isRegistered value to true**//
                localData.getLocalAppData(appContext);
                // The record is reloaded just before this, so the save writes back the stored
                // numbers and message rather than this instance's defaults.
                localData.set_isRegistered(true);
                localData.saveLocalAppData(appContext);

                //**Now we should be able to continue**//
                if (localData.get_isRegistered()) {
                    intent = new Intent(appContext, MainActivity.class);
                }
                startActivity(intent);
                finish();
            }

            //**This will exit the application**///
            if (v == btnReject) {

                finish();

            }
        }
    };

    private Context GetApplicationContext() {
        Context appContext = getApplicationContext();
        while (appContext == null) {
            appContext = getApplicationContext();
        }
        return appContext;
    }

}
