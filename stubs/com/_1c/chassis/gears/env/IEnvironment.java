/*
 * Stand-in for the maker's environment library (com._1c.chassis.gears.env), which no package registry serves.
 */
package com._1c.chassis.gears.env;

/**
 * The environment the program runs in.
 */
public interface IEnvironment
{
	/**
	 * @return the architecture of the JVM
	 * @throws UnsupportedArchitectureException if the architecture is unknown
	 */
	Architecture getArchitecture();

	/**
	 * @return the operating system type
	 * @throws UnsupportedOsException if the operating system is unknown
	 */
	OsType getOsType();

	/**
	 * @param name the name of an environment variable
	 * @return the value of the variable, or {@code null} if it is not set
	 */
	String getEnv(String name);
}
