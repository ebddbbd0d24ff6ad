package com._1c.ring.framework.registry;

/**
 * Thrown when the command registry file has an invalid format.
 */
public class CommandRegistryFormatException extends CommandRegistryException
{
	public CommandRegistryFormatException(String message)
	{
		super(message);
	}
}
