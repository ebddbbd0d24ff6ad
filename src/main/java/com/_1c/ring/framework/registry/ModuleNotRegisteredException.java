package com._1c.ring.framework.registry;

/**
 * Thrown when no module of the queried name is registered.
 */
public class ModuleNotRegisteredException extends ModuleLookupException
{
	public ModuleNotRegisteredException(String message)
	{
		super(message);
	}
}
