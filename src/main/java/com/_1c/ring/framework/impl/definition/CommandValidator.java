/*
 * Checks a command class and its annotated parameter fields, throwing
 * RingDefinitionInvalidException at the first broken rule. checkCommand builds a one-shot
 * validator whose validate first checks the class and that only one parameter kind is used, then
 * creates a CommandParametersCollector that the positional, named and array checks read, then
 * checks converter classes and finally the command description. In STRICT mode the help checks
 * lazily create one command instance through its public no-arg constructor, put a stub context
 * into its @Inject ICommandContext fields and ask it for descriptions; in LAX mode those checks
 * return early, so no instance is created. Reflection runs inside AccessController.doPrivileged.
 */
package com._1c.ring.framework.impl.definition;

import com._1c.chassis.gears.env.Architecture;
import com._1c.ring.framework.context.ICommandContext;
import com._1c.ring.framework.context.ModuleContext;
import com._1c.ring.framework.definition.ArrayParam;
import com._1c.ring.framework.definition.CommandSettings;
import com._1c.ring.framework.definition.Converter;
import com._1c.ring.framework.definition.ICommand;
import com._1c.ring.framework.definition.IModule;
import com._1c.ring.framework.definition.ISubsystem;
import com._1c.ring.framework.definition.NamedParam;
import com._1c.ring.framework.definition.PositionalParam;
import com._1c.ring.framework.registry.ModuleId;
import com._1c.ring.framework.registry.Version;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSortedMap;

import java.lang.annotation.Annotation;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Modifier;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.inject.Inject;

/**
 * {@link ICommand} annotations validator.
 *
 */
public final class CommandValidator {

    /**
     * Class under validation; it is handed to the collector and, in STRICT mode, instantiated to
     * read descriptions.
     */
    private final Class<? extends ICommand<?>> commandClass;

    /**
     * STRICT runs every check; LAX makes the description checks return before doing anything.
     */
    private final ValidationMode validationMode;

    /**
     * Null until collectParams runs, so every parameter check must come after that call in
     * validate.
     */
    private CommandParametersCollector paramsCollector;

    /**
     * Command instance used to obtain command and parameters descriptions
     */
    private ICommand<?> commandInstance;

    /**
     * Each call builds a new validator, so the cached collector and command instance belong to
     * that one class only.
     */
    public static void checkCommand(Class<? extends ICommand<?>> commandClass, ValidationMode mode)
            throws RingDefinitionInvalidException {
        Preconditions.checkArgument(commandClass != null, "commandClass must not be null");
        Preconditions.checkArgument(mode != null, "mode must not be null");

        new CommandValidator(commandClass, mode).validate();
    }

    private CommandValidator(Class<? extends ICommand<?>> commandClass, ValidationMode validationMode) {
        this.commandClass = commandClass;
        this.validationMode = validationMode;
    }

    /**
     * validateCommandClass runs first so that a later initCommandInstance can rely on a public,
     * non-abstract class with a public no-arg constructor; the one-kind check runs before the
     * per-kind checks.
     */
    private void validate() {
        validateCommandClass();
        validateParamsOfOneType();
        collectParams();

        validatePositionalParams();
        validateNamedParams();
        validateArrayParams();

        validateConverters();

        // the command description is checked after all parameters
        validateCommandHelp();
    }

    /**
     * Constructs instance of {@link CommandParametersCollector} used for analyzing @XXXParam fields.
     */
    private void collectParams() {
        paramsCollector = new CommandParametersCollector(commandClass);
    }

    private void validateCommandClass() {
        // this method also verifies the presence of the corresponding
        // constructor and its availability
        checkClass(commandClass);
    }

    private void validatePositionalParams() {
        // The collector returns the fields sorted by their order value, so once the order check
        // passes, list index i holds order i.
        List<Field> positionalParams = AccessController
            .doPrivileged((PrivilegedAction<List<Field>>) () -> paramsCollector.getPositionalParamsFields());

        if (positionalParams.isEmpty()) {
            return;
        }

        // The order check goes first because checkPositionalParamsMapIsLastParameter treats the
        // list index as the order value.
        checkPositionalParamsOrder(positionalParams);
        checkPositionalParamsAliases(positionalParams);
        checkPositionalParamsMapIsLastParameter(positionalParams);

        checkPositionalParamsHelp(positionalParams);
    }

