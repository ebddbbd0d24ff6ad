package com._1c.ring.framework.registry;

/**
 * Thrown when the command registry names one file for two modules.
 */
public class DuplicatedModuleFileException extends CommandRegistryException
{
	private final ModuleId existing;
	private final ModuleId duplicate;

	public DuplicatedModuleFileException(String message, ModuleId existing, ModuleId duplicate)
	{
		super(message);
		this.existing = existing;
		this.duplicate = duplicate;
	}

	/**
	 * @return the module that names the file first
	 */
	public ModuleId getExisting()
	{
		return existing;
	}

	/**
	 * @return the module that names the file again
	 */
	public ModuleId getDuplicate()
	{
		return duplicate;
	}
}
