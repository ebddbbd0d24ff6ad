package com._1c.ring.framework.registry;

/**
 * Thrown for a text that is not a version.
 */
public class VersionFormatException extends RuntimeException
{
	public VersionFormatException(String message)
	{
		super(message);
	}
}
