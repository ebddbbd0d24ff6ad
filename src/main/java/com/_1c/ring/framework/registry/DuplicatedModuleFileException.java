package com._1c.ring.framework.registry;

/**
 * Thrown when the command registry names one file for two modules.
 */
public class DuplicatedModuleFileException extends CommandRegistryException
{
	/**
	 * @param message the message
	 * @param existing the module that names the file first, named in the message
	 * @param duplicate the module that names the file again, named in the message
	 */
	public DuplicatedModuleFileException(String message, ModuleId existing, ModuleId duplicate)
	{
		super(message);
	}
}
