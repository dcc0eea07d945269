/*
 * Shows the about layout and turns its HTML text view into a link. Tapping the view parses the
 * website URI from string resources and sends an ACTION_VIEW intent; when no activity can handle
 * it, the error is logged instead of crashing. The only state kept is the view reference set in
 * onCreate.
 */
package com.quameria.emergencycall;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

public class AboutActivity extends Activity {

    private TextView htmltextview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.about);

        // This must come after setContentView, because findViewById searches the layout inflated
        // there.
        htmltextview = findViewById(R.id.htmlTextView);

        htmltextview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri webaddress = Uri.parse(AboutActivity.this.getString(R.string.websiteuri));

                // Any app that handles ACTION_VIEW for this URI can open it. If none is installed,
                // the tap does nothing.
                Intent gotoWebsite = new Intent(Intent.ACTION_VIEW).setData(webaddress);

                try {
                    startActivity(gotoWebsite);
                } catch (ActivityNotFoundException e) {
                    Log.e(clsGlobals.AppName, "No app can open the website: " + e.getMessage());
                }
            }
        });

    }
    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onPause() {
        super.onPause();
    }


    /**
     * Calls getApplicationContext again until it returns non-null, then returns that context.
     */
    private Context GetApplicationContext() {
        Context appContext = getApplicationContext();
        while (appContext == null) {
            appContext = getApplicationContext();
        }
        return appContext;
    }

    public void gotoWebPage() {

    }
}
