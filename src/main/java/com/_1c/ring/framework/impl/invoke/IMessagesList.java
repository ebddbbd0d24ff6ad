/*
 * Message catalogue for the invoke layer: each method returns a text built from its @DefaultString
 * pattern, with placeholders {0}, {1}, {2} taking the method arguments by position. Callers reach
 * the texts through the shared Messages constant, which LocalizableFactory builds from this
 * interface.
 */
package com._1c.ring.framework.impl.invoke;

import com._1c.g5.i18n.DefaultString;
import com._1c.g5.i18n.Localizable;
import com._1c.g5.i18n.LocalizableFactory;

import java.lang.reflect.Field;
import java.nio.file.Path;

import javax.annotation.Nullable;

/**
 * Набор сообщений, которые использует исполнитель.
 */
@Localizable
interface IMessagesList
{
    /**
     * Interface fields are implicitly public static final, so this instance is created once, when
     * the interface is initialized, and is then shared by every caller.
     */
    IMessagesList Messages = LocalizableFactory.create(IMessagesList.class);

    @DefaultString("Cannot load module \"{0}\": {1}")
    String cannotLoadModule(String moduleName, String reason);

    @DefaultString("Cannot find value converter for field {0}.")
    String converterNotFound(Field field);

    @DefaultString("Cannot create converter: {0}.")
    String cannotCreateConverter(Class<?> converterClass);

    @DefaultString("Cannot set value for field {0}.")
    String cannotSetFieldValue(Field field);

    @DefaultString("Cannot create command: {0}.")
    String cannotCreateCommand(Class<?> commandClass);

    @DefaultString("Required parameter {0} is not set.")
    String requiredParamIsNotSet(String name);

    @DefaultString("Not enough parameters.")
    String notEnoughParams();

    @DefaultString("Parameter {0} is not supported.")
    String unknownParameter(String name);

    @DefaultString("Cannot convert value of parameter {0}.")
    String cannotConvertParameterValue(String name);

    /**
     * The properties arrive as one ready-made String, so the caller chooses how several names are
     * joined.
     */
    @DefaultString("Converter {0} does not support properties: {1}.")
    String unsupportedProperties(Class<?> converterClass, String properties);

    @DefaultString("Subsystem is not defined.")
    String subsystemNotDefined();

    @DefaultString("Command not found.")
    String commandNotFound();

    @DefaultString("The component instance is invalid or does not exist: \"{0}\".")
    String invalidInstance(Path root);

    @DefaultString("Component instance \"{0}\" is not found in the registry.")
    String instanceNotFound(String name);

    @DefaultString("Cannot use an x86_64 module on an x86 JVM.")
    String arch32Mismatch();

    /**
     * The architecture may be null, so the pattern must still format when {0} has no value.
     */
    @DefaultString("Cannot detect JVM architecture: \"{0}\".")
    String cannotDetectArch(@Nullable String architecture);

    /**
     * Like unsupportedProperties, this takes the whole list as a single preformatted String rather
     * than one argument per parameter.
     */
    @DefaultString("Unknown parameters: {0}.")
    String unknownParams(String params);

    @DefaultString("Unexpected exception while initializing command {0} occurred.")
    String commandInitializationException(Class<?> commandClass);

    @DefaultString("Instance is not specified.")
    String instanceNotSet();

    @DefaultString("Instance is redundant.")
    String instanceIsRedundant();

    /**
     * The placeholders are out of argument order: {2} is moduleComponent, shown as expected, and
     * {1} is instanceComponent, shown as specified. For example, ("a", "x", "y") yields Expected
     * component: "y", specified component: "x". moduleComponent may be null.
     */
    @DefaultString("Invalid component instance: \"{0}\". Expected component: \"{2}\", specified component: \"{1}\".")
    String invalidInstanceComponent(String instanceName, String instanceComponent,
                                    @Nullable String moduleComponent);

    @DefaultString("Subsystem ID is not defined for subsystem {0}.")
    String idForSubsystemIsNotSet(String subsystemName);

    @DefaultString("Cannot close module {0}.")
    String cannotCloseModule(String moduleName);

    @DefaultString("Request contains redundant ID for subsystem {0}.")
    String redundantSubsystemId(String subsystemName);

    @DefaultString("Named parameters must be set.")
    String namedParamsRequired();

    @DefaultString("Positional parameters must be set.")
    String positionalParamsRequired();

    @DefaultString("Array parameter must be set.")
    String arrayParamRequired();
}
