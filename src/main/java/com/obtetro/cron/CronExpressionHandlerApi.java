/*
 * Declares a next-time lookup in two overloads, one for Date and one for ZonedDateTime.
 */
package com.obtetro.cron;

import java.time.ZonedDateTime;
import java.util.Date;

public interface CronExpressionHandlerApi {
    Date next(Date date);

    ZonedDateTime next(ZonedDateTime zonedDateTime);
}
