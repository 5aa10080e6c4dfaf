/*
 * Parses a sample login reply with Gson, turns the result back into text with toString, and parses
 * that text again. It then checks that the reparsed copy keeps the key, the owner's id, flag and
 * version. It also checks that the owner converts to an Owner with the same id, names and email.
 * The round trip only holds if toString emits JSON that Gson reads back into the same fields.
 */
package com.syrinor.bbcloud.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;

import org.junit.Test;

/** The login reply (/api/Client/Create) as the app parses and keeps it. */
public class UserInfoTest {

    private static final String LOGIN_REPLY = "{\"ClientId\":7,\"AuthKey\":\"ak-1\",\"CompanyName\":\"Acme\","
            + "\"ClientOwner\":{\"UserId\":42,\"FirstName\":\"San\",\"LastName\":\"Zhang\","
            + "\"Email\":\"zs@acme.example\",\"PhoneNumber\":\"123\",\"IsWxUser\":true,"
            + "\"ClientVersion\":\"-\",\"ForceToUpdate\":false}}";

    @Test
    public void loginReplyParsesAndSurvivesTheStoredCopy() {
        UserInfo info = new Gson().fromJson(LOGIN_REPLY, UserInfo.class);
        // the stored copy (pref login_user) is toString(); it must read back the same
        UserInfo stored = new Gson().fromJson(info.toString(), UserInfo.class);
        assertEquals("ak-1", stored.AuthKey);
        assertEquals(42, stored.ClientOwner.UserId);
        assertTrue(stored.ClientOwner.IsWxUser);
        assertEquals("-", stored.ClientOwner.ClientVersion);

        Owner owner = stored.ClientOwner.convert2Owner();
        assertEquals(42, owner.UserId);
        assertEquals("San", owner.FirstName);
        assertEquals("Zhang", owner.LastName);
        assertEquals("zs@acme.example", owner.Email);
        assertFalse(info.toString().isEmpty());
    }
}
