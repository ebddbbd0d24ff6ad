package com._1c.ring.framework.impl.registry;

import com._1c.ring.framework.registry.ModuleId;

import java.net.URI;

import javax.annotation.Nonnull;

/**
 * Interface of objects able to load module and its dependencies for further execution.
 */
public interface IModuleLoader {

    /**
     * Loads module with specified ID from specified URI and return module instance.
     *
     * @param moduleId module ID
     * @param location module location URI
     * @return module instance
     */
    @Nonnull
    IModuleInstance loadModule(ModuleId moduleId, URI location) throws ModuleLoadException;

}
