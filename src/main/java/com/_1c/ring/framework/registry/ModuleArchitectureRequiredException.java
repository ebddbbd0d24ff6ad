package com._1c.ring.framework.registry;

/**
 * Thrown when the query names no architecture and several are registered.
 */
public class ModuleArchitectureRequiredException extends ModuleLookupException
{
	public ModuleArchitectureRequiredException(String message)
	{
		super(message);
	}
}
