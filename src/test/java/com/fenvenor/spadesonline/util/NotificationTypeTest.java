package com.fenvenor.spadesonline.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class NotificationTypeTest {

    @Test
    public void parseGivesTheTypeOfEachNumber() {
        for (NotificationType type : NotificationType.values())
            assertEquals(type, NotificationType.parse(type.getValue()));
        assertEquals(NotificationType.GENERAL, NotificationType.parse(0));
        assertEquals(NotificationType.INVITE_GAME, NotificationType.parse(1));
        assertEquals(NotificationType.MESSAGE, NotificationType.parse(6));
    }

    @Test
    public void parseOfAnUnknownNumberIsNull() {
        assertNull(NotificationType.parse(-1));
        assertNull(NotificationType.parse(99));
    }
}
