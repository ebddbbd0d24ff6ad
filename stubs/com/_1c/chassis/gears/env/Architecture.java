/*
 * Stand-in for the maker's environment library (com._1c.chassis.gears.env), which no package registry serves.
 */
package com._1c.chassis.gears.env;

/**
 * Processor architecture.
 */
public enum Architecture
{
	X86,
	X86_64;

	/**
	 * Finds the architecture by its name, ignoring case.
	 *
	 * @param name the name, {@code x86} or {@code x86_64}
	 * @return the architecture, or {@code null} if the name is unknown
	 */
	public static Architecture findByName(String name)
	{
		for (Architecture architecture : values())
		{
			if (architecture.name().equalsIgnoreCase(name))
			{
				return architecture;
			}
		}
		return null;
	}
}