    /**
     * Orders must be exactly 0..n-1 with no repeats; a repeat throws at once, otherwise gaps and
     * out-of-range values are reported together.
     */
    private void checkPositionalParamsOrder(List<Field> positionalParams) {
        Set<Integer> orders = new LinkedHashSet<>();

        for (Field f : positionalParams) {
            PositionalParam pp = f.getAnnotation(PositionalParam.class);
            int o = pp.order();

            if (orders.contains(o)) {
                throw new RingDefinitionInvalidException("Same order value specified twice: " + o);
            }

            orders.add(o);
        }

        // collect both the missing and the redundant orders for the message
        Set<Integer> missingOrders = new HashSet<>();
        // Example: three fields with orders {0, 2, 3}: 0 and 2 are removed, 1 is not found so
        // missing is {1}, and 3 is left over as redundant; the message lists both.
        for (int i = 0; i < positionalParams.size(); i++) {
            if (!orders.remove(i)) {
                missingOrders.add(i);
            }
        }

        if (!missingOrders.isEmpty() || !orders.isEmpty()) {
            String message = "Missing postional params: " + missingOrders
                    + ", redundant positional params: " + orders;
            throw new RingDefinitionInvalidException(message);
        }
    }

    /**
     * The help alias is the key passed to getParameterDescription, so two positional fields
     * sharing an alias would share one description lookup; duplicates are rejected.
     */
    private void checkPositionalParamsAliases(List<Field> positionalParams) {
        Set<String> aliases = new HashSet<>();

        for (Field f : positionalParams) {
            PositionalParam pp = f.getAnnotation(PositionalParam.class);
            String alias = pp.helpAlias();

            if (aliases.contains(alias)) {
                throw new RingDefinitionInvalidException("Duplicated name: " + alias);
            }

            aliases.add(alias);
        }
    }

    private void checkPositionalParamsMapIsLastParameter(List<Field> positionalParams) {
        // Only the last positional field may be a Map or a Map subtype (isAssignableFrom).
        // Example: three fields with a Map at index 1 throws "Positional param 1 ..."; a Map at
        // index 2 passes.
        int lastParamIndex = positionalParams.size() - 1;

        for (int i = 0; i < positionalParams.size(); i++) {
            Field f = positionalParams.get(i);

            if (Map.class.isAssignableFrom(f.getType()) && i != lastParamIndex) {
                String message = "Positional param " + i + " must not be an instance of java.util.Map";
                throw new RingDefinitionInvalidException(message);
            }
        }
    }

    private void checkPositionalParamsHelp(List<Field> positionalParams) {
        if (validationMode == ValidationMode.LAX) {
            return;
        }

        // Each positional field needs a non-empty description under its help alias.
        positionalParams.forEach(f -> {
            PositionalParam pp = f.getAnnotation(PositionalParam.class);

            validateParamHelp(pp.helpAlias());
        });
    }

    private void validateNamedParams() {
        // RingDefinitionInvalidException is unchecked, so a duplicate-name error raised inside the
        // collector passes straight out of doPrivileged.
        SortedMap<String, Field> namedParams = AccessController
            .doPrivileged((PrivilegedAction<SortedMap<String, Field>>) () -> paramsCollector.getNamedParamsFields());

        // Hidden named params need no description, but a hidden one that is also required fails
        // before that point.
        namedParams.values().forEach(f -> {
            NamedParam np = f.getAnnotation(NamedParam.class);
            validateRequiredNamedParamNotHidden(np);

            if (!np.hidden()) {
                validateParamHelp(np.name());
            }
        });
    }

    /**
     * A parameter may be hidden or required, but not both.
     */
    private void validateRequiredNamedParamNotHidden(NamedParam np) {
        if (np.hidden() && np.required()) {
            throw new RingDefinitionInvalidException("Required parameter \""
                + np.name() + "\" must not be hidden.");
        }
    }

    private void validateArrayParams() {
        if (validationMode == ValidationMode.LAX) {
            return;
        }

        // Null means the command has no @ArrayParam field; more than one makes the collector
        // throw.
        Field arrayParamField = AccessController
            .doPrivileged((PrivilegedAction<Field>) () -> paramsCollector.getArrayParamField());

        if (arrayParamField == null) {
            return;
        }

        ArrayParam ap = arrayParamField.getAnnotation(ArrayParam.class);

        // The array param's description is looked up under its help alias, like positional params.
        validateParamHelp(ap.helpAlias());
    }

    /**
     * A command should use only one type of parameters: named, positional
     * or array.
     */
    private void validateParamsOfOneType() {
        // Counts how many parameter kinds are present. Example: named and array fields together
        // give 2 and throw; a command with no parameter fields gives 0 and passes.
        int types = 0;

        if (hasAnnotatedFieldsPrivileged(commandClass, NamedParam.class)) {
            types++;
        }
        if (hasAnnotatedFieldsPrivileged(commandClass, PositionalParam.class)) {
            types++;
        }
        if (hasAnnotatedFieldsPrivileged(commandClass, ArrayParam.class)) {
            types++;
        }

        if (types > 1) {
            String msg = "Command " + commandClass + " must have only one type "
                    + "of parameters: named, positional or array";
            throw new RingDefinitionInvalidException(msg);
        }
    }

