/*
 * Holds a hand-built command tree for the tests: command classes and their settings, each keyed by
 * command name, plus child subsystems keyed by their names. command() fills the first two maps
 * together, while subsystems are put straight into the public map. The nested Subsystem adds a
 * name, an optional ID parameter, and the help text and hidden flag that the validators read.
 */
package com._1c.ring.framework.impl;

import com._1c.ring.framework.definition.CommandSettings;
import com._1c.ring.framework.definition.ICommand;
import com._1c.ring.framework.definition.ICommandsContainer;
import com._1c.ring.framework.definition.ISubsystem;
import com._1c.ring.framework.definition.SubsystemHelp;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * Commands and subsystems by name, as {@link TestModule} and its subsystems hold them.
 */
public abstract class TestContainer implements ICommandsContainer
{
	/**
	 * Public and live: the getters hand out these very maps, so a test that edits them changes
	 * what the framework sees. TreeMap keeps the names sorted.
	 */
	public final SortedMap<String, Class<? extends ICommand<?>>> commands = new TreeMap<>();
	public final Map<String, CommandSettings> settings = new HashMap<>();
	public final SortedMap<String, ISubsystem> subsystems = new TreeMap<>();

	public void command(String name, Class<? extends ICommand<?>> command, boolean subsystemIdRequired)
	{
		commands.put(name, command);
		// A repeated name replaces both the class and the settings. The second settings flag is
		// always false here, so a test must overwrite the entry to turn it on.
		settings.put(name, new CommandSettings(subsystemIdRequired, false));
	}

	@Override
	public Class<? extends ICommand<?>> getCommand(String commandName)
	{
		// Map.get gives null for a name that is not registered.
		return commands.get(commandName);
	}

	@Override
	public CommandSettings getCommandSettings(String commandName)
	{
		return settings.get(commandName);
	}

	@Override
	public SortedMap<String, ISubsystem> getSubsystems()
	{
		return subsystems;
	}

	@Override
	public ISubsystem getSubsystem(String name)
	{
		return subsystems.get(name);
	}

	@Override
	public boolean isIncomplete()
	{
		// Only commands registered directly count, so a container that holds nothing but
		// subsystems is still incomplete.
		return commands.isEmpty();
	}

	/** A subsystem; one with an ID parameter needs its own ID. */
	public static class Subsystem extends TestContainer implements ISubsystem
	{
		private final String name;
		private final String idParam;
		public boolean hidden;
		/**
		 * Turned into a new SubsystemHelp on every getHelp() call; a test may set it to null to
		 * leave the ID without help.
		 */
		public String idDescription = "The ID.";

		public Subsystem(String name, String idParam)
		{
			this.name = name;
			this.idParam = idParam;
		}

		@Override
		public SortedMap<String, Class<? extends ICommand<?>>> getCommands()
		{
			return commands;
		}

		@Override
		public String getName()
		{
			return name;
		}

		@Override
		public boolean isHidden()
		{
			return hidden;
		}

		@Override
		public String getIdParam()
		{
			return idParam;
		}

		@Override
		public SubsystemHelp getHelp()
		{
			return new SubsystemHelp(idDescription);
		}

		@Override
		public List<ISubsystem> getIdDependentSystems()
		{
			// With an ID parameter the subsystem lists itself as the only ID-dependent system;
			// with a null one the list is empty.
			return idParam == null ? Collections.emptyList() : Collections.singletonList(this);
		}
	}
}
