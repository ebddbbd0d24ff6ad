package com._1c.ring.framework.registry;

/**
 * Thrown when the query names no version and several are registered.
 */
public class ModuleVersionRequiredException extends ModuleLookupException
{
	public ModuleVersionRequiredException(String message)
	{
		super(message);
	}
}
