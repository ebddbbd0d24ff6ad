package com._1c.ring.framework.registry;

/**
 * Thrown when a removed component instance is not registered.
 */
public class InstanceNotExistException extends InstanceRegistryException
{
	public InstanceNotExistException(String message)
	{
		super(message);
	}
}
