package com._1c.ring.framework.definition;

import java.util.Optional;

import javax.annotation.Nullable;

/**
 * A command of a module. Its parameters are fields marked with {@link NamedParam}, {@link PositionalParam} or
 * {@link ArrayParam}; its services are injected into fields marked with {@code javax.inject.Inject}.
 *
 * @param <R> type of the result
 */
public interface ICommand<R>
{
	/**
	 * Runs the command.
	 *
	 * @return result of the command
	 * @throws CommandFailedException if the command fails
	 */
	Optional<R> execute() throws CommandFailedException;

	/**
	 * @return description of the command
	 */
	@Nullable
	String getDescription();

	/**
	 * @param name name or help alias of the parameter
	 * @return description of the parameter
	 */
	@Nullable
	String getParameterDescription(String name);
}
