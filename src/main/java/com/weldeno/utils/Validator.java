/*
 * Length and pattern checks for the login form's input; null always fails.
 */
package com.weldeno.utils;

public class Validator {

    public static boolean isMobileNumber(String text) {
        // Eleven digits in all: a 1, then a digit from 3 to 9, then nine more digits.
        return text != null && text.matches("1[3-9]\\d{9}");
    }

    /** 5 to 12 characters. */
    public static boolean isValidUsername(String name) {
        return name != null && name.length() >= 5 && name.length() <= 12;
    }

    /** 6 to 16 characters. */
    public static boolean isValidPassword(String password) {
        return password != null && password.length() >= 6 && password.length() <= 16;
    }
}
