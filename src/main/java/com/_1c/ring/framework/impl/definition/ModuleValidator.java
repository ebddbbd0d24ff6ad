/*
 * Validates a module definition and throws RingDefinitionInvalidException on the first failure.
 * checkModule is the only entry point: it rejects null arguments with IllegalArgumentException,
 * then builds a one-shot instance holding the module and mode. That instance runs three checks in
 * order: an emptiness check, each subsystem through SubsystemValidator, then the description
 * check, so later checks never run once one throws.
 */
package com._1c.ring.framework.impl.definition;

import com._1c.ring.framework.definition.IModule;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;

/**
 * Module annotations validator.
 *
 */
public final class ModuleValidator {

    private final IModule module;

    private final ValidationMode validationMode;

    public static void checkModule(IModule module, ValidationMode validationMode)
            throws RingDefinitionInvalidException {
        Preconditions.checkArgument(module != null, "module must not be null");
        Preconditions.checkArgument(validationMode != null, "validationMode must not be null");

        ModuleValidator validator = new ModuleValidator(module, validationMode);

        validator.validate();
    }

    private ModuleValidator(IModule module, ValidationMode validationMode) {
        this.module = module;
        this.validationMode = validationMode;
    }

    private void validate() {
        validateNotEmpty();
        validateSubsystems();
        validateHelp();
    }

    private void validateNotEmpty() {
        // Fails only when both hold: a module with subsystems, or an empty one that is not
        // incomplete, passes this check.
        if (module.getSubsystems().isEmpty() && module.isIncomplete()) {
            throw new RingDefinitionInvalidException("Module "
                    + module.getClass().getName() + " does not "
                    + "contain commands.");
        }
    }

    private void validateSubsystems() {
        // The same mode is passed down, so LAX also relaxes every subsystem and command check.
        module.getSubsystems().values().forEach(subsystem -> {
            SubsystemValidator.checkSubsystem(subsystem, validationMode);
        });
    }

    private void validateHelp() {
        // In LAX mode a missing or empty description is accepted.
        if (validationMode == ValidationMode.LAX) {
            return;
        }

        String description = module.getShortDescription();

        if (Strings.isNullOrEmpty(description)) {
            throw new RingDefinitionInvalidException("Module "
                    + module.getClass().getName() + " does not "
                    + "have the description.");
        }
    }
}
