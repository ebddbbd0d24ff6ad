package com._1c.ring.framework.registry;

import java.nio.file.Path;

/**
 * Thrown when the component instance registry file cannot be written.
 */
public class CantWriteInstanceRegistryFileException extends InstanceRegistryStoreException
{
	/**
	 * @param message the message
	 * @param file the file that cannot be written, named in the message
	 */
	public CantWriteInstanceRegistryFileException(String message, Path file)
	{
		super(message);
	}
}
