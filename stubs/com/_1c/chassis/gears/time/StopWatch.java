/*
 * Stand-in for the maker's time library (com._1c.chassis.gears.time), which no package registry serves.
 */
package com._1c.chassis.gears.time;

import java.time.temporal.ChronoUnit;

/**
 * Measures elapsed time.
 */
public final class StopWatch
{
	private final ChronoUnit unit;
	private final long start;
	private long stop;

	private StopWatch(ChronoUnit unit)
	{
		this.unit = unit;
		this.start = System.nanoTime();
	}

	/**
	 * @param unit the unit of {@link #getElapsed()}
	 * @return a started stop watch
	 */
	public static StopWatch newStartedInstance(ChronoUnit unit)
	{
		return new StopWatch(unit);
	}

	/**
	 * Stops the watch.
	 */
	public void stop()
	{
		stop = System.nanoTime();
	}

	/**
	 * @return the time from the start to the stop, in the unit of the watch
	 */
	public long getElapsed()
	{
		return (stop - start) / unit.getDuration().toNanos();
	}
}
