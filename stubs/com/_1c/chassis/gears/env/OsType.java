/*
 * Stand-in for the maker's environment library (com._1c.chassis.gears.env), which no package registry serves.
 */
package com._1c.chassis.gears.env;

/**
 * Operating system type.
 */
public enum OsType
{
	WINDOWS,
	LINUX,
	MAC_OS
}
