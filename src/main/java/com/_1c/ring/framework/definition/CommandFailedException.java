package com._1c.ring.framework.definition;

/**
 * Thrown by a command that fails.
 */
public class CommandFailedException extends RuntimeException
{
	/**
	 * @param message reason of the failure
	 */
	public CommandFailedException(String message)
	{
		super(message);
	}
}
