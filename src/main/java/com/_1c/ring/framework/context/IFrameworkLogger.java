/*
 * Logging contract given to commands. Each of the five levels has overloads for a plain message,
 * one or two format arguments, varargs and a throwable. Callers can also set the lowest logged
 * level, toggle stack traces and query whether each level is enabled. Level orders severity by a
 * numeric priority.
 */
package com._1c.ring.framework.context;

import javax.annotation.Nullable;

/**
 * Logger that the framework gives to commands.
 */
public interface IFrameworkLogger
{
	/**
	 * In every overload, the message, format and arguments may be null.
	 */
	void trace(@Nullable String message);

	void trace(@Nullable String format, @Nullable Object arg);

	void trace(@Nullable String format, @Nullable Object arg1, @Nullable Object arg2);

	/**
	 * Java prefers fixed-arity methods, so a call with one or two arguments picks the overloads
	 * above, not this varargs one.
	 */
	void trace(@Nullable String format, Object... arguments);

	/**
	 * A call with a String and an exception resolves here rather than to the single-argument
	 * format overload, because Throwable is more specific than Object.
	 */
	void trace(@Nullable String msg, @Nullable Throwable th);

	void debug(@Nullable String message);

	void debug(@Nullable String format, @Nullable Object arg);

	void debug(@Nullable String format, @Nullable Object arg1, @Nullable Object arg2);

	void debug(@Nullable String format, Object... arguments);

	void debug(@Nullable String msg, @Nullable Throwable th);

	void info(@Nullable String message);

	void info(@Nullable String format, @Nullable Object arg);

	void info(@Nullable String format, @Nullable Object arg1, @Nullable Object arg2);

	void info(@Nullable String format, Object... arguments);

	void info(@Nullable String msg, @Nullable Throwable th);

	void warn(@Nullable String message);

	void warn(@Nullable String format, @Nullable Object arg);

	void warn(@Nullable String format, @Nullable Object arg1, @Nullable Object arg2);

	void warn(@Nullable String format, Object... arguments);

	void warn(@Nullable String msg, @Nullable Throwable th);

	void error(@Nullable String message);

	void error(@Nullable String format, @Nullable Object arg);

	void error(@Nullable String format, @Nullable Object arg1, @Nullable Object arg2);

	void error(@Nullable String format, Object... arguments);

	void error(@Nullable String msg, @Nullable Throwable th);

	/**
	 * Sets the lowest level that is logged.
	 *
	 * @param level the level
	 */
	void setLevel(Level level);

	void enableStackTraces();

	void disableStackTraces();

	boolean isTraceEnabled();

	boolean isDebugEnabled();

	boolean isInfoEnabled();

	boolean isWarnEnabled();

	boolean isErrorEnabled();

	/**
	 * Logging level; a higher priority is more severe.
	 */
	enum Level
	{
		/**
		 * Priorities run from 0 to 4 in declaration order, so they rise with severity and equal
		 * each constant's ordinal.
		 */
		TRACE(0),
		DEBUG(1),
		INFO(2),
		WARN(3),
		ERROR(4);

		private final int priority;

		Level(int priority)
		{
			this.priority = priority;
		}

		/**
		 * @return priority of the level
		 */
		public int getPriority()
		{
			return priority;
		}
	}
}
