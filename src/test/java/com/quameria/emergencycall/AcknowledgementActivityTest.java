/*
 * Drives the launcher activity, the licence-acceptance screen, through its accept, reject and
 * already-registered paths, checking what it writes to the "SECURE" shared preferences and which
 * activity it starts next. Each test seeds the preferences first and then launches through the
 * package's launch intent, so the test also proves that AcknowledgementActivity is the launcher.
 * Robolectric builds a fresh application for each test, so stored keys do not carry from one test
 * to the next.
 */
package com.quameria.emergencycall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The app's start: the manifest's launcher activity, the EULA gate. */
@RunWith(RobolectricTestRunner.class)
public class AcknowledgementActivityTest {

    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * The activities' stored values are read back from this file name and mode.
     */
    private SharedPreferences prefs() {
        return app.getSharedPreferences("SECURE", Context.MODE_PRIVATE);
    }

    /** Starts the activity that the manifest names as launcher, as a home screen would. */
    @SuppressWarnings("unchecked")
    private ActivityController<Activity> launch() throws Exception {
        // getLaunchIntentForPackage resolves the MAIN/LAUNCHER entry from the manifest; if no
        // activity declares it, the result is null and the next line throws.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The cast is unchecked because the class name only comes from the manifest at run time.
        Class<Activity> cls = (Class<Activity>) Class.forName(launcher.getComponent().getClassName());
        // setup() runs create, start and resume, so any forward done in onResume has already
        // happened when launch() returns.
        return Robolectric.buildActivity(cls, launcher).setup();
    }

    @Test
    public void acceptStoresRegistrationKeepsOtherValuesAndOpensMain() throws Exception {
        // This value is stored before acceptance and must still be there afterwards, which shows
        // that accept adds isRegistered rather than replacing the whole file.
        prefs().edit().putString("callNumber", "5551234").commit();
        Activity eula = launch().get();
        assertEquals(AcknowledgementActivity.class, eula.getClass());
        TextView text = eula.findViewById(R.id.txtEula);
        assertTrue(text.getText().toString().startsWith("END USER LICENSE AGREEMENT."));

        eula.findViewById(R.id.btnAccept).performClick();

        assertTrue(prefs().getBoolean("isRegistered", false));
        assertEquals("5551234", prefs().getString("callNumber", null));
        assertTrue(eula.isFinishing());
        Intent next = shadowOf(eula).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // Building MainActivity from the exact intent the licence screen fired shows that this
        // intent brings up a screen with its support action bar.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertNotNull(main.getSupportActionBar());
    }

    @Test
    public void rejectStoresNothingAndOnlyFinishes() throws Exception {
        Activity eula = launch().get();
        eula.findViewById(R.id.btnReject).performClick();

        assertTrue(eula.isFinishing());
        assertNull(shadowOf(eula).getNextStartedActivity());
        // The test uses contains, not getBoolean, so reject must not even write false.
        assertFalse(prefs().contains("isRegistered"));
    }

    @Test
    public void registeredUserIsForwardedOnResume() throws Exception {
        // The forward already happens inside launch(), because setup runs onResume; a registered
        // user never stays on the licence text.
        prefs().edit().putBoolean("isRegistered", true).commit();
        Activity eula = launch().get();

        assertTrue(eula.isFinishing());
        assertEquals(MainActivity.class.getName(),
                shadowOf(eula).getNextStartedActivity().getComponent().getClassName());
    }
}
