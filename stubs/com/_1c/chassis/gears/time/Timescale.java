/*
 * Stand-in for the maker's time library (com._1c.chassis.gears.time), which no package registry serves.
 */
package com._1c.chassis.gears.time;

import com.google.common.base.Strings;
import com.google.common.collect.ImmutableMap;

import java.time.temporal.ChronoUnit;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * An amount of time in one unit, as written in "&lt;value&gt;&lt;optional space&gt;&lt;unit&gt;", for example "2 days".
 */
public final class Timescale
{
	private static final Pattern FORMAT = Pattern.compile("(\\d+) ?([a-z]+)");

	private static final Map<String, ChronoUnit> UNITS = ImmutableMap.<String, ChronoUnit>builder()
			.put("d", ChronoUnit.DAYS).put("day", ChronoUnit.DAYS).put("days", ChronoUnit.DAYS)
			.put("h", ChronoUnit.HOURS).put("hour", ChronoUnit.HOURS).put("hours", ChronoUnit.HOURS)
			.put("min", ChronoUnit.MINUTES).put("minute", ChronoUnit.MINUTES).put("minutes", ChronoUnit.MINUTES)
			.put("s", ChronoUnit.SECONDS).put("sec", ChronoUnit.SECONDS).put("second", ChronoUnit.SECONDS)
			.put("seconds", ChronoUnit.SECONDS)
			.put("ms", ChronoUnit.MILLIS).put("millis", ChronoUnit.MILLIS).put("millisecond", ChronoUnit.MILLIS)
			.put("milliseconds", ChronoUnit.MILLIS)
			.put("mcs", ChronoUnit.MICROS).put("micros", ChronoUnit.MICROS).put("microsecond", ChronoUnit.MICROS)
			.put("microseconds", ChronoUnit.MICROS)
			.put("ns", ChronoUnit.NANOS).put("nanos", ChronoUnit.NANOS).put("nanosecond", ChronoUnit.NANOS)
			.put("nanoseconds", ChronoUnit.NANOS)
			.build();

	private final long amount;
	private final ChronoUnit unit;

	private Timescale(long amount, ChronoUnit unit)
	{
		this.amount = amount;
		this.unit = unit;
	}

	/**
	 * Parses "&lt;value&gt;&lt;optional space&gt;&lt;unit&gt;".
	 *
	 * @param value the text
	 * @return the timescale
	 * @throws IllegalArgumentException if the text has another format
	 */
	public static Timescale fromString(String value)
	{
		Matcher matcher = FORMAT.matcher(Strings.nullToEmpty(value));
		if (!matcher.matches() || !UNITS.containsKey(matcher.group(2)))
		{
			throw new IllegalArgumentException("Invalid time value: " + value);
		}
		return new Timescale(Long.parseLong(matcher.group(1)), UNITS.get(matcher.group(2)));
	}

	/**
	 * @return the amount of units
	 */
	public long getAmount()
	{
		return amount;
	}

	/**
	 * @return the unit
	 */
	public ChronoUnit getUnit()
	{
		return unit;
	}
}
