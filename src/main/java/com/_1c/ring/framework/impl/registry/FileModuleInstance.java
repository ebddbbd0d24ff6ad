/*
 * Wraps a module class already loaded from a jar, together with its class loader and module
 * context. The first getModule call creates the module object and later calls return that same
 * object. close releases the class loader once, and any getModule call after that fails.
 */
package com._1c.ring.framework.impl.registry;

import com._1c.ring.framework.context.ModuleContext;
import com._1c.ring.framework.definition.IModule;
import com._1c.ring.framework.registry.ModuleInstantiationException;
import com.google.common.base.Preconditions;

import java.io.File;
import java.io.IOException;
import java.net.URLClassLoader;

import javax.annotation.Nonnull;

/**
 * Default implementation of module instance.
 */
public class FileModuleInstance implements IModuleInstance {

    private final URLClassLoader loader;
    private final Class<? extends IModule> moduleClass;
    private final ModuleContext moduleContext;
    /**
     * Set only after loader.close() returns normally, so if closing throws, the instance stays
     * open and a later close tries again.
     */
    private boolean closed;
    /**
     * Null until the first successful getModule call, then cached for every later call.
     */
    private IModule instance;

    /**
     * Constructor.
     *
     * @param moduleContext module context
     * @param moduleFile    module file
     * @param loader        class loader of module
     * @param moduleClass   module class
     */
    public FileModuleInstance(
        ModuleContext moduleContext,
        File moduleFile,
        URLClassLoader loader,
        Class<? extends IModule> moduleClass
    ) {
        Preconditions.checkArgument(moduleContext != null, "moduleInfo must not be null");
        Preconditions.checkArgument(moduleFile != null, "moduleFile must not be null");
        Preconditions.checkArgument(loader != null, "loader");
        Preconditions.checkArgument(moduleClass != null, "moduleClass");

        this.moduleContext = moduleContext;
        this.loader = loader;
        this.moduleClass = moduleClass;
    }

    @Override
    public IModule getModule() throws ModuleInstantiationException {
        // Preconditions.checkState throws IllegalStateException here, not
        // ModuleInstantiationException.
        Preconditions.checkState(!closed, "getModule() invoked after close()");

        // If instance already exists, return it
        if (instance != null) {
            return instance;
        }

        // Trying to instantiate class
        try {
            // newInstance runs the public no-argument constructor; any Throwable, including errors
            // from static initialisers or the constructor itself, is wrapped with the module name
            // and class.
            instance = moduleClass.newInstance();
        } catch (Throwable ex) {
            throw new ModuleInstantiationException(ex, moduleContext.getModuleId().getName(), moduleClass);
        }
        return instance;
    }

    @Nonnull
    @Override
    public ModuleContext getModuleContext() {
        return moduleContext;
    }

    @Override
    public void close() throws IOException {
        if (closed) {
            return;
        }

        loader.close();
        closed = true;
    }

}
