package com.nortalin.isz.tools;

import java.util.regex.Pattern;

/**
 * Checks of the numbers and addresses that people type or that come with contacts: mobile numbers
 * (may take calls and SMS), landline numbers (calls only) and e-mail addresses.
 */
public class RegularUtils {

    /** Mainland mobile number: 11 digits, 1 then 3-9, e.g. 13812345678. */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    /**
     * Landline number: 7 or 8 digits not starting with 0, optionally after an area code of 0 and 2
     * or 3 digits (with or without "-"), optionally followed by "-" and an extension, e.g.
     * 010-12345678, 075512345678, 8765432, 0571-87654321-123.
     */
    private static final Pattern PHONE = Pattern.compile("^(0\\d{2,3}-?)?[1-9]\\d{6,7}(-\\d{1,6})?$");

    private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");

    public static boolean isMobile(String number) {
        return number != null && MOBILE.matcher(number.trim()).matches();
    }

    public static boolean isPhone(String number) {
        return number != null && PHONE.matcher(number.trim()).matches();
    }

    public static boolean isEmail(String email) {
        return email != null && EMAIL.matcher(email.trim()).matches();
    }
}
