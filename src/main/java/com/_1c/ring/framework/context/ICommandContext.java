package com._1c.ring.framework.context;

import com._1c.ring.framework.definition.IModule;
import com._1c.ring.framework.definition.ISubsystem;

import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Context of a running command: its module and the subsystem it belongs to.
 */
public interface ICommandContext
{
	/**
	 * @return context of the command's module
	 */
	@Nonnull
	ModuleContext getModuleContext();

	/**
	 * @return the command's module
	 */
	@Nonnull
	IModule getModule();

	/**
	 * @return the command's subsystem, or {@code null} if the command belongs to the module itself
	 */
	@Nullable
	ISubsystem getSubsystem();

	/**
	 * @return IDs given in the request, by subsystem name
	 */
	@Nonnull
	Map<String, String> getSubsystemIds();
}
