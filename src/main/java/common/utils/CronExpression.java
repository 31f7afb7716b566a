package common.utils;

import java.text.ParseException;
import java.util.Date;

/**
 * Quartz cron expression ("sec min hour day month week") that can be built in a field initialiser:
 * a bad expression throws IllegalArgumentException.
 */
public class CronExpression {

	private final org.quartz.CronExpression expr;

	public CronExpression(String expression) {
		try {
			expr = new org.quartz.CronExpression(expression);
		} catch (ParseException e) {
			throw new IllegalArgumentException(expression, e);
		}
	}

	public Date getNextValidTimeAfter(Date date) {
		return expr.getNextValidTimeAfter(date);
	}
}
