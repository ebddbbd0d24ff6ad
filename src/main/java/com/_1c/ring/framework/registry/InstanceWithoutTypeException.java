package com._1c.ring.framework.registry;

/**
 * Thrown when a component instance of the registry file has no type.
 */
public class InstanceWithoutTypeException extends InstanceRegistryException
{
	/**
	 * @param message the message
	 * @param instanceName name of the component instance, named in the message
	 */
	public InstanceWithoutTypeException(String message, String instanceName)
	{
		super(message);
	}
}
