/*
 * Static helpers shared by the app: the AppName tag used in every log call, two date patterns, and
 * small conversions that round doubles, extract digits from strings, filter characters and hash
 * text to hex. Apart from these shared constants, no state is kept between calls.
 */
package com.quameria.emergencycall;

import android.util.Log;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Locale;

public final class clsGlobals {
    //**App Items**//
    public static String AppName = "HelpMe";

    static SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
    static SimpleDateFormat sdfInFromWebService = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");

    /**
     * Trailing zeros are dropped: 3.14159 gives 3.14 and 2.5 stays 2.5. The format always uses a
     * decimal point, so Double.valueOf can parse it whatever the device locale.
     */
    public static double roundTwoDecimals(double d) {
        DecimalFormat twoDForm = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.US));
        return Double.valueOf(twoDForm.format(d));
    }

    /**
     * Works the same way at three places: 2.71828 gives 2.718, and 1.5 stays 1.5.
     */
    public static double roundThreeDecimals(double d) {
        DecimalFormat threeDForm = new DecimalFormat("#.###", DecimalFormatSymbols.getInstance(Locale.US));
        return Double.valueOf(threeDForm.format(d));
    }

    /**
     * Drops every non-digit before parsing, so "(555) 123" gives 555123 and "-5" gives 5. A digit
     * run above 2147483647, such as 5551234567, throws NumberFormatException and returns 0. Text
     * with no digits also gives 0, and a null s is not caught.
     */
    public static int stringToInt(String s) {
        int number = 0;
        try {
            //**remove all non numeric values**//
            s = s.replaceAll("[^0-9]+", "");
            number = s.length() > 0 ? Integer.parseInt(s) : 0;
        } catch (NumberFormatException e) {
            System.out.println("Could not parse " + e);
        }
        return number;
    }

    /**
     * Same as stringToInt but limited to 32767: "40000" overflows and returns 0.
     */
    public static short stringToShort(String s) {
        short number = 0;
        try {
            //**remove all non numeric values**//
            s = s.replaceAll("[^0-9]+", "");
            number = s.length() > 0 ? Short.parseShort(s) : 0;
        } catch (NumberFormatException e) {
            System.out.println("Could not parse " + e);
        }
        return number;
    }

    /**
     * Keeps only ASCII letters, digits, spaces, apostrophes and parentheses, so "it's (home)!"
     * gives "it's (home)"; accented letters are dropped too.
     */
    public static String removeSpecialChars(String s) {
        StringBuilder sb = new StringBuilder();
        for (char c : s.toCharArray())
            if ((c >= '0' && c <= '9') || (c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z') || c == ' ' || c =='\'' || c== '(' || c== ')')
                sb.append(c);

        return sb.toString();
    }

    public final static String md5(final String s) {
        try {
            // Create MD5 Hash
            MessageDigest digest = java.security.MessageDigest
                    .getInstance("MD5");
            // getBytes uses the platform default charset, so non-ASCII text hashes according to
            // that encoding.
            digest.update(s.getBytes());
            byte messageDigest[] = digest.digest();

            // Create Hex String
            StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < messageDigest.length; i++) {
                // Masking with 0xFF maps negative bytes to 0-255, and padding makes every byte two
                // hex digits, for example 10 becomes "0a". The 16-byte digest therefore gives a
                // 32-character string.
                String h = Integer.toHexString(0xFF & messageDigest[i]);
                while (h.length() < 2)
                    h = "0" + h;
                hexString.append(h);
            }
            return hexString.toString();

        } catch (NoSuchAlgorithmException e) {
            Log.e("Error in md5", e.getMessage());
        }
        // Reached only when the MD5 algorithm is unavailable.
        return "";
    }
}
