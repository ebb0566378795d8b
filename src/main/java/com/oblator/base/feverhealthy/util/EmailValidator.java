package com.oblator.base.feverhealthy.util;

import java.util.regex.Pattern;

/**
 * Whether an account name is an e-mail address (accounts are e-mail addresses or phone numbers).
 */
public class EmailValidator {
    private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$");

    public static boolean isValidEmail(String text) {
        return text != null && EMAIL.matcher(text).matches();
    }

    public static boolean isValid(String text) {
        return isValidEmail(text);
    }
}
