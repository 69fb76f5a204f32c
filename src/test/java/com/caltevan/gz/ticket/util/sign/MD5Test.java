/*
 * Signs passwords with MD5.signPassWord and checks them the way the login does: it re-signs the
 * typed password with the salt cut from the stored string and compares the whole strings.
 */
package com.caltevan.gz.ticket.util.sign;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/**
 * The login check of LoginAccount: the server holds signPassWord(password) and the app accepts the
 * login only when reSignPassWord(turn, typed) gives back that same string.
 */
public class MD5Test {

    /** Exactly as LoginAccount cuts the turn out of the stored password. */
    private static boolean loginAccepted(String stored, String typed) {
        // The stored form is "$" + salt + "$" + hash, so the salt lies between the first and last
        // "$": "$s$c12e…" gives "s".
        String turn = stored.substring(stored.indexOf("$") + 1, stored.lastIndexOf("$"));
        return stored.equals(MD5.reSignPassWord(turn, typed));
    }

    @Test
    public void storedPasswordAcceptsTheRightPasswordOnly() {
        String stored = MD5.signPassWord("abc123");
        assertTrue(loginAccepted(stored, "abc123"));
        assertFalse(loginAccepted(stored, "abc124"));
        assertFalse(loginAccepted(stored, ""));
        // the default password of a new account: the last 6 digits of the phone
        assertTrue(loginAccepted(MD5.signPassWord("13800138000".substring(5, 11)), "138000"));
    }

    @Test
    public void signingIsSaltedAndTheHashIsMd5OfSaltAndPassword() {
        String first = MD5.signPassWord("abc123");
        // Two calls on one password differ, so the check must reuse the stored salt instead of
        // signing afresh.
        assertNotEquals("a fresh salt each time", first, MD5.signPassWord("abc123"));
        // md5("s" + "a") = md5("sa")
        assertEquals("$s$c12e01f2a13ff5587e1e9e4aedb8242d", MD5.reSignPassWord("s", "a"));
    }
}
