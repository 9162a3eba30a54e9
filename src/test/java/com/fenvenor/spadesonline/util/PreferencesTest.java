/*
 * Tests the Preferences store under Robolectric. Each test starts from clearAllData, so values
 * written by an earlier test cannot leak in.
 */
package com.fenvenor.spadesonline.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PreferencesTest {

    @Before
    public void clear() {
        Preferences.clearAllData();
    }

    @Test
    public void deleteContainsRemovesEveryKeyHoldingTheText() {
        Preferences.setString(Preferences.Keys.FRIEND, "[]");
        Preferences.setString(Preferences.Keys.FACEBOOK_FRIEND, "[]");
        Preferences.setLong(Preferences.Keys.LAST_FRIEND_UPDATE, 1);
        Preferences.setString(Preferences.Keys.USER_ID, "u1");

        // The enum names FACEBOOK_FRIEND and LAST_FRIEND_UPDATE both contain FRIEND, so all three
        // keys are expected to go while USER_ID stays.
        Preferences.deleteContains(Preferences.Keys.FRIEND.name());

        assertNull(Preferences.getString(Preferences.Keys.FRIEND));
        assertNull(Preferences.getString(Preferences.Keys.FACEBOOK_FRIEND));
        // 1 was stored, so getting the -1 default back shows the key is gone.
        assertEquals(-1, Preferences.getLong(Preferences.Keys.LAST_FRIEND_UPDATE, -1));
        assertEquals("u1", Preferences.getString(Preferences.Keys.USER_ID));
    }

    @Test
    public void clearAllDataRemovesEverything() {
        Preferences.setBoolean(Preferences.Keys.VIBRATE, true);
        Preferences.clearAllData();
        // Asking with both defaults shows nothing is stored: each call returns exactly the default
        // it was given.
        assertTrue(Preferences.getBoolean(Preferences.Keys.VIBRATE, true));
        assertFalse(Preferences.getBoolean(Preferences.Keys.VIBRATE, false));
    }
}
