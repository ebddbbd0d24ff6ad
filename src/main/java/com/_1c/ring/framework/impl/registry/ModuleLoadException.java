package com._1c.ring.framework.impl.registry;

/**
 * Thrown when a module jar cannot be loaded.
 */
public class ModuleLoadException extends RuntimeException {
    /**
     * @param message the message
     * @param moduleName name of the module whose jar cannot be loaded
     */
    public ModuleLoadException(String message, String moduleName) {
        super(message);
    }

    /**
     * @param message the message
     * @param cause the cause
     * @param moduleName name of the module whose jar cannot be loaded
     */
    public ModuleLoadException(String message, Throwable cause, String moduleName) {
        super(message, cause);
    }
}
