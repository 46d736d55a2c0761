/*
 * Fixes which strings RegularUtils accepts as mobile numbers, landline numbers and e-mail
 * addresses, including that null yields false instead of an exception.
 */
package com.nortalin.isz.tools;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class RegularUtilsTest {

    @Test
    public void mobileAndLandlineNumbers() {
        assertTrue(RegularUtils.isMobile("13812345678"));
        // Surrounding spaces do not make a mobile number fail.
        assertTrue(RegularUtils.isMobile(" 19912345678 "));
        assertFalse(RegularUtils.isMobile("12812345678"));   // no such network prefix
        assertFalse(RegularUtils.isMobile("1381234567"));    // 10 digits
        assertFalse(RegularUtils.isMobile("010-12345678"));
        assertFalse(RegularUtils.isMobile(null));

        // Landlines pass with or without a hyphen after the area code, as a bare seven-digit local
        // number, and with an extension after a second hyphen.
        assertTrue(RegularUtils.isPhone("010-12345678"));
        assertTrue(RegularUtils.isPhone("075512345678"));
        assertTrue(RegularUtils.isPhone("8765432"));
        assertTrue(RegularUtils.isPhone("0571-87654321-123"));
        assertFalse(RegularUtils.isPhone("13812345678"));    // a mobile number may be texted, a landline not
        assertFalse(RegularUtils.isPhone("12345"));
        assertFalse(RegularUtils.isPhone("010-1234567a"));
        assertFalse(RegularUtils.isPhone(""));
    }

    @Test
    public void emailAddresses() {
        assertTrue(RegularUtils.isEmail("zhang.san@example.com.cn"));
        assertTrue(RegularUtils.isEmail("li_si+work@mail.example.org"));
        // A domain needs at least one dot after the at sign to pass.
        assertFalse(RegularUtils.isEmail("zhangsan@example"));
        assertFalse(RegularUtils.isEmail("zhang san@example.com"));
        assertFalse(RegularUtils.isEmail("@example.com"));
        assertFalse(RegularUtils.isEmail(null));
    }
}
