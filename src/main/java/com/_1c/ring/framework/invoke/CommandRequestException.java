package com._1c.ring.framework.invoke;

/**
 * Thrown when a request does not fit its command.
 */
public class CommandRequestException extends RuntimeException
{
	public CommandRequestException(String message)
	{
		super(message);
	}

	public CommandRequestException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
