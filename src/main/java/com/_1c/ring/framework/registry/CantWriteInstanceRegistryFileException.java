package com._1c.ring.framework.registry;

import java.nio.file.Path;

/**
 * Thrown when the component instance registry file cannot be written.
 */
public class CantWriteInstanceRegistryFileException extends InstanceRegistryStoreException
{
	private final Path file;

	public CantWriteInstanceRegistryFileException(String message, Path file)
	{
		super(message);
		this.file = file;
	}

	/**
	 * @return the file that cannot be written
	 */
	public Path getFile()
	{
		return file;
	}
}