    private void validateConverters() {
        // Each @Converter class on any field must meet the same class rules as the command itself.
        List<Field> withConverter = getFieldsPrivileged(commandClass, Converter.class);

        for (Field f : withConverter) {
            Converter conv = f.getAnnotation(Converter.class);

            checkClass(conv.value());
        }
    }

    private void validateCommandHelp() {
        if (validationMode == ValidationMode.LAX) {
            return;
        }

        // Reuses the instance if a parameter help check already created it.
        initCommandInstance();
        String commandDescription = commandInstance.getDescription();

        // A null or empty description both fail.
        if (Strings.isNullOrEmpty(commandDescription)) {
            throw new RingDefinitionInvalidException("Command "
                + commandClass.getName() + " does not have "
                + "description.");
        }
    }

    /**
     * Rules are checked in order and the first one broken throws: public, not abstract, static if
     * nested, then a public no-arg constructor.
     */
    private void checkClass(Class<?> clazz) {
        int mod = clazz.getModifiers();

        if (!Modifier.isPublic(mod)) {
            String msg = "Class " + clazz + " must be public";
            throw new RingDefinitionInvalidException(msg);
        }

        if (Modifier.isAbstract(mod)) {
            String msg = "Class " + clazz + " must not be abstract";
            throw new RingDefinitionInvalidException(msg);
        }

        // getEnclosingClass is non-null for member, local and anonymous classes, so only top-level
        // classes and static nested classes pass.
        if (clazz.getEnclosingClass() != null && !Modifier.isStatic(mod)) {
            String msg = "Class " + clazz + " must be static";
            throw new RingDefinitionInvalidException(msg);
        }

        try {
            Constructor<?> ctor = getConstructorPrivileged(clazz);

            // the default constructor must be public to instantiate the class
            if (!Modifier.isPublic(ctor.getModifiers())) {
                String m = "Default constructor is inaccesible, class = " + clazz;
                throw new RingDefinitionInvalidException(m);
            }
        } catch (NoSuchMethodException ex) {
            // getConstructor() finds only public constructors, so this is reached when there is no
            // public no-arg constructor.
            String m = "Class " + clazz + " must have default constructor";
            throw new RingDefinitionInvalidException(m);
        }
    }

    /**
     * paramName is the help alias for positional and array params and the name for named params;
     * an empty description counts as missing.
     */
    private void validateParamHelp(String paramName) {
        if (validationMode == ValidationMode.LAX) {
            return;
        }

        initCommandInstance();
        String description = commandInstance.getParameterDescription(paramName);

        // null description is the error
        if (Strings.isNullOrEmpty(description)) {
            throw new RingDefinitionInvalidException("Command "
                + commandClass.getName() + " does not contain "
                + " the description of the parameter " + paramName);
        }
    }

    /**
     * Trying to instantiate the command class to obtain the command description
     * and the description of the parameters.
     */
    private void initCommandInstance() {
        // Created at most once per validator, on the first description check.
        if (commandInstance != null) {
            return;
        }

        try {
            // Every reflection failure here, including a constructor that throws, becomes one
            // RingDefinitionInvalidException naming the command class.
            commandInstance = (ICommand<?>) getConstructorPrivileged(commandClass).newInstance();
            // The stub context is set right after construction, so it is in place before any
            // description getter runs.
            processCommandContextInjection();
        } catch (NoSuchMethodException | InstantiationException |
            InvocationTargetException | IllegalAccessException ex) {
            // the class itself has already been checked by checkClass

            throw new RingDefinitionInvalidException("Cannot create "
                    + "command instance, command class: "
                    + commandClass.getName());
        }
    }

    /**
     * Handles command context injection, needs to obtain the command descriptions
     * and the description of the parameters
     */
    private void processCommandContextInjection() {
        // Only @Inject fields whose declared type is ICommandContext or a subtype get the stub;
        // other @Inject fields keep their constructed value.
        getFieldsPrivileged(commandClass, Inject.class).stream()
            .filter(f -> ICommandContext.class.isAssignableFrom(f.getType()))
            .forEach(f -> setFieldPrivileged(commandInstance, f, CommandContextStub.INSTANCE));
    }

