/*
 * Shows that clsLocalAppData persists through shared preferences: one instance loads the defaults,
 * edits them and saves, and a second instance then loads the same values. It also shows that save
 * refuses to write unless a load came first.
 */
package com.quameria.emergencycall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** clsLocalAppData: the stored settings every screen shares. */
@RunWith(RobolectricTestRunner.class)
public class clsLocalAppDataTest {

    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void valuesSavedByOneInstanceAreReadByAnother() {
        clsLocalAppData first = new clsLocalAppData();
        // Loading returns true and fills in the defaults; the message defaults to "Help Me!" when
        // nothing is stored.
        assertTrue(first.getLocalAppData(app));
        assertEquals("Help Me!", first.get_message());
        first.set_isRegistered(true);
        first.set_callNumber("111");
        first.set_textNumber("222");
        assertTrue(first.saveLocalAppData(app));

        clsLocalAppData second = new clsLocalAppData();
        // A separate instance only sees what was stored, so matching values show that the save
        // reached the preferences file.
        second.getLocalAppData(app);
        assertTrue(second.get_isRegistered());
        assertEquals("111", second.get_callNumber());
        assertEquals("222", second.get_textNumber());
        // The untouched default message is saved too and reads back unchanged.
        assertEquals("Help Me!", second.get_message());
    }

    @Test
    public void saveBeforeAnyLoadWritesNothing() {
        clsLocalAppData unloaded = new clsLocalAppData();
        unloaded.set_callNumber("111");
        // Without a prior getLocalAppData, save returns false and the file gains no callNumber
        // key, so every caller must load before saving.
        assertFalse(unloaded.saveLocalAppData(app));
        assertFalse(app.getSharedPreferences("SECURE", Context.MODE_PRIVATE).contains("callNumber"));
    }
}
