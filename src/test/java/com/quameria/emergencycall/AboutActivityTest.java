/*
 * Checks that AboutActivity turns its HTML text into styled text instead of showing raw markup,
 * and that tapping that text starts a view intent for the website URI held in the string
 * resources.
 */
package com.quameria.emergencycall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    @Test
    public void showsRenderedHtmlAndOpensWebsiteOnTap() {
        AboutActivity about = Robolectric.setupActivity(AboutActivity.class);
        TextView html = about.findViewById(R.id.htmlTextView);

        String shown = html.getText().toString();
        assertTrue(shown.contains("Emergency Call"));
        // With no '<' left, the tags were converted rather than shown as literal text.
        assertFalse(shown.contains("<"));
        Spanned styled = (Spanned) html.getText();
        // At least one StyleSpan shows that some markup survived as styling, not just as stripped
        // plain text.
        assertTrue(styled.getSpans(0, styled.length(), StyleSpan.class).length > 0);

        html.performClick();
        Intent web = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals(about.getString(R.string.websiteuri), web.getDataString());
    }
}
