package com._1c.ring.framework.registry;

/**
 * Thrown when the component instance registry file cannot be read.
 */
public class InstanceRegistryReadException extends InstanceRegistryException
{
	public InstanceRegistryReadException(String message)
	{
		super(message);
	}
}
