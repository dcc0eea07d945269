/*
 * Seeds every stored key, opens SettingsActivity, checks that the fields show the stored numbers
 * and message, edits them, and then presses Save or Cancel. Save must write only the edited fields
 * and leave isRegistered and firstrun as they were; Cancel writes nothing. Both finish the screen
 * and start MainActivity, and the Save test follows that intent to show that the next text message
 * uses the new number and the now-empty message.
 */
package com.quameria.emergencycall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.ViewGroup;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** SettingsActivity: its two buttons as the layout joins them. */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    /**
     * These are the same preferences the activities use, read back after each click.
     */
    private final SharedPreferences prefs = RuntimeEnvironment.getApplication()
            .getSharedPreferences("SECURE", Context.MODE_PRIVATE);

    private SettingsActivity startWithStoredValues() {
        // isRegistered and firstrun have no field on the screen; seeding them lets the tests check
        // that saving keeps keys it does not edit.
        prefs.edit().putBoolean("isRegistered", true).putLong("firstrun", 1234L).putString("callNumber", "111")
                .putString("textNumber", "222").putString("message", "Come quick").commit();
        SettingsActivity settings = Robolectric.setupActivity(SettingsActivity.class);
        assertEquals("111", field(settings, R.id.etCallPhoneNumber).getText().toString());
        assertEquals("222", field(settings, R.id.etTextPhoneNumber).getText().toString());
        assertEquals("Come quick", field(settings, R.id.etMessage).getText().toString());
        field(settings, R.id.etCallPhoneNumber).setText("999");
        field(settings, R.id.etTextPhoneNumber).setText("888");
        // An empty message must stay empty, not fall back to "Help Me!", as lines further down
        // confirm.
        field(settings, R.id.etMessage).setText("");
        return settings;
    }

    private static EditText field(SettingsActivity settings, int id) {
        return settings.findViewById(id);
    }

    /** The layout's buttons carry no id: Save stands before Cancel, after the three fields. */
    private static void clickButton(SettingsActivity settings, int index) {
        // The content view's child 0 is the inflated layout, whose children 0 to 2 are the three
        // fields, so index 3 is Save and 4 is Cancel; any change to the layout's child order
        // breaks this lookup.
        ViewGroup content = settings.findViewById(android.R.id.content);
        ((ViewGroup) content.getChildAt(0)).getChildAt(3 + index).performClick();
    }

    @Test
    public void saveStoresFieldsKeepsTheRestAndNextTextUsesThem() {
        SettingsActivity settings = startWithStoredValues();
        // Index 0 is Save.
        clickButton(settings, 0);

        assertEquals("999", prefs.getString("callNumber", null));
        assertEquals("", prefs.getString("message", null));
        assertTrue(prefs.getBoolean("isRegistered", false));
        // firstrun is still 1234, because Save updates single keys rather than clearing the file.
        assertEquals(1234L, prefs.getLong("firstrun", 0));
        assertTrue(settings.isFinishing());

        Intent next = shadowOf(settings).getNextStartedActivity();
        // MainActivity is built from the intent Save started, so it reads the values just written.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        main.findViewById(R.id.btnText).performClick();
        Intent sms = shadowOf(main).getNextStartedActivity();
        // "sms:888" shows that the text number now comes from the edited field.
        assertEquals("sms:888", sms.getDataString());
        assertEquals("", sms.getStringExtra("sms_body"));
    }

    @Test
    public void cancelStoresNothingAndReturnsToMain() {
        SettingsActivity settings = startWithStoredValues();
        // Index 1 is Cancel.
        clickButton(settings, 1);

        // The stored values stay "111" and "Come quick" even though the fields were changed to
        // "999" and empty.
        assertEquals("111", prefs.getString("callNumber", null));
        assertEquals("Come quick", prefs.getString("message", null));
        assertTrue(settings.isFinishing());
        assertEquals(MainActivity.class.getName(),
                shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }
}
