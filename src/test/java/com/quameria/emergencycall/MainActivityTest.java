/*
 * Exercises MainActivity end to end under Robolectric: layout sizing at start, the call button's
 * number and permission checks, the text button's message built from stored settings and the
 * latest GPS fix, listener removal on destroy, newTextIt, and the options menu. Helpers seed the
 * "SECURE" preferences, register fake handler apps in the shadow package manager, and grant
 * location permission with GPS on before the activity starts, because MainActivity registers for
 * updates during setup. Toasts are checked through ShadowToast's latest text, so each check must
 * directly follow the action that raised it.
 */
package com.quameria.emergencycall;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** MainActivity as Android starts it. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * commit writes synchronously, so the value is stored before the next activity is built.
     */
    private void store(String key, String value) {
        app.getSharedPreferences("SECURE", Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }

    /** An installed app whose activity takes action on scheme, as a dialer or messaging app does. */
    private void install(String action, String scheme) {
        // The package and class names are built from the scheme, so each scheme gets its own fake
        // component.
        ComponentName handler = new ComponentName("org.example." + scheme, "org.example." + scheme + ".Handler");
        IntentFilter filter = new IntentFilter(action);
        // Implicit intents passed to startActivity carry CATEGORY_DEFAULT, so a filter without it
        // would never match and the app would appear to have no handler.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme(scheme);
        // The activity must be known to the package manager before a filter can be attached to it.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(handler);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(handler, filter);
    }

    /** Grants the location permission and enables GPS. */
    private LocationManager enableLocation() {
        // MainActivity registers a location listener during setup only when this is already
        // granted; otherwise it requests the permission, as textWithoutFixOrNumber shows.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        return locationManager;
    }

    /** Enables location and starts MainActivity, then delivers a fix through the location manager. */
    private MainActivity startWithFix(double latitude, double longitude) {
        LocationManager locationManager = enableLocation();
        // The activity must start after enableLocation so that it registers its listener with
        // permission and GPS in place.
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        // simulateLocation passes the fix to the registered listeners; idling the main looper then
        // runs any posted callbacks, so the activity holds the fix before the test clicks.
        shadowOf(locationManager).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /**
     * The test compares against the resource text rather than a literal, so it follows any change
     * of wording in the string resources.
     */
    private static void assertToast(int text) {
        assertEquals(RuntimeEnvironment.getApplication().getString(text), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void startMarksRegisteredAndSplitsControlsHeightBetweenButtons() {
        store("callNumber", "5551234");
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // Idling lets the posted layout work run, so the controls have a measured height.
        shadowOf(Looper.getMainLooper()).idle();

        View controls = main.findViewById(R.id.fullscreen_content_controls);
        assertTrue(controls.getHeight() > 0);
        // Each button's minimum height is half the controls' height using integer division; for
        // example, 301 px gives 150.
        assertEquals(controls.getHeight() / 2, ((Button) main.findViewById(R.id.btnCall)).getMinHeight());
        assertEquals(controls.getHeight() / 2, ((Button) main.findViewById(R.id.btnText)).getMinHeight());
        // Starting MainActivity by itself sets isRegistered and keeps the stored callNumber.
        assertTrue(app.getSharedPreferences("SECURE", Context.MODE_PRIVATE).getBoolean("isRegistered", false));
        assertEquals("5551234", app.getSharedPreferences("SECURE", Context.MODE_PRIVATE).getString("callNumber", null));
    }

    @Test
    public void callDialsStoredNumberOnceCallPermissionIsGranted() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // With no callNumber stored, the click only shows a toast.
        main.findViewById(R.id.btnCall).performClick();
        assertToast(R.string.CallingNumberNotSetup);

        store("callNumber", "5551234");
        // A tel handler lets the call intent resolve; without CALL_PHONE, the first click requests
        // it and shows the retry toast instead of dialling.
        install(Intent.ACTION_CALL, "tel");
        // The activity is restarted so the newly stored number is read at creation; the first
        // instance never saw it.
        main = Robolectric.setupActivity(MainActivity.class);
        main.findViewById(R.id.btnCall).performClick();
        assertToast(R.string.RetryCall);
        assertArrayEquals(new String[]{Manifest.permission.CALL_PHONE},
                shadowOf(main).getLastRequestedPermission().requestedPermissions);

        // No restart is needed here, because the permission is checked again on each click.
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        main.findViewById(R.id.btnCall).performClick();
        Intent call = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The stored number goes into the tel: URI unchanged.
        assertEquals("tel:5551234", call.getDataString());
        assertToast(R.string.CallingNumber);
    }

    @Test
    public void textSendsMessageWithMapLinkOfLatestFix() {
        store("textNumber", "5550001");
        // The fix 51.5, -0.125 appears in the link as "51.5,-0.125": each double's plain text
        // form, joined by a comma with no space.
        MainActivity main = startWithFix(51.5, -0.125);
        main.findViewById(R.id.btnText).performClick();

        Intent sms = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        // The text button uses the sms scheme and textNumber, not callNumber.
        assertEquals("sms:5550001", sms.getDataString());
        // The body is the stored message, "Help Me!" by default, then ", My location is: " and a
        // map link for the fix.
        assertEquals("Help Me!, My location is: http://www.google.com/maps/place/51.5,-0.125",
                sms.getStringExtra("sms_body"));
        // The number is passed both in the data URI and as the address extra.
        assertEquals("5550001", sms.getStringExtra("address"));
        assertTrue(sms.getBooleanExtra("exit_on_sent", false));
    }

    @Test
    public void destroyStopsLocationUpdates() {
        LocationManager locationManager = enableLocation();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // Exactly one listener exists, because with permission granted the activity registers once
        // during setup.
        assertEquals(1, shadowOf(locationManager).getLocationUpdateListeners().size());

        // An empty listener list after destroy shows that the listener is removed by the time the
        // activity is gone.
        main.pause().stop().destroy();
        assertTrue(shadowOf(locationManager).getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void textWithoutFixOrNumber() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // No textNumber is stored, so the click only shows this toast.
        main.findViewById(R.id.btnText).performClick();
        assertToast(R.string.NoNumberSetup);

        // Without the location permission it is requested and no fix comes.
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                shadowOf(main).getLastRequestedPermission().requestedPermissions);
        // With a number but no location permission, the message goes out bare, with no link,
        // followed by a location-unavailable toast.
        store("textNumber", "5550001");
        main = Robolectric.setupActivity(MainActivity.class);
        main.findViewById(R.id.btnText).performClick();
        assertEquals("Help Me!", shadowOf(main).getNextStartedActivity().getStringExtra("sms_body"));
        assertToast(R.string.LocationNotAvailable);

        // With the permission but no last known fix, the location is null until an update arrives.
        enableLocation();
        main = Robolectric.setupActivity(MainActivity.class);
        main.findViewById(R.id.btnText).performClick();
        assertEquals("Help Me!", shadowOf(main).getNextStartedActivity().getStringExtra("sms_body"));
        // Having the permission but no fix yet gives a different toast from the no-permission
        // case.
        assertToast(R.string.NoLocMrg);
    }

    @Test
    public void newTextItTextsCallNumberWithLocation() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // newTextIt is called directly; like the button, it needs a number first, but it reads
        // callNumber instead.
        main.newTextIt();
        assertToast(R.string.NoNumberSetup);

        store("callNumber", "+1 555 1234");
        // This registers an smsto handler, unlike the sms scheme the text button uses.
        install(Intent.ACTION_SENDTO, "smsto");
        main = startWithFix(40.25, -73.5);
        main.newTextIt();

        Intent sms = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        // The call number is percent-encoded into the URI: '+' becomes %2B and each space becomes
        // %20, so "+1 555 1234" yields "smsto:%2B1%20555%201234".
        assertEquals("smsto:%2B1%20555%201234", sms.getDataString());
        // This body differs from the text button's: "Help Me! :", the MyLocationIs string, then
        // latitude and longitude separated by ", " with no map link, so 40.25, -73.5 gives "40.25,
        // -73.5".
        assertEquals("Help Me! :" + app.getString(R.string.MyLocationIs) + "40.25, -73.5",
                sms.getStringExtra("sms_body"));
        // TextSent is shown once the SMS intent has started.
        assertToast(R.string.TextSent);
    }

    @Test
    public void menuOpensSettingsAndFinishesOrOpensAbout() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        ShadowActivity shadow = shadowOf(main);
        // About opens on top and leaves MainActivity running.
        shadow.clickMenuItem(R.id.action_about);
        assertEquals(AboutActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        assertFalse(main.isFinishing());

        // Settings instead finishes MainActivity, so getting back depends on SettingsActivity
        // starting it again, as SettingsActivityTest checks.
        shadow.clickMenuItem(R.id.action_settings);
        assertEquals(SettingsActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }
}
