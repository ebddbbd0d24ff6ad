package com._1c.ring.framework.registry;

import javax.annotation.Nullable;

/**
 * Registry of the component instances.
 */
public interface IInstanceRegistry
{
	/**
	 * @param name name of the instance, in any case
	 * @return the instance, or {@code null} if it is not registered
	 */
	@Nullable
	Instance findByName(String name);
}
