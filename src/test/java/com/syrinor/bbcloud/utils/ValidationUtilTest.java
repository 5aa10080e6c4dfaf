/*
 * Plain JUnit checks, run without Robolectric, of ValidationUtil's login account, e-mail and
 * mobile number validators with accepted and refused samples.
 */
package com.syrinor.bbcloud.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The input checks as the login screen (account) and the share and phone screens (e-mail, mobile) make them. */
public class ValidationUtilTest {

    @Test
    public void loginAccountIsEmailPhoneOrUserName() {
        assertTrue(ValidationUtil.isLoginAccountValidate("zhang.wei@example.com"));
        assertTrue(ValidationUtil.isLoginAccountValidate("13800000001"));
        assertTrue(ValidationUtil.isLoginAccountValidate("zhangwei_01"));
        assertFalse(ValidationUtil.isLoginAccountValidate(""));
        assertFalse(ValidationUtil.isLoginAccountValidate("zhang wei"));
        // Seven digits are refused while eleven pass, so a digits-only account is held to phone
        // length.
        assertFalse(ValidationUtil.isLoginAccountValidate("1380000"));
    }

    @Test
    public void shareRecipientEmailAndMobileNumber() {
        assertTrue(ValidationUtil.isEmailValidate("li.na+share@example.com.cn"));
        // A domain without a dot is refused.
        assertFalse(ValidationUtil.isEmailValidate("li.na@example"));
        assertFalse(ValidationUtil.isEmailValidate("li.na"));
        // null must give false, not an exception.
        assertFalse(ValidationUtil.isEmailValidate(null));
        assertTrue(ValidationUtil.isPhoneNumber("13800000002"));
        // A second digit of 2 is refused, as are ten and twelve digits.
        assertFalse(ValidationUtil.isPhoneNumber("12800000002"));
        assertFalse(ValidationUtil.isPhoneNumber("1380000000"));
        assertFalse(ValidationUtil.isPhoneNumber("138000000021"));
    }
}
