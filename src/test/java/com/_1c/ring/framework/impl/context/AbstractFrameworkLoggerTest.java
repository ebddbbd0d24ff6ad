/*
 * Checks the logging rules of AbstractFrameworkLogger through LinesLogger, which records each
 * finished line: filtering by level, the padded "[LEVEL ]" prefix, filling of {} placeholders, and
 * stack traces written only after enableStackTraces().
 */
package com._1c.ring.framework.impl.context;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com._1c.ring.framework.context.IFrameworkLogger.Level;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class AbstractFrameworkLoggerTest
{
	/** A host's logger: keeps the lines it is given. */
	public static class LinesLogger extends AbstractFrameworkLogger
	{
		/**
		 * Each entry is one doLog call, already prefixed and formatted.
		 */
		public final List<String> lines = new ArrayList<>();

		@Override
		protected void doLog(String message)
		{
			lines.add(message);
		}
	}

	@Test
	public void logsFromTheLevelSetOnWithPaddedLevelAndFormattedMessage()
	{
		LinesLogger logger = new LinesLogger();
		// Info is below the starting level, so it is dropped until setLevel(TRACE).
		logger.info("hidden");
		logger.warn("{} of {}", 1, 2);
		logger.error("{}, {} and {}", "a", "b", "c");
		assertFalse(logger.isInfoEnabled());
		logger.setLevel(Level.TRACE);
		// A null message gives an empty text after the prefix.
		logger.trace(null);
		assertTrue(logger.isTraceEnabled());
		assertEquals(Arrays.asList("[WARN  ] 1 of 2", "[ERROR ] a, b and c", "[TRACE ] "), logger.lines);
	}

	@Test
	public void writesStackTracesOnlyWhenEnabled()
	{
		LinesLogger logger = new LinesLogger();
		// The exception follows the filled placeholder; with stack traces off only the message
		// line appears.
		logger.error("failed: {}", "x", new IllegalStateException("boom"));
		logger.enableStackTraces();
		logger.error("failed", new IllegalStateException("boom"));
		assertEquals(3, logger.lines.size());
		assertEquals("[ERROR ] failed: x", logger.lines.get(0));
		assertEquals("[ERROR ] failed", logger.lines.get(1));
		// The whole trace arrives as a single further line with its own STACK prefix, making three
		// lines in total.
		assertTrue(logger.lines.get(2), logger.lines.get(2).startsWith("[STACK ] java.lang.IllegalStateException: boom"));
	}
}
