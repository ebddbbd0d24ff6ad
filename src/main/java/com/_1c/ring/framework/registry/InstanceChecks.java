package com._1c.ring.framework.registry;

import java.nio.file.InvalidPathException;
import java.nio.file.Paths;
import java.util.regex.Pattern;

import javax.annotation.Nullable;

/**
 * Rules for the names and directories of component instances.
 */
public final class InstanceChecks
{
	private static final Pattern NAME = Pattern.compile("[a-zA-Z][a-zA-Z0-9_-]*");

	private InstanceChecks()
	{
	}

	/**
	 * Checks that the name starts with a letter and holds letters, digits, "-" and "_".
	 *
	 * @param name the name
	 * @throws InvalidInstanceNameException if the name is invalid
	 */
	public static void checkInstanceName(String name) throws InvalidInstanceNameException
	{
		if (!NAME.matcher(name).matches())
		{
			throw new InvalidInstanceNameException(IMessagesList.Messages.invalidInstanceName(name));
		}
	}

	/**
	 * Checks that the directory is given and is a valid path.
	 *
	 * @param instance name of the instance
	 * @param path the directory
	 * @throws InvalidInstanceRootException if the directory is invalid
	 */
	public static void checkInstanceRoot(String instance, @Nullable String path) throws InvalidInstanceRootException
	{
		if (path == null || path.trim().isEmpty())
		{
			throw new InvalidInstanceRootException(IMessagesList.Messages.invalidInstanceRoot(instance, path));
		}
		try
		{
			Paths.get(path);
		}
		catch (InvalidPathException ex)
		{
			throw new InvalidInstanceRootException(IMessagesList.Messages.invalidInstanceRoot(instance, path));
		}
	}
}
