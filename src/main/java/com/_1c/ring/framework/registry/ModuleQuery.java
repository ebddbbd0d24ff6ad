package com._1c.ring.framework.registry;

import com._1c.chassis.gears.env.Architecture;
import com.google.common.base.Joiner;
import com.google.common.base.Preconditions;

import javax.annotation.Nullable;

/**
 * Query for a module: its name, and its version and architecture where they matter.
 */
public final class ModuleQuery
{
	private final String name;
	private final Version version;
	private final Architecture architecture;

	/**
	 * Constructor.
	 *
	 * @param name name of the module; may not be {@code null}
	 * @param version version of the module, or {@code null} for the only registered one
	 * @param architecture architecture of the module, or {@code null} for the only registered one
	 */
	public ModuleQuery(String name, @Nullable Version version, @Nullable Architecture architecture)
	{
		Preconditions.checkArgument(name != null, "name must not be null");
		this.name = name;
		this.version = version;
		this.architecture = architecture;
	}

	public String getName()
	{
		return name;
	}

	@Nullable
	public Version getVersion()
	{
		return version;
	}

	@Nullable
	public Architecture getArchitecture()
	{
		return architecture;
	}

	@Override
	public String toString()
	{
		return Joiner.on(' ').skipNulls().join(name, version, architecture);
	}
}
