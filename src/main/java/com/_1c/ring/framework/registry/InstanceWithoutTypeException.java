package com._1c.ring.framework.registry;

/**
 * Thrown when a component instance of the registry file has no type.
 */
public class InstanceWithoutTypeException extends InstanceRegistryException
{
	private final String instanceName;

	public InstanceWithoutTypeException(String message, String instanceName)
	{
		super(message);
		this.instanceName = instanceName;
	}

	/**
	 * @return name of the component instance
	 */
	public String getInstanceName()
	{
		return instanceName;
	}
}
