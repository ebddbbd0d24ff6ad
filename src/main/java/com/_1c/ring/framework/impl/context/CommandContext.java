package com._1c.ring.framework.impl.context;

import com._1c.ring.framework.context.ICommandContext;
import com._1c.ring.framework.context.ModuleContext;
import com._1c.ring.framework.definition.IModule;
import com._1c.ring.framework.definition.ISubsystem;
import com.google.common.base.Preconditions;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Implementation of command context.
 *
 */
public final class CommandContext implements ICommandContext
{

	private final ModuleContext moduleContext;
	private final IModule module;
	private ISubsystem subsystem;
	private Map<String, String> subsystemIds;

	/**
	 * Constructor.
	 * 
	 * @param moduleContext module context to be used; may not be {@code null}
	 * @param module module to be used; may not be {@code null}
	 */
	public CommandContext(ModuleContext moduleContext, IModule module)
	{
		Preconditions.checkArgument(moduleContext != null, "moduleContext must not be null");
		Preconditions.checkArgument(module != null, "module must not be null");
		this.moduleContext = moduleContext;
		this.module = module;
	}

	@Override
	@Nonnull
	public ModuleContext getModuleContext()
	{
		return moduleContext;
	}

	@Override
	@Nonnull
	public IModule getModule()
	{
		Preconditions.checkState(module != null, "module was not set"); //$NON-NLS-1$

		return module;
	}

	@Override
	@Nullable
	public ISubsystem getSubsystem()
	{
		return subsystem;
	}

	@Override
	@Nonnull
	public Map<String, String> getSubsystemIds()
	{
		if (subsystemIds == null)
		{
			subsystemIds = new HashMap<>();
		}
		return subsystemIds;
	}

	/**
	 * Sets subsystem.
	 * 
	 * @param subsystem subsystem
	 */
	public void setSubsystem(ISubsystem subsystem)
	{
		this.subsystem = subsystem;
	}

}
