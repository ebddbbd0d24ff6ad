package com._1c.ring.framework.registry;

/**
 * Thrown when the command registry cannot be read or searched.
 */
public class CommandRegistryException extends RuntimeException
{
	public CommandRegistryException(String message)
	{
		super(message);
	}
}
