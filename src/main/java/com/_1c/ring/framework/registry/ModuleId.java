package com._1c.ring.framework.registry;

import com._1c.chassis.gears.env.Architecture;
import com.google.common.base.Joiner;
import com.google.common.base.Preconditions;

import java.util.Objects;

/**
 * ID of a registered module: its name, version and architecture.
 */
public final class ModuleId
{
	private final String name;
	private final Version version;
	private final Architecture architecture;

	/**
	 * Constructor.
	 *
	 * @param name name of the module; may not be {@code null}
	 * @param version version of the module; may not be {@code null}
	 * @param architecture architecture of the module; may not be {@code null}
	 */
	public ModuleId(String name, Version version, Architecture architecture)
	{
		Preconditions.checkArgument(name != null, "name must not be null");
		Preconditions.checkArgument(version != null, "version must not be null");
		Preconditions.checkArgument(architecture != null, "architecture must not be null");
		this.name = name;
		this.version = version;
		this.architecture = architecture;
	}

	public String getName()
	{
		return name;
	}

	public Version getVersion()
	{
		return version;
	}

	public Architecture getArchitecture()
	{
		return architecture;
	}

	@Override
	public boolean equals(Object obj)
	{
		if (!(obj instanceof ModuleId))
		{
			return false;
		}
		ModuleId other = (ModuleId) obj;
		return name.equals(other.name) && version.equals(other.version) && architecture == other.architecture;
	}

	@Override
	public int hashCode()
	{
		return Objects.hash(name, version, architecture);
	}

	@Override
	public String toString()
	{
		return Joiner.on(' ').join(name, version, architecture);
	}
}
