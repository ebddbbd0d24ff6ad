package com._1c.ring.framework.registry;

/**
 * Thrown when the component instance registry cannot be written.
 */
public class InstanceRegistryStoreException extends InstanceRegistryException
{
	public InstanceRegistryStoreException(String message)
	{
		super(message);
	}
}
