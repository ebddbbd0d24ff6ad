package com._1c.ring.framework.impl.registry;

import com._1c.ring.framework.context.ModuleContext;
import com._1c.ring.framework.definition.IModule;
import com._1c.ring.framework.registry.ModuleInstantiationException;

import java.io.IOException;

import javax.annotation.Nonnull;

/**
 * Instance of {@link IModule}.
 */
public interface IModuleInstance extends AutoCloseable {

    /**
     * Returns instance of module, may throw {@link ModuleInstantiationException}, if instance cannot be created.
     *
     * @return module instance
     */
    IModule getModule() throws ModuleInstantiationException;

    /**
     * Returns information about concrete instance of module. Context contains different data, which formed
     * during {@link IModuleLoader#loadModule(ModuleId, URI)} method execution.
     *
     * @return module instance information
     */
    @Nonnull
    ModuleContext getModuleContext();

    /**
     * Closes module instance.
     *
     * @throws IOException on error
     */
    @Override
    void close() throws IOException;

}
