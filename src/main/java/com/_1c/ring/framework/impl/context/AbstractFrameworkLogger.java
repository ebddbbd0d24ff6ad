/*
 * Implements the level-filtered logging methods of IFrameworkLogger on top of one abstract
 * doLog(String) sink that subclasses supply. Each public logging call first compares its level's
 * priority with currentLevel, formats SLF4J-style {} templates only when the level passes, and
 * hands the text plus any throwable to the private log(Level, ...). That method writes one padded
 * "[LEVEL] message" line and, when stack traces are enabled, a second "STACK" line holding the
 * printed trace. currentLevel and stacksDisabled are plain mutable fields read by every call and
 * changed through setLevel and the enable/disable methods.
 */
package com._1c.ring.framework.impl.context;

import com._1c.ring.framework.context.IFrameworkLogger;
import com.google.common.base.Preconditions;

import java.io.PrintWriter;
import java.io.StringWriter;

import javax.annotation.Nullable;

import org.slf4j.helpers.FormattingTuple;
import org.slf4j.helpers.MessageFormatter;

/**
 * Provides boilerplate implementation for ring framework logging operations.
 */
public abstract class AbstractFrameworkLogger implements IFrameworkLogger
{
	/**
	 * Disabled state for stack traces
	 */
	protected boolean stacksDisabled = true;

	/**
	 * Current level
	 */
	protected int currentLevel = IFrameworkLogger.Level.WARN.getPriority();

	@Override
	public void trace(@Nullable String message)
	{
		// The level check comes before any other work, so a filtered call does no formatting and
		// never reaches doLog.
		if (isLevelEnabled(Level.TRACE))
		{
			// A null throwable means no STACK line can follow this message.
			log(Level.TRACE, message, null);
		}
	}

	@Override
	public void trace(@Nullable String format, @Nullable Object arg)
	{
		if (isLevelEnabled(Level.TRACE))
		{
			// MessageFormatter replaces {} placeholders with the argument; a trailing Throwable
			// argument can come back through getThrowable instead of in the text, which lets it
			// reach the stack-trace path.
			FormattingTuple ft = MessageFormatter.format(format, arg);
			log(Level.TRACE, ft.getMessage(), ft.getThrowable());
		}
	}

	@Override
	public void trace(@Nullable String format, @Nullable Object arg1, @Nullable Object arg2)
	{
		if (isLevelEnabled(Level.TRACE))
		{
			FormattingTuple ft = MessageFormatter.format(format, arg1, arg2);
			log(Level.TRACE, ft.getMessage(), ft.getThrowable());
		}
	}

	@Override
	public void trace(@Nullable String format, Object... arguments)
	{
		if (isLevelEnabled(Level.TRACE))
		{
			// arrayFormat takes any number of arguments, and the same trailing-Throwable handling
			// applies to the last element.
			FormattingTuple ft = MessageFormatter.arrayFormat(format, arguments);
			log(Level.TRACE, ft.getMessage(), ft.getThrowable());
		}
	}

	@Override
	public void trace(@Nullable String msg, @Nullable Throwable th)
	{
		if (isLevelEnabled(Level.TRACE))
		{
			// The explicit throwable is printed only when stack traces are enabled; otherwise only
			// the message line appears.
			log(Level.TRACE, msg, th);
		}

	}

	@Override
	public void debug(@Nullable String message)
	{
		if (isLevelEnabled(Level.DEBUG))
		{
			log(Level.DEBUG, message, null);
		}
	}

	@Override
	public void debug(@Nullable String format, @Nullable Object arg)
	{
		if (isLevelEnabled(Level.DEBUG))
		{
			FormattingTuple ft = MessageFormatter.format(format, arg);
			log(Level.DEBUG, ft.getMessage(), ft.getThrowable());
		}
	}

