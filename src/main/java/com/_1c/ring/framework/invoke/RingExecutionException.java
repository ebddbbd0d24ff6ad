package com._1c.ring.framework.invoke;

/**
 * Thrown when a command cannot be prepared or run.
 */
public class RingExecutionException extends RuntimeException
{
	public RingExecutionException(String message)
	{
		super(message);
	}

	public RingExecutionException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
