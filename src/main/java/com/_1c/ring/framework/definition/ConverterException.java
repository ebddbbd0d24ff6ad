package com._1c.ring.framework.definition;

/**
 * Thrown by a {@link IParameterConverter} for a text it cannot convert.
 */
public class ConverterException extends RuntimeException
{
	/**
	 * @param message reason
	 */
	public ConverterException(String message)
	{
		super(message);
	}

	/**
	 * @param message reason
	 * @param cause cause
	 */
	public ConverterException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
