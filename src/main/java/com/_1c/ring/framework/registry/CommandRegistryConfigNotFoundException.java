package com._1c.ring.framework.registry;

/**
 * Thrown when the command registry file is not found.
 */
public class CommandRegistryConfigNotFoundException extends CommandRegistryException
{
	/**
	 * @param message the message
	 * @param file the file that is not found, named in the message
	 */
	public CommandRegistryConfigNotFoundException(String message, String file)
	{
		super(message);
	}
}
