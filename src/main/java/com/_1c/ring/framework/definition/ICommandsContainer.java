package com._1c.ring.framework.definition;

import java.util.SortedMap;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * What holds commands and subsystems: a module or a subsystem.
 */
public interface ICommandsContainer
{
	/**
	 * @param commandName name of the command
	 * @return class of the command, or {@code null} if there is no such command
	 */
	@Nullable
	Class<? extends ICommand<?>> getCommand(String commandName);

	/**
	 * @param commandName name of the command
	 * @return settings of the command, or {@code null} if there is no such command
	 */
	@Nullable
	CommandSettings getCommandSettings(String commandName);

	/**
	 * @return subsystems by name
	 */
	@Nonnull
	SortedMap<String, ISubsystem> getSubsystems();

	/**
	 * @param name name of the subsystem
	 * @return the subsystem, or {@code null} if there is no such subsystem
	 */
	@Nullable
	ISubsystem getSubsystem(String name);

	/**
	 * @return whether the container holds no commands
	 */
	boolean isIncomplete();
}
