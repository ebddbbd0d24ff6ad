package com._1c.ring.framework.context;

import com._1c.ring.framework.registry.ModuleId;
import com.google.common.base.Preconditions;

/**
 * Information about a loaded module.
 */
public final class ModuleContext
{
	private final ModuleId moduleId;
	private final boolean useNative;

	/**
	 * Constructor.
	 *
	 * @param moduleId ID of the module; may not be {@code null}
	 * @param useNative whether the module uses native code
	 */
	public ModuleContext(ModuleId moduleId, boolean useNative)
	{
		Preconditions.checkArgument(moduleId != null, "moduleId must not be null");
		this.moduleId = moduleId;
		this.useNative = useNative;
	}

	/**
	 * @return ID of the module
	 */
	public ModuleId getModuleId()
	{
		return moduleId;
	}

	/**
	 * @return whether the module uses native code
	 */
	public boolean isUseNative()
	{
		return useNative;
	}
}
