package com._1c.ring.framework.registry;

/**
 * Thrown when the component instance registry file is not found.
 */
public class InstanceRegistryConfigNotFoundException extends InstanceRegistryException
{
	private final String file;

	public InstanceRegistryConfigNotFoundException(String message, String file)
	{
		super(message);
		this.file = file;
	}

	/**
	 * @return the file that is not found
	 */
	public String getFile()
	{
		return file;
	}
}
