package com._1c.ring.framework.registry;

import com.google.common.base.Preconditions;

import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * A component instance: its component type, its name, kept lower-case, and its directory.
 */
public final class Instance
{
	private final String component;
	private final String name;
	private final Path root;

	/**
	 * Constructor.
	 *
	 * @param component component type of the instance; may not be {@code null}
	 * @param name name of the instance, in any case; may not be {@code null}
	 * @param path directory of the instance; may not be {@code null}
	 */
	public Instance(String component, String name, String path)
	{
		Preconditions.checkArgument(component != null, "component must not be null");
		Preconditions.checkArgument(name != null, "name must not be null");
		Preconditions.checkArgument(path != null, "path must not be null");
		this.component = component;
		this.name = name.toLowerCase();
		this.root = Paths.get(path);
	}

	public String getComponent()
	{
		return component;
	}

	public String getName()
	{
		return name;
	}

	public Path getRoot()
	{
		return root;
	}
}
