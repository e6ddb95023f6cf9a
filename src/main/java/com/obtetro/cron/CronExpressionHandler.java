/*
 * Computes the next fire time for a cron expression using Spring's CronSequenceGenerator. Date and
 * ZonedDateTime inputs are both supported.
 */
package com.obtetro.cron;

import java.time.ZonedDateTime;
import java.util.Date;

import org.springframework.scheduling.support.CronSequenceGenerator;

public class CronExpressionHandler implements CronExpressionHandlerApi {
    private final CronSequenceGenerator generator;

    public CronExpressionHandler(String cronExpression) {
        // The expression is parsed here, so an invalid one fails at construction rather than on
        // the first call to next.
        this.generator = new CronSequenceGenerator(cronExpression);
    }

    public static CronExpressionHandler parse(String cronExpression) {
        return new CronExpressionHandler(cronExpression);
    }

    public Date next(Date date) {
        return this.generator.next(date);
    }

    public ZonedDateTime next(ZonedDateTime zonedDateTime) {
        // The zone only changes how the result is shown. The generator matches cron fields in its
        // own zone, and the same instant comes back in the caller's zone.
        return ZonedDateTime.ofInstant(this.generator.next(Date.from(zonedDateTime.toInstant())).toInstant(), zonedDateTime.getZone());
    }
}
