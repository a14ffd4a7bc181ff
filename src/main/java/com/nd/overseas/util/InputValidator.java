/*
 * Stateless checks on typed input.
 */
package com.nd.overseas.util;

/**
 * Checks of what the user types on the account screens, and the user name as analytics records it.
 */
public class InputValidator {

    /**
     * 6 to 20 characters, letters, digits and visible ASCII signs, no spaces.
     */
    public static boolean isValidPassword(String password) {
        // The whole string must match, so "abc12345" passes, "abc 1234" fails on the space and 21
        // characters fail on length.
        return password != null && password.matches("[\\x21-\\x7e]{6,20}");
    }

    public static String formatUserName(String userName) {
        // Throws NullPointerException on null; "  Bob " becomes "bob", lowercased with the default
        // locale.
        return userName.trim().toLowerCase();
    }
}