	@Override
	public void debug(@Nullable String format, @Nullable Object arg1, @Nullable Object arg2)
	{
		if (isLevelEnabled(Level.DEBUG))
		{
			FormattingTuple ft = MessageFormatter.format(format, arg1, arg2);
			log(Level.DEBUG, ft.getMessage(), ft.getThrowable());
		}
	}

	@Override
	public void debug(@Nullable String format, Object... arguments)
	{
		if (isLevelEnabled(Level.DEBUG))
		{
			FormattingTuple ft = MessageFormatter.arrayFormat(format, arguments);
			log(Level.DEBUG, ft.getMessage(), ft.getThrowable());
		}
	}

	@Override
	public void debug(@Nullable String msg, @Nullable Throwable th)
	{
		if (isLevelEnabled(Level.DEBUG))
		{
			log(Level.DEBUG, msg, th);
		}
	}

	@Override
	public void info(@Nullable String message)
	{
		if (isLevelEnabled(Level.INFO))
		{
			log(Level.INFO, message, null);
		}
	}

	@Override
	public void info(@Nullable String format, @Nullable Object arg)
	{
		if (isLevelEnabled(Level.INFO))
		{
			FormattingTuple ft = MessageFormatter.format(format, arg);
			log(Level.INFO, ft.getMessage(), ft.getThrowable());
		}
	}

	@Override
	public void info(@Nullable String format, @Nullable Object arg1, @Nullable Object arg2)
	{
		if (isLevelEnabled(Level.INFO))
		{
			FormattingTuple ft = MessageFormatter.format(format, arg1, arg2);
			log(Level.INFO, ft.getMessage(), ft.getThrowable());
		}
	}

	@Override
	public void info(@Nullable String format, Object... arguments)
	{
		if (isLevelEnabled(Level.INFO))
		{
			FormattingTuple ft = MessageFormatter.arrayFormat(format, arguments);
			log(Level.INFO, ft.getMessage(), ft.getThrowable());
		}
	}

	@Override
	public void info(@Nullable String msg, @Nullable Throwable th)
	{
		if (isLevelEnabled(Level.INFO))
		{
			log(Level.INFO, msg, th);
		}
	}

	@Override
	public void warn(@Nullable String message)
	{
		if (isLevelEnabled(Level.WARN))
		{
			log(Level.WARN, message, null);
		}
	}

	@Override
	public void warn(@Nullable String format, @Nullable Object arg)
	{
		if (isLevelEnabled(Level.WARN))
		{
			FormattingTuple ft = MessageFormatter.format(format, arg);
			log(Level.WARN, ft.getMessage(), ft.getThrowable());
		}
	}

	@Override
	public void warn(@Nullable String format, @Nullable Object arg1, @Nullable Object arg2)
	{
		if (isLevelEnabled(Level.WARN))
		{
			FormattingTuple ft = MessageFormatter.format(format, arg1, arg2);
			log(Level.WARN, ft.getMessage(), ft.getThrowable());
		}
	}

	@Override
	public void warn(@Nullable String format, Object... arguments)
	{
		if (isLevelEnabled(Level.WARN))
		{
			FormattingTuple ft = MessageFormatter.arrayFormat(format, arguments);
			log(Level.WARN, ft.getMessage(), ft.getThrowable());
		}
	}

	@Override
	public void warn(@Nullable String msg, @Nullable Throwable th)
	{
		if (isLevelEnabled(Level.WARN))
		{
			log(Level.WARN, msg, th);
		}
	}

	@Override
	public void error(@Nullable String message)
	{
		if (isLevelEnabled(Level.ERROR))
		{
			log(Level.ERROR, message, null);
		}
	}

	@Override
	public void error(@Nullable String format, @Nullable Object arg)
	{
		if (isLevelEnabled(Level.ERROR))
		{
			FormattingTuple ft = MessageFormatter.format(format, arg);
			log(Level.ERROR, ft.getMessage(), ft.getThrowable());
		}

	}

