package com._1c.ring.framework.registry;

/**
 * Thrown when the queried version of a module is not registered.
 */
public class ModuleVersionNotRegisteredException extends ModuleLookupException
{
	public ModuleVersionNotRegisteredException(String message)
	{
		super(message);
	}
}
