package com._1c.ring.framework.registry;

/**
 * Thrown when an added component instance is already registered.
 */
public class InstanceAlreadyExistsException extends InstanceRegistryException
{
	public InstanceAlreadyExistsException(String message)
	{
		super(message);
	}
}
