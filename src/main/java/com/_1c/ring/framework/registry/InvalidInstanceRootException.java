package com._1c.ring.framework.registry;

/**
 * Thrown for an invalid component instance directory.
 */
public class InvalidInstanceRootException extends InstanceRegistryException
{
	public InvalidInstanceRootException(String message)
	{
		super(message);
	}
}
