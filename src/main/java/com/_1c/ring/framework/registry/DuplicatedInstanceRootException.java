package com._1c.ring.framework.registry;

/**
 * Thrown when two component instances of the registry file have one directory.
 */
public class DuplicatedInstanceRootException extends InstanceRegistryException
{
	/**
	 * @param message the message
	 * @param instanceName name of the component instance that has the directory again, named in the message
	 * @param path the directory, named in the message
	 */
	public DuplicatedInstanceRootException(String message, String instanceName, String path)
	{
		super(message);
	}
}
