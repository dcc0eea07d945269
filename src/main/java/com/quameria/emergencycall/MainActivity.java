/*
 * Main emergency screen with a call button and a text button, each sized to half the controls
 * container after the first layout pass. Call dials the stored call number with ACTION_CALL once
 * CALL_PHONE is granted. Text opens the SMS app addressed to the stored text number, with the
 * stored message and, when a location fix exists, a map link built from its coordinates.
 * setUpLocation registers a listener that keeps lastKnownLocation current, and the SMS methods
 * read that field.
 */
package com.quameria.emergencycall;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Telephony;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

public class MainActivity extends AppCompatActivity {

    //**Global Resources**//
    private clsLocalAppData localAppData = new clsLocalAppData();

    Boolean isPurchased = false;

    BroadcastReceiver mBroadcastReceiver;
    private IntentFilter broadcastFilter;

    private View mContentView;
    private View mControlsView;
    private Button btnCall;
    private Button btnText;
    /**
     * Height of the controls container in pixels; it stays zero until the layout listener has run
     * once.
     */
    private Integer controlsHeight = 0;
    LocationManager locmgr;
    private Integer MY_PERMISSIONS_REQUEST_SEND_SMS = 1;
    private Integer MY_PERMISSIONS_REQUEST_MAKE_PHONE_CALL = 2;

    /**
     * An empty Location has latitude and longitude 0, which the SMS methods treat as no fix.
     * setUpLocation may replace it with the provider's cached fix, which can be null; sendSms
     * checks for null before reading it.
     */
    Location lastKnownLocation = new Location("");

    /**
     * Registered in setUpLocation. Only onLocationChanged does anything: it replaces the stored
     * location with each non-null update.
     */
    LocationListener onLocationChange = new LocationListener() {

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

        }

        @Override
        public void onProviderEnabled(String provider) {

        }

        @Override
        public void onProviderDisabled(String provider) {

        }

