package com._1c.ring.framework.registry;

/**
 * Thrown when the command registry file is not found.
 */
public class CommandRegistryConfigNotFoundException extends CommandRegistryException
{
	private final String file;

	public CommandRegistryConfigNotFoundException(String message, String file)
	{
		super(message);
		this.file = file;
	}

	/**
	 * @return the file that is not found
	 */
	public String getFile()
	{
		return file;
	}
}
