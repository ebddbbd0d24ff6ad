/*
 * Stand-in for the maker's time library (com._1c.chassis.gears.time), which no package registry serves.
 */
package com._1c.chassis.gears.time;

import java.time.Duration;

/**
 * Parsing of durations.
 */
public final class Durations
{
	private Durations()
	{
	}

	/**
	 * Parses "&lt;value&gt;&lt;optional space&gt;&lt;unit&gt;", see {@link Timescale#fromString(String)}.
	 *
	 * @param value the text
	 * @return the duration
	 * @throws IllegalArgumentException if the text has another format or the duration is too large
	 */
	public static Duration fromString(String value)
	{
		Timescale timescale = Timescale.fromString(value);
		try
		{
			return Duration.of(timescale.getAmount(), timescale.getUnit());
		}
		catch (ArithmeticException ex)
		{
			throw new IllegalArgumentException("Duration too large: " + value, ex);
		}
	}
}
