package com._1c.ring.framework.registry;

/**
 * Thrown for an invalid component instance name.
 */
public class InvalidInstanceNameException extends InstanceRegistryException
{
	public InvalidInstanceNameException(String message)
	{
		super(message);
	}
}
