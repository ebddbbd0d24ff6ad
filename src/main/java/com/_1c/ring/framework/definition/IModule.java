package com._1c.ring.framework.definition;

import java.util.List;

import javax.annotation.Nullable;

/**
 * A module: the commands and subsystems of a module jar, named by its manifest.
 */
public interface IModule extends ICommandsContainer
{
	/**
	 * @return whether the commands work on a component instance
	 */
	boolean isApplicationModule();

	/**
	 * @return component type of the instances the module works on
	 */
	@Nullable
	String getApplicationType();

	/**
	 * @return name of the application
	 */
	@Nullable
	String getApplicationName();

	/**
	 * @return short description of the module
	 */
	@Nullable
	String getShortDescription();

	/**
	 * @return detailed description of the module
	 */
	@Nullable
	String getDetailedDescription();

	/**
	 * @param path names of the nested subsystems
	 * @return the subsystem, or {@code null} if there is no such subsystem
	 */
	@Nullable
	ISubsystem getSubsystem(String... path);

	/**
	 * @param path names of the nested subsystems
	 * @return the subsystem, or {@code null} if there is no such subsystem
	 */
	@Nullable
	ISubsystem getSubsystem(List<String> path);
}
