package com._1c.ring.framework.registry;

/**
 * Thrown when the command registry holds a module twice.
 */
public class DuplicatedModuleException extends CommandRegistryException
{
	/**
	 * @param message the message
	 * @param moduleId the duplicated module, named in the message
	 */
	public DuplicatedModuleException(String message, ModuleId moduleId)
	{
		super(message);
	}
}
