/*
 * Checks that a parsed expression gives the same next fire time through both overloads, and that a
 * malformed expression fails when parsed.
 */
package com.obtetro.cron;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.Date;

import org.junit.jupiter.api.Test;

class CronExpressionHandlerTest {
    @Test
    void givesTheNextFireTimeAfterTheGivenInstant() {
        CronExpressionHandler handler = CronExpressionHandler.parse("0 */15 * * * *");
        ZonedDateTime after = ZonedDateTime.of(2020, 1, 1, 10, 7, 30, 0, ZoneId.of("Asia/Tokyo"));
        // Second 0 of every fifteenth minute, so 10:07:30 gives 10:15:00 in the same zone.
        ZonedDateTime expected = after.withMinute(15).withSecond(0);
        assertEquals(expected, handler.next(after));
        assertEquals(Date.from(expected.toInstant()), handler.next(Date.from(after.toInstant())));
    }

    @Test
    void invalidExpressionFailsAtParse() {
        assertThrows(IllegalArgumentException.class, () -> CronExpressionHandler.parse("not a cron"));
    }
}