        @Override
        public void onLocationChanged(Location location) {
            if (location != null) {
                try {
                    lastKnownLocation = location;
                } catch (Exception ex) {
                    //**Catch any errors here**//
                    ex.printStackTrace();
                    Log.e(clsGlobals.AppName, "Error in LocationListener: " + ex.toString());
                }
            }
        }
    };

    @Override

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        //SetUp Location manager
        locmgr = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);

        // Called before the buttons are bound. If location permission is missing it requests it
        // and returns, so no updates are registered on this pass and lastKnownLocation keeps its
        // initial empty value.
        setUpLocation();

        btnCall = findViewById(R.id.btnCall);
        btnText = findViewById(R.id.btnText);

        mControlsView = findViewById(R.id.fullscreen_content_controls);

        //**Force Registered to true**//

        localAppData.getLocalAppData(getApplicationContext());
        // Marks the user as registered on every creation and saves it, so AcknowledgementActivity
        // forwards straight here on later launches. Loading first keeps the stored numbers and
        // message in the saved record.
        localAppData.set_isRegistered(true);
        localAppData.saveLocalAppData(getApplicationContext());

        //**We now have the height of the controls so we can divide by 2 each button for height**//
        mControlsView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            // Removing the listener first makes the sizing run once instead of on every later
            // layout pass, which setHeight itself triggers. Example: a 600 px container gives each
            // button 300 px; a 601 px container also gives 300 px each, because of integer
            // division.
            public void onGlobalLayout() {
                // gets called after layout has been done but before display
                // so we can get the height
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                    mControlsView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                else
                    mControlsView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                controlsHeight = mControlsView.getHeight();
                btnCall.setHeight(controlsHeight / 2);
                btnText.setHeight(controlsHeight / 2);
            }
        });

        btnCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Call();
            }
        });

        btnText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendSms();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reloads the saved numbers and message each time the screen comes back to the foreground.
        localAppData.getLocalAppData(getApplicationContext());

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Opening settings finishes this activity, and SettingsActivity starts a new MainActivity
        // when it closes. The about screen is stacked on top instead, so Back returns here.
        if (id == R.id.action_settings) {
            Intent intent = new Intent(this, SettingsActivity.class);
            startActivity(intent);
            finish();
        } else if (id == R.id.action_about) {
            Intent aboutintent = new Intent(this, AboutActivity.class);
            startActivity(aboutintent);
        }

        // Returns true for every item, so it is marked as handled even when it matches neither id.
        return true;
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the updates registered in onCreate, so a destroyed screen no longer receives them.
        if (locmgr != null) {
            locmgr.removeUpdates(onLocationChange);
        }
        try {
            // Saves the whole record, including the registered flag forced on in onCreate.
            localAppData.saveLocalAppData(this);
        } catch (Exception ex) {
            Log.e(clsGlobals.AppName, "Error in OnDestroy: " + ex.getMessage());
        }
    }

    //**Handles text message***//
    public void sendSms() {

        // Only null counts as missing. An empty string saved from the settings fields passes this
        // check and produces an "sms:" URI with no number.
        Boolean hasNoText = localAppData.get_textNumber() == null;
        Boolean hasNoMessage = localAppData.get_message() == null;

        if (!hasNoText & !hasNoMessage) {
            try {
                //**Build Uri**//
                Uri smsUri = Uri.parse("sms:" + localAppData.get_textNumber());

                //**Create intent based off uri**//
                Intent smsIntent = new Intent();
                smsIntent.setData(smsUri);

                //Set up location
                Boolean canLocate = locmgr != null & lastKnownLocation != null;

                String smsBody = localAppData.get_message();

                if (canLocate) {
                    // A latitude of exactly zero is read as no fix, the same as the empty initial
                    // Location. Example: a fix at 51.5, -0.12 appends ", My location is: " and a
                    // map link ending in 51.5,-0.12.
                    if (lastKnownLocation.getLatitude() != 0) {
                        smsBody = localAppData.get_message() + ", My location is: http://www.google.com/maps/place/" + lastKnownLocation.getLatitude() + "," + lastKnownLocation.getLongitude();
                    } else {
                        Toast.makeText(this, R.string.LocationNotAvailable, Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(this, R.string.NoLocMrg, Toast.LENGTH_LONG).show();
                }

                // The body, recipient and exit flag are attached as extras alongside the sms: URI.
                smsIntent.putExtra("sms_body", smsBody);
                //**Put recipient address**//
                smsIntent.putExtra("address", localAppData.get_textNumber());
                smsIntent.putExtra("exit_on_sent", true);
                //**Set action**//
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    smsIntent.setAction(Intent.ACTION_SENDTO);
                    String defaultSmsPackageName = Telephony.Sms.getDefaultSmsPackage(getApplicationContext());
                    if (defaultSmsPackageName != null) {
                        smsIntent.setPackage(defaultSmsPackageName);
                    }
                } else {
                    smsIntent.setAction(Intent.ACTION_VIEW);
                    smsIntent.setType("vnd.android-dir/mms-sms");
                }
                startActivityForResult(smsIntent, 1);
            } catch (Exception e) {
                Log.e(clsGlobals.AppName, "Problem sending text: " + e.getMessage());
                Toast.makeText(this, R.string.TextProblem, Toast.LENGTH_LONG).show();
            }
        } else {
            //**Give Toast to let user know they need to setup the text number**//
            Toast.makeText(this, R.string.NoNumberSetup, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Sends the message to the call number rather than the text number, using an smsto: URI with
     * the number encoded. Unlike sendSms, it appends the coordinates as plain numbers after the
     * MyLocationIs string, and it starts only if some activity resolves the intent.
     */
    public void newTextIt() {
        Boolean hasNoCallNumber = localAppData.get_callNumber() == null;
        Boolean hasNoMessage = localAppData.get_message() == null;
        if(!hasNoCallNumber & !hasNoMessage) {

            try {
                //**Send text message to the call number**//
                Intent intent = new Intent(Intent.ACTION_SENDTO);
                intent.setData(Uri.parse("smsto:"+ Uri.encode(localAppData.get_callNumber())));

                //**Set location**//
                String smsBody = localAppData.get_message();
                if (lastKnownLocation.getLatitude() != 0) {
                    smsBody = localAppData.get_message() + " :" + getString(R.string.MyLocationIs) + lastKnownLocation.getLatitude() + ", " + lastKnownLocation.getLongitude();
                } else {
                    Toast.makeText(this, R.string.LocationNotAvailable, Toast.LENGTH_LONG).show();
                }
                intent.putExtra("sms_body", smsBody);
                // When no activity resolves the intent, nothing starts and no toast is shown.
                if(intent.resolveActivity(getPackageManager()) != null){
                    startActivity(intent);
                    Toast.makeText(this, R.string.TextSent, Toast.LENGTH_LONG).show();
                }
            } catch (Exception e) {
                Log.e(clsGlobals.AppName, "Problem sending text: " + e.getMessage());
                Toast.makeText(this, R.string.TextProblem, Toast.LENGTH_LONG).show();

            }
        } else {
            //**Give Toast to let user know they need to setup the text number**//
            Toast.makeText(this, R.string.NoNumberSetup, Toast.LENGTH_LONG).show();
        }
    }
    //**Handles a phone call**//
    public void Call() {

        if (localAppData.get_callNumber() != null) {
            try {
                // ACTION_CALL places the call directly instead of opening the dialer, which is why
                // CALL_PHONE is checked first on Marshmallow and later.
                Intent intent = new Intent(Intent.ACTION_CALL);

                intent.setData(Uri.parse("tel:" + localAppData.get_callNumber()));

                if (intent.resolveActivity(getPackageManager()) != null) {

                    // From API 23 the permission is checked at run time. When it is missing, the
                    // user is asked to retry and the permission is requested, so that tap does not
                    // place a call.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (checkSelfPermission(Manifest.permission.CALL_PHONE)
                                == PackageManager.PERMISSION_GRANTED) {
                            Log.v("TAG", "Permission is granted");
                            startActivity(intent);
                            Toast.makeText(this, R.string.CallingNumber, Toast.LENGTH_LONG).show();
                        } else {

                            Log.v("TAG", "Permission is revoked");
                            Toast.makeText(this, R.string.RetryCall, Toast.LENGTH_LONG).show();
                            ActivityCompat.requestPermissions(MainActivity.this, new String[]{Manifest.permission.CALL_PHONE}, 1);

                        }
                    } else { //permission is automatically granted on sdk<23 upon installation
                        Log.v("TAG", "Permission is granted");
                        startActivity(intent);
                        Toast.makeText(this, R.string.CallingNumber, Toast.LENGTH_LONG).show();
                    }
                }

            } catch (Exception ex) {
                Log.e(clsGlobals.AppName, "Problem calling number: " + ex.getMessage());
                Toast.makeText(this, R.string.ProblemCalling, Toast.LENGTH_LONG).show();

            }

        } else {
            Toast.makeText(this, R.string.CallingNumberNotSetup, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Picks the best enabled provider for fine-accuracy criteria, checks fine-location permission,
     * then registers the listener and seeds lastKnownLocation from the provider's cached fix. Each
     * failure path logs the problem or requests permission and returns, leaving lastKnownLocation
     * unchanged.
     */
    public void setUpLocation() {
        try {

            Criteria criteria = new Criteria();
            criteria.setAccuracy(Criteria.ACCURACY_FINE);

            if (locmgr == null) {
                Log.e(clsGlobals.AppName, "No location manager found!");
                return;
            } else {

                String bestProvider = locmgr.getBestProvider(criteria, true);
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED) {
                    // Returns right after requesting the permission, so no updates are registered
                    // on this call.
                    ActivityCompat.requestPermissions(MainActivity.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);

                    return;
                }

                if (bestProvider == null) {
                    Log.e(clsGlobals.AppName, "No location provider found!");
                    return;
                } else {


                    //Check for last know location
                    locmgr.requestLocationUpdates(bestProvider, 0, 10, onLocationChange);
                    // Updates are requested with no minimum time and a 10 metre minimum distance.
                    // The cached fix read here is null when the provider has none.
                    lastKnownLocation = locmgr.getLastKnownLocation(bestProvider);
                }

            }
        } catch (Exception e) {

            //**Catch any errors here**//
            e.printStackTrace();
            Log.e(clsGlobals.AppName, "Error in MainActivity setUpLocation: "
                    + e.toString());

        }
    }

}
