package com._1c.ring.framework.invoke;

import com._1c.ring.framework.context.IFrameworkLogger;
import com._1c.ring.framework.registry.ModuleQuery;
import com.google.common.base.Preconditions;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Request to run a command of a module, made by the host.
 */
public final class RingExecutionRequest
{
	private final ModuleQuery module;
	private final String command;
	private List<String> subsystems = Collections.emptyList();
	private Map<String, String> subsystemIds = Collections.emptyMap();
	private String instance;
	private IFrameworkLogger logger;
	private Map<String, ?> namedParams;
	private List<?> positionalParams;
	private Object[] arrayParam;

	/**
	 * Constructor.
	 *
	 * @param module the module; may not be {@code null}
	 * @param command name of the command; may not be {@code null}
	 */
	public RingExecutionRequest(ModuleQuery module, String command)
	{
		Preconditions.checkArgument(module != null, "module must not be null");
		Preconditions.checkArgument(command != null, "command must not be null");
		this.module = module;
		this.command = command;
	}

	@Nonnull
	public ModuleQuery getModule()
	{
		return module;
	}

	@Nonnull
	public String getCommand()
	{
		return command;
	}

	/**
	 * @return names of the nested subsystems of the command, empty for a command of the module itself
	 */
	@Nonnull
	public List<String> getSubsystems()
	{
		return subsystems;
	}

	public void setSubsystems(List<String> subsystems)
	{
		Preconditions.checkArgument(subsystems != null, "subsystems must not be null");
		this.subsystems = subsystems;
	}

	/**
	 * @return IDs by subsystem name
	 */
	@Nonnull
	public Map<String, String> getSubsystemIds()
	{
		return subsystemIds;
	}

	public void setSubsystemIds(Map<String, String> subsystemIds)
	{
		Preconditions.checkArgument(subsystemIds != null, "subsystemIds must not be null");
		this.subsystemIds = subsystemIds;
	}

	/**
	 * @return name of the component instance
	 */
	@Nullable
	public String getInstance()
	{
		return instance;
	}

	public void setInstance(@Nullable String instance)
	{
		this.instance = instance;
	}

	/**
	 * @return logger for the command, or {@code null} for the framework's own
	 */
	@Nullable
	public IFrameworkLogger getLogger()
	{
		return logger;
	}

	public void setLogger(@Nullable IFrameworkLogger logger)
	{
		this.logger = logger;
	}

	@Nullable
	public Map<String, ?> getNamedParams()
	{
		return namedParams;
	}

	public void setNamedParams(@Nullable Map<String, ?> namedParams)
	{
		this.namedParams = namedParams;
	}

	@Nullable
	public List<?> getPositionalParams()
	{
		return positionalParams;
	}

	public void setPositionalParams(@Nullable List<?> positionalParams)
	{
		this.positionalParams = positionalParams;
	}

	@Nullable
	public Object[] getArrayParam()
	{
		return arrayParam;
	}

	public void setArrayParam(@Nullable Object[] arrayParam)
	{
		this.arrayParam = arrayParam;
	}
}
