/*
 * Validates a subsystem and its nested subsystems, throwing RingDefinitionInvalidException on the
 * first failure. First it rejects an incomplete subsystem. Then it walks the tree depth first,
 * requiring settings for every command and passing each command class to CommandValidator.
 * Finally, unless the mode is LAX, it requires ID help for non-hidden subsystems that declare an
 * ID param.
 */
package com._1c.ring.framework.impl.definition;

import com._1c.ring.framework.definition.CommandSettings;
import com._1c.ring.framework.definition.ISubsystem;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;

public final class SubsystemValidator {

    private final ISubsystem subsystem;

    private final ValidationMode validationMode;

    public static void checkSubsystem(ISubsystem subsystem, ValidationMode validationMode)
            throws RingDefinitionInvalidException {
        Preconditions.checkArgument(subsystem != null, "subsystem must not be null");
        Preconditions.checkArgument(validationMode != null, "validationMode must not be null");

        SubsystemValidator validator = new SubsystemValidator(subsystem, validationMode);

        validator.validate();
    }

    private SubsystemValidator(ISubsystem subsystem, ValidationMode validationMode) {
        this.subsystem = subsystem;
        this.validationMode = validationMode;
    }

    private void validate() {
        validateNotEmpty();
        validateCommands();
        validateHelp();
    }

    private void validateNotEmpty() {
        // Unlike ModuleValidator, an incomplete subsystem fails even if it has nested subsystems.
        if (subsystem.isIncomplete()) {
            throw new RingDefinitionInvalidException("Subsystem "
                    + subsystem.getClass().getName() + " does not "
                    + "contains commands.");
        }
    }

    private void validateCommands() {
        validateCommands(subsystem);
    }

    /**
     * Checks the commands of ss before recursing into its nested subsystems, so failures surface
     * parent first.
     */
    private void validateCommands(ISubsystem ss) {
        ss.getCommands().forEach((commandName,commandClass) -> {
            CommandSettings commandSettings = ss.getCommandSettings(commandName);

            // Missing settings fail in every mode, including LAX.
            if (commandSettings == null) {
                String msg = "Cannot find command settings, command name: " + commandName +
                    ", command class: " + commandClass;
                throw new RingDefinitionInvalidException(msg);
            }

            // hidden commands are validated leniently
            ValidationMode commandMode = ss.isHidden() || commandSettings.isHidden()
                ? ValidationMode.LAX
                : validationMode;

            // Only the hidden flags of ss and of the command are consulted, so a visible subsystem
            // nested under a hidden one gets the outer mode.
            CommandValidator.checkCommand(commandClass, commandMode);
        });

        // Recursion ends at subsystems with no nested subsystems.
        ss.getSubsystems().values().forEach(this::validateCommands);
    }

    private void validateHelp() {
        if (validationMode == ValidationMode.LAX) {
            return;
        }

        validateHelp(subsystem);
    }

    private void validateHelp(ISubsystem ss) {
        // Returning here also skips every nested subsystem, unlike command validation, which still
        // descends into hidden subsystems.
        if (ss.isHidden()) {
            return;
        }

        // Subsystems without an ID param need no ID help, but their children are still checked
        // below.
        if (ss.getIdParam() != null) {
            String description = ss.getHelp().getIdParamDescription();

            // null description is the error
            if (Strings.isNullOrEmpty(description)) {
                throw new RingDefinitionInvalidException("Subsystem " + ss.getName()
                        + " (" + ss.getClass().getName() + ") does not "
                        + "contain help for the ID.");
            }
        }

        ss.getSubsystems().values().forEach(this::validateHelp);
    }
}
