package com._1c.ring.framework.registry;

/**
 * Thrown when the queried architecture of a module is not registered.
 */
public class ModuleArchitectureNotRegisteredException extends ModuleLookupException
{
	public ModuleArchitectureNotRegisteredException(String message)
	{
		super(message);
	}
}
