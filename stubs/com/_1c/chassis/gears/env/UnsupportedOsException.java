/*
 * Stand-in for the maker's environment library (com._1c.chassis.gears.env), which no package registry serves.
 */
package com._1c.chassis.gears.env;

/**
 * Thrown when the operating system is unknown.
 */
public class UnsupportedOsException extends RuntimeException
{
	/**
	 * @param os the name of the unknown operating system
	 */
	public UnsupportedOsException(String os)
	{
		super("Unsupported OS: " + os);
	}
}
