/*
 * Unit-tests clsGlobals' static helpers without Android: rounding to two or three decimals, also
 * under a locale that writes decimals with a comma, digit-only integer parsing that falls back to
 * zero, special-character stripping, and the hex MD5 string.
 */
package com.quameria.emergencycall;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.Locale;

/** clsGlobals: the rules its comments state. */
public class clsGlobalsTest {

    @Test
    public void roundsDroppingTrailingZeros() {
        assertEquals(3.14, clsGlobals.roundTwoDecimals(3.14159), 0);
        // 2.5 stays 2.5; a delta of 0 demands exactly the same double.
        assertEquals(2.5, clsGlobals.roundTwoDecimals(2.5), 0);
        assertEquals(1.235, clsGlobals.roundThreeDecimals(1.23456), 0);
    }

    @Test
    public void roundsUnderLocaleWithDecimalComma() {
        Locale saved = Locale.getDefault();
        // GERMANY uses a comma as its decimal separator, yet the results must match the
        // default-locale test; the finally block restores the saved locale so later tests are
        // unaffected.
        Locale.setDefault(Locale.GERMANY);
        try {
            assertEquals(3.14, clsGlobals.roundTwoDecimals(3.14159), 0);
            assertEquals(1.235, clsGlobals.roundThreeDecimals(1.23456), 0);
        } finally {
            Locale.setDefault(saved);
        }
    }

    @Test
    public void parsesDigitsOnlyWithZeroOnEmptyOrOverflow() {
        // Only digits are kept, so the minus sign is dropped and "-42" gives 42, while "(555)
        // 123-4567" becomes 5551234567, which exceeds the int range and falls back to 0.
        assertEquals(42, clsGlobals.stringToInt("-42"));
        assertEquals(0, clsGlobals.stringToInt("(555) 123-4567"));
        // "none" has no digits and leaves nothing to parse, which gives 0.
        assertEquals(0, clsGlobals.stringToInt("none"));
        // "32,767" keeps 32767, the largest short; 32768, one more, overflows and yields 0.
        assertEquals(32767, clsGlobals.stringToShort("32,767"));
        assertEquals(0, clsGlobals.stringToShort("32768"));
        assertEquals(0, clsGlobals.stringToShort(""));
    }

    @Test
    public void removesSpecialCharsKeepingSpaceApostropheAndParentheses() {
        // Both the é and the '-' are removed.
        assertEquals("Caf1", clsGlobals.removeSpecialChars("Café-1"));
        // Space, apostrophe and parentheses stay, while '#' and '!' are removed.
        assertEquals("O'Neil (home) 5", clsGlobals.removeSpecialChars("O'Neil (home) #5!"));
    }

    @Test
    public void md5IsThirtyTwoLowercaseHexWithPaddedBytes() {
        // Each byte becomes two lowercase hex digits; bytes below 0x10, such as the leading 0c in
        // md5("a"), must keep their zero, or the string falls short of 32 characters.
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", clsGlobals.md5(""));
        assertEquals("0cc175b9c0f1b6a831c399e269772661", clsGlobals.md5("a"));
    }
}
