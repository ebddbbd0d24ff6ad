package com._1c.ring.framework.registry;

/**
 * Thrown when the command registry holds a module twice.
 */
public class DuplicatedModuleException extends CommandRegistryException
{
	private final ModuleId moduleId;

	public DuplicatedModuleException(String message, ModuleId moduleId)
	{
		super(message);
		this.moduleId = moduleId;
	}

	/**
	 * @return the duplicated module
	 */
	public ModuleId getModuleId()
	{
		return moduleId;
	}
}
