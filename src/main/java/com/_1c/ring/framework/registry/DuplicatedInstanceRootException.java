package com._1c.ring.framework.registry;

/**
 * Thrown when two component instances of the registry file have one directory.
 */
public class DuplicatedInstanceRootException extends InstanceRegistryException
{
	private final String instanceName;
	private final String path;

	public DuplicatedInstanceRootException(String message, String instanceName, String path)
	{
		super(message);
		this.instanceName = instanceName;
		this.path = path;
	}

	/**
	 * @return name of the component instance that has the directory again
	 */
	public String getInstanceName()
	{
		return instanceName;
	}

	/**
	 * @return the directory
	 */
	public String getPath()
	{
		return path;
	}
}
