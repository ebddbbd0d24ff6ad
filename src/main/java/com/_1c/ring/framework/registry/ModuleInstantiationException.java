package com._1c.ring.framework.registry;

/**
 * Thrown when the module class of a module jar cannot be instantiated.
 */
public class ModuleInstantiationException extends RuntimeException
{
	private final String moduleName;
	private final Class<?> moduleClass;

	public ModuleInstantiationException(Throwable cause, String moduleName, Class<?> moduleClass)
	{
		super(IMessagesList.Messages.cannotInstantiateModule(moduleName, moduleClass.getName(), cause.toString()),
				cause);
		this.moduleName = moduleName;
		this.moduleClass = moduleClass;
	}

	/**
	 * @return name of the module
	 */
	public String getModuleName()
	{
		return moduleName;
	}

	/**
	 * @return class of the module
	 */
	public Class<?> getModuleClass()
	{
		return moduleClass;
	}
}
