package com._1c.ring.framework.definition;

/**
 * Settings of a command in its module or subsystem.
 */
public final class CommandSettings
{
	private final boolean subsystemIdRequired;
	private final boolean hidden;

	/**
	 * Constructor.
	 *
	 * @param subsystemIdRequired whether the command needs the IDs of its subsystems
	 * @param hidden whether the command is left out of the help
	 */
	public CommandSettings(boolean subsystemIdRequired, boolean hidden)
	{
		this.subsystemIdRequired = subsystemIdRequired;
		this.hidden = hidden;
	}

	/**
	 * @return whether the command needs the IDs of its subsystems
	 */
	public boolean isSubsystemIdRequired()
	{
		return subsystemIdRequired;
	}

	/**
	 * @return whether the command is left out of the help
	 */
	public boolean isHidden()
	{
		return hidden;
	}
}
