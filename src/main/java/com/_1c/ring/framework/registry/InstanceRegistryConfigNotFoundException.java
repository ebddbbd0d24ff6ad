package com._1c.ring.framework.registry;

/**
 * Thrown when the component instance registry file is not found.
 */
public class InstanceRegistryConfigNotFoundException extends InstanceRegistryException
{
	/**
	 * @param message the message
	 * @param file the file that is not found, named in the message
	 */
	public InstanceRegistryConfigNotFoundException(String message, String file)
	{
		super(message);
	}
}
