package com._1c.ring.framework.invoke;

import com._1c.ring.framework.definition.CommandFailedException;

/**
 * Runs the command of a request.
 */
public interface IRingExecutor
{
	/**
	 * Finds, prepares and runs the command of the request.
	 *
	 * @param request the request
	 * @return result of the command; to be closed after use
	 * @throws CommandFailedException if the command fails
	 * @throws CommandExecutionException if the command throws another exception
	 * @throws CommandRequestException if the request does not fit the command
	 * @throws RingExecutionException if the command cannot be prepared or run
	 */
	<R> IRingExecutionResult<R> executeCommand(RingExecutionRequest request)
			throws CommandFailedException, CommandExecutionException, CommandRequestException, RingExecutionException;
}
