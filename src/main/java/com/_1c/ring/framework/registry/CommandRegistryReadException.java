package com._1c.ring.framework.registry;

/**
 * Thrown when the command registry file cannot be read.
 */
public class CommandRegistryReadException extends CommandRegistryException
{
	public CommandRegistryReadException(String message)
	{
		super(message);
	}
}
