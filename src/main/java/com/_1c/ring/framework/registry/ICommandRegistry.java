package com._1c.ring.framework.registry;

import java.net.URI;

import javax.annotation.Nonnull;

/**
 * Registry of the modules and their files.
 */
public interface ICommandRegistry
{
	/**
	 * Finds the one registered module that fits the query.
	 *
	 * @param module the query
	 * @return ID of the module
	 * @throws ModuleLookupException if no module or several modules fit the query
	 */
	@Nonnull
	ModuleId findModule(ModuleQuery module) throws ModuleLookupException;

	/**
	 * @param module ID of a registered module
	 * @return location of the module file
	 * @throws ModuleLookupException if the module is not registered
	 */
	@Nonnull
	URI getModuleSource(ModuleId module) throws ModuleLookupException;
}
