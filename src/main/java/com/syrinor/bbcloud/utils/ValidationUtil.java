package com.syrinor.bbcloud.utils;

import java.util.regex.Pattern;

public class ValidationUtil {

    private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$");
    private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");
    private static final Pattern ACCOUNT = Pattern.compile("^[A-Za-z][A-Za-z0-9_.-]*$");
    private static final Pattern VERIFY_CODE = Pattern.compile("^[A-Za-z0-9]+$");
    private static final Pattern SPECIAL = Pattern.compile("[\\\\/:*?\"<>|]");
    // 8 characters at least, with upper and lower case letters and digits
    private static final Pattern PASSWORD = Pattern.compile("^(?=.*[a-z])(?=.*[A-Z])(?=.*\\d).{8,}$");

    public static boolean isEmailValidate(String str) {
        return str != null && EMAIL.matcher(str).matches();
    }

    /**
     * Mainland mobile number: 11 digits starting with 13 to 19.
     */
    public static boolean isPhoneNumber(String str) {
        return str != null && PHONE.matcher(str).matches();
    }

    /**
     * An account is an e-mail address, a mobile number or a user name that starts with a letter.
     */
    public static boolean isLoginAccountValidate(String str) {
        return isEmailValidate(str) || isPhoneNumber(str)
                || (str != null && ACCOUNT.matcher(str).matches());
    }

    public static boolean isVerifyCodeValidate(String str) {
        return str != null && VERIFY_CODE.matcher(str).matches();
    }

    /**
     * True when the name holds a character that file names may not: \ / : * ? " < > |
     */
    public static boolean isContainSpecialCap(String str) {
        return str != null && SPECIAL.matcher(str).find();
    }

    public static boolean isPasswordValidate(String str) {
        return str != null && PASSWORD.matcher(str).matches();
    }
}
