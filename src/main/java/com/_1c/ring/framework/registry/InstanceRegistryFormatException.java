package com._1c.ring.framework.registry;

/**
 * Thrown when the component instance registry file has an invalid format.
 */
public class InstanceRegistryFormatException extends InstanceRegistryException
{
	public InstanceRegistryFormatException(String message)
	{
		super(message);
	}
}
