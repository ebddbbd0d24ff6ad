package com._1c.ring.framework.registry;

/**
 * Thrown when the module class of a module jar cannot be instantiated.
 */
public class ModuleInstantiationException extends RuntimeException
{
	/**
	 * @param cause the cause
	 * @param moduleName name of the module
	 * @param moduleClass class of the module
	 */
	public ModuleInstantiationException(Throwable cause, String moduleName, Class<?> moduleClass)
	{
		super(IMessagesList.Messages.cannotInstantiateModule(moduleName, moduleClass.getName(), cause.toString()),
				cause);
	}
}
