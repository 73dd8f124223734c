/*
 * Checks typed input; isMobile rejects null, and since \d means ASCII 0 to 9 here, spaces, dashes
 * or a leading plus also fail.
 */
package util;

import java.util.regex.Pattern;

/**
 * Checks of what the user types.
 */
public class Validator {

    private static final Pattern MOBILE = Pattern.compile("^\\d{11}$");

    /** True for a number of exactly eleven digits. */
    public static boolean isMobile(String mobile) {
        return mobile != null && MOBILE.matcher(mobile).matches();
    }
}
