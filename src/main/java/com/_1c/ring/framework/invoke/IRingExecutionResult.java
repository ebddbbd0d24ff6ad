package com._1c.ring.framework.invoke;

import java.util.List;
import java.util.Optional;

import javax.annotation.Nonnull;

/**
 * Result of a command; closing it closes the module of the command.
 *
 * @param <T> type of the returned value
 */
public interface IRingExecutionResult<T> extends AutoCloseable
{
	/**
	 * @return value returned by the command
	 */
	@Nonnull
	Optional<T> returnValue();

	/**
	 * @return lines of the returned value's text, none if the command returned nothing
	 */
	@Nonnull
	List<String> toConsoleOutput();

	@Override
	void close() throws RingExecutionException;
}
