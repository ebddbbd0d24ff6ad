package com._1c.ring.framework.impl.registry;

/**
 * Thrown when a module jar cannot be loaded.
 */
public class ModuleLoadException extends RuntimeException {

    private final String moduleName;

    public ModuleLoadException(String message, String moduleName) {
        super(message);
        this.moduleName = moduleName;
    }

    public ModuleLoadException(String message, Throwable cause, String moduleName) {
        super(message, cause);
        this.moduleName = moduleName;
    }

    /**
     * @return name of the module
     */
    public String getModuleName() {
        return moduleName;
    }
}
