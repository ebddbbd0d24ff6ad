package com._1c.ring.framework.registry;

/**
 * Thrown when a module query does not lead to one registered module.
 */
public class ModuleLookupException extends CommandRegistryException
{
	/**
	 * Only a message is passed on; no cause is kept.
	 */
	public ModuleLookupException(String message)
	{
		super(message);
	}
}