    private static Constructor<?> getConstructorPrivileged(Class<?> clazz) throws NoSuchMethodException {
        try {
            // Looks up the public no-arg constructor under doPrivileged.
            return AccessController.doPrivileged((PrivilegedExceptionAction<Constructor<?>>) () -> {
                return clazz.getConstructor();
            });
        } catch (PrivilegedActionException ex) {
            // we know from the doPrivileged contract that
            // ex.getCause() is one of the checked exceptions
            // thrown from within the "work function".
            throw (NoSuchMethodException) ex.getCause();
        }
    }

    private static boolean hasAnnotatedFieldsPrivileged(Class<? extends ICommand<?>> commandClass,
                                                        Class<? extends Annotation> annotationClass) {
        // Privileged wrapper around Reflections.hasAnnotatedFields for the given annotation.
        return AccessController
            .doPrivileged((PrivilegedAction<Boolean>) () -> Reflections.hasAnnotatedFields(commandClass, annotationClass));
    }

    private static List<Field> getFieldsPrivileged(Class<? extends ICommand<?>> commandClass,
                                                   Class<? extends Annotation> annotationClass) {
        // Privileged wrapper returning the command's fields that carry the given annotation.
        return AccessController.doPrivileged((PrivilegedAction<List<Field>>) () -> {
            return Reflections.findFields(commandClass, annotationClass);
        });
    }

    private static void setFieldPrivileged(Object target, Field field, Object value) {
        // The field is made accessible only for the write and then reset; an
        // IllegalAccessException becomes RingDefinitionInvalidException naming the field.
        AccessController.doPrivileged((PrivilegedAction<Void>) () -> {
            try {
                field.setAccessible(true);
                field.set(target, value);
                field.setAccessible(false);
                return null;
            } catch (IllegalAccessException e) {
                throw new RingDefinitionInvalidException("Cannot set field value: " + field);
            }
        });
    }

    /**
     * Stubbed {@link ICommandContext}, needs to obtain the command descriptions
     * and the description of the parameters.
     */
    private static final class CommandContextStub implements ICommandContext {

        /**
         * One shared stub serves every validation; its fields are fixed at creation and never
         * change.
         */
        private static final ICommandContext INSTANCE = new CommandContextStub();
        /**
         * Fixed module id for the stub context; getModuleContext always returns the context built
         * from it.
         */
        private final ModuleId stubModuleId = new ModuleId("ring-internal-stub", new Version(0, 0, 1), Architecture.X86);

        private final ModuleContext stubModuleContext = new ModuleContext(stubModuleId, false);

        private final IModule stubModule = new ModuleStub();

        @Nonnull
        @Override
        public ModuleContext getModuleContext() {
            return stubModuleContext;
        }

        @Nonnull
        @Override
        public IModule getModule() {
            return stubModule;
        }

        @Nullable
        @Override
        public ISubsystem getSubsystem() {
            // No subsystem: a command reading it during description lookup gets null.
            return null;
        }

        @Nonnull
        @Override
        public Map<String, String> getSubsystemIds() {
            // Empty, immutable map of subsystem ids.
            return ImmutableMap.of();
        }
    }

    /**
     * Empty {@link IModule}, needs to obtain the command descriptions
     * and the description of the parameters.
     */
    private static final class ModuleStub implements IModule {
        /**
         * Every lookup on this stub returns an empty map, null or false.
         */
        @Nonnull
        public SortedMap<String, Class<? extends ICommand<?>>> getCommands() {
            return ImmutableSortedMap.of();
        }

        @Nullable
        @Override
        public Class<? extends ICommand<?>> getCommand(String commandName) {
            return null;
        }

        @Nullable
        @Override
        public CommandSettings getCommandSettings(String commandName) {
            return null;
        }

        @Nonnull
        @Override
        public SortedMap<String, ISubsystem> getSubsystems() {
            return ImmutableSortedMap.of();
        }

        @Nullable
        @Override
        public ISubsystem getSubsystem(String name) {
            return null;
        }

        @Override
        public boolean isIncomplete() {
            return false;
        }

        @Override
        public boolean isApplicationModule() {
            // With this stub, CommandParametersCollector.needInstanceParam would return false,
            // since it requires an application module.
            return false;
        }

        @Nullable
        @Override
        public String getApplicationType() {
            return null;
        }

        @Nullable
        @Override
        public String getApplicationName() {
            return null;
        }

        @Nullable
        @Override
        public String getShortDescription() {
            return null;
        }

        @Nullable
        @Override
        public String getDetailedDescription() {
            return null;
        }

        @Nullable
        @Override
        public ISubsystem getSubsystem(String... path) {
            return null;
        }

        @Nullable
        @Override
        public ISubsystem getSubsystem(List<String> path) {
            return null;
        }
    }
}
