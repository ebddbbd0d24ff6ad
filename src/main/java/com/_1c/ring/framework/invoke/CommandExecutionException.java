package com._1c.ring.framework.invoke;

/**
 * Thrown when a command throws an exception other than {@link com._1c.ring.framework.definition.CommandFailedException}.
 */
public class CommandExecutionException extends RuntimeException
{
	public CommandExecutionException(Throwable cause)
	{
		super(cause);
	}
}
