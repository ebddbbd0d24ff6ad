/*
 * Stand-in for the maker's environment library (com._1c.chassis.gears.env), which no package registry serves.
 */
package com._1c.chassis.gears.env;

/**
 * Thrown when the architecture of the JVM is unknown.
 */
public class UnsupportedArchitectureException extends RuntimeException
{
	private final String architecture;

	/**
	 * @param architecture the name of the unknown architecture
	 */
	public UnsupportedArchitectureException(String architecture)
	{
		super("Unsupported architecture: " + architecture);
		this.architecture = architecture;
	}

	/**
	 * @return the name of the unknown architecture
	 */
	public String getArchitecture()
	{
		return architecture;
	}
}
