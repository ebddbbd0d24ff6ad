package com._1c.ring.framework.registry;

/**
 * Thrown when the component instance registry cannot be read, changed or written.
 */
public class InstanceRegistryException extends RuntimeException
{
	public InstanceRegistryException(String message)
	{
		super(message);
	}
}