	@Override
	public void error(@Nullable String format, @Nullable Object arg1, @Nullable Object arg2)
	{
		if (isLevelEnabled(Level.ERROR))
		{
			FormattingTuple ft = MessageFormatter.format(format, arg1, arg2);
			log(Level.ERROR, ft.getMessage(), ft.getThrowable());
		}
	}

	@Override
	public void error(@Nullable String format, Object... arguments)
	{
		if (isLevelEnabled(Level.ERROR))
		{
			FormattingTuple ft = MessageFormatter.arrayFormat(format, arguments);
			log(Level.ERROR, ft.getMessage(), ft.getThrowable());
		}
	}

	@Override
	public void error(@Nullable String msg, @Nullable Throwable th)
	{
		if (isLevelEnabled(Level.ERROR))
		{
			log(Level.ERROR, msg, th);
		}
	}

	@Override
	public void setLevel(Level level)
	{
		// A null level is rejected with IllegalArgumentException before the field is touched, so
		// the previous level stays in force.
		Preconditions.checkArgument(level != null, "level must not be null");
		// Only the numeric priority is kept, and all later filtering compares numbers rather than
		// enum constants.
		currentLevel = level.getPriority();
	}

	@Override
	public void enableStackTraces()
	{
		// This affects only calls that carry a throwable; the message line itself is written
		// either way.
		stacksDisabled = false;

	}

	@Override
	public void disableStackTraces()
	{
		stacksDisabled = true;
	}

	@Override
	public boolean isTraceEnabled()
	{
		// The isXxxEnabled methods use the same test as the logging methods, so a caller can guard
		// costly argument building and get the same answer the logging call would.
		return isLevelEnabled(Level.TRACE);
	}

	@Override
	public boolean isDebugEnabled()
	{
		return isLevelEnabled(Level.DEBUG);
	}

	@Override
	public boolean isInfoEnabled()
	{
		return isLevelEnabled(Level.INFO);
	}

	@Override
	public boolean isWarnEnabled()
	{
		return isLevelEnabled(Level.WARN);
	}

	@Override
	public boolean isErrorEnabled()
	{
		return isLevelEnabled(Level.ERROR);
	}

	/**
	 * Imlementaton for {@link #log(String, String)}. Implementation provide way to log for child class.
	 * 
	 * @param message log message
	 */
	protected abstract void doLog(String message);

	private void log(Level level, @Nullable String message, @Nullable Throwable th)
	{
		// The message line is written first, so doLog always receives a trace after the message it
		// belongs to.
		log(level.name(), message);
		if (!stacksDisabled && th != null)
		{
			// The 4 KB capacity is only an initial buffer size; StringWriter grows for longer
			// traces.
			StringWriter sw = new StringWriter(1024 * 4);
			th.printStackTrace(new PrintWriter(sw));
			// The whole multi-line trace goes to doLog as one call under the label "STACK", which
			// is padded like a level name.
			log("STACK", sw.toString());
		}
	}

	private void log(String level, @Nullable String message)
	{
		StringBuilder sb = new StringBuilder(80);
		sb.append("[").append(level);
		// Pads the bracketed prefix to seven characters so messages line up: "[WARN" has 5
		// characters and gets 2 spaces, "[ERROR" or "[STACK" has 6 and gets 1, giving "[WARN  ] x"
		// and "[ERROR ] x". A name longer than six letters makes spaceCount negative and the loop
		// adds nothing.
		int spaceCount = 7 - sb.length();
		for (int i = 0; i < spaceCount; ++i)
		{
			sb.append(" ");
		}
		// A null message becomes empty text, so the line holds only the bracketed level.
		sb.append("] ").append(message != null ? message : "");
		doLog(sb.toString());
	}

	private boolean isLevelEnabled(Level level)
	{
		// A level passes when its priority is at least currentLevel; with the default WARN
		// priority, only levels whose priority is not below WARN's are logged.
		return level.getPriority() >= currentLevel;
	}

}
