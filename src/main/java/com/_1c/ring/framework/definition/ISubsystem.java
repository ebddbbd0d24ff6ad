package com._1c.ring.framework.definition;

import java.util.List;
import java.util.SortedMap;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * A subsystem: a named group of commands and subsystems of a module.
 */
public interface ISubsystem extends ICommandsContainer
{
	/**
	 * @return command classes by name
	 */
	@Nonnull
	SortedMap<String, Class<? extends ICommand<?>>> getCommands();

	/**
	 * @return name of the subsystem
	 */
	@Nonnull
	String getName();

	/**
	 * @return whether the subsystem is left out of the help
	 */
	boolean isHidden();

	/**
	 * @return name of the ID parameter of the subsystem, or {@code null} if it takes no ID
	 */
	@Nullable
	String getIdParam();

	/**
	 * @return help of the subsystem
	 */
	@Nonnull
	SubsystemHelp getHelp();

	/**
	 * @return subsystems whose ID the commands of this subsystem need
	 */
	@Nonnull
	List<ISubsystem> getIdDependentSystems();
}
