/*
 * Stand-in for the maker's environment library (com._1c.chassis.gears.env), which no package registry serves.
 */
package com._1c.chassis.gears.env;

/**
 * {@link IEnvironment} of the running JVM: its system properties and environment variables.
 */
public class JavaEnvironment implements IEnvironment
{
	@Override
	public Architecture getArchitecture()
	{
		String arch = System.getProperty("os.arch");
		switch (arch)
		{
			case "x86":
			case "i386":
			case "i486":
			case "i586":
			case "i686":
				return Architecture.X86;
			case "amd64":
			case "x86_64":
				return Architecture.X86_64;
			default:
				throw new UnsupportedArchitectureException(arch);
		}
	}

	@Override
	public OsType getOsType()
	{
		String os = System.getProperty("os.name");
		if (os.startsWith("Windows"))
		{
			return OsType.WINDOWS;
		}
		if (os.startsWith("Linux"))
		{
			return OsType.LINUX;
		}
		if (os.startsWith("Mac"))
		{
			return OsType.MAC_OS;
		}
		throw new UnsupportedOsException(os);
	}

	@Override
	public String getEnv(String name)
	{
		return System.getenv(name);
	}
}
