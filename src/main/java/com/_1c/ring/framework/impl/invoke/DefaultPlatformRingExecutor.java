/*
 * Runs one command from a module described in a request. A fresh RegistryInitializer lazily
 * supplies the command and instance registries. The module is located through the command
 * registry, loaded, and checked for architecture. The command class is then picked from the module
 * or subsystem and instantiated. Its fields are filled in order: Guice-injected services, then the
 * instance, then the request parameters. The command is then executed and its Optional result is
 * wrapped. Per-call state travels only through method arguments; the executor itself keeps just
 * the logger, the environment and the converter registry, and it is marked not thread-safe.
 */
package com._1c.ring.framework.impl.invoke;

import com._1c.chassis.gears.env.Architecture;
import com._1c.chassis.gears.env.IEnvironment;
import com._1c.chassis.gears.env.JavaEnvironment;
import com._1c.chassis.gears.env.UnsupportedArchitectureException;
import com._1c.ring.framework.context.ICommandContext;
import com._1c.ring.framework.context.IFrameworkLogger;
import com._1c.ring.framework.definition.ArrayParam;
import com._1c.ring.framework.definition.CommandFailedException;
import com._1c.ring.framework.definition.CommandSettings;
import com._1c.ring.framework.definition.Converter;
import com._1c.ring.framework.definition.ConverterException;
import com._1c.ring.framework.definition.ICommand;
import com._1c.ring.framework.definition.ICommandsContainer;
import com._1c.ring.framework.definition.IParameterConverter;
import com._1c.ring.framework.definition.ISubsystem;
import com._1c.ring.framework.definition.NamedParam;
import com._1c.ring.framework.definition.PositionalParam;
import com._1c.ring.framework.impl.context.CommandContext;
import com._1c.ring.framework.impl.convert.ConversionProperties;
import com._1c.ring.framework.impl.convert.DefaultConvertersRegistry;
import com._1c.ring.framework.impl.definition.CommandParametersCollector;
import com._1c.ring.framework.impl.definition.RingDefinitionInvalidException;
import com._1c.ring.framework.impl.registry.FileModuleLoader;
import com._1c.ring.framework.impl.registry.IModuleInstance;
import com._1c.ring.framework.impl.registry.IModuleLoader;
import com._1c.ring.framework.impl.registry.ModuleLoadException;
import com._1c.ring.framework.impl.registry.PlatformFileCommandRegistry;
import com._1c.ring.framework.impl.registry.PlatformFileInstanceRegistry;
import com._1c.ring.framework.invoke.CommandExecutionException;
import com._1c.ring.framework.invoke.CommandRequestException;
import com._1c.ring.framework.invoke.IRingExecutionResult;
import com._1c.ring.framework.invoke.IRingExecutor;
import com._1c.ring.framework.invoke.RingExecutionException;
import com._1c.ring.framework.invoke.RingExecutionRequest;
import com._1c.ring.framework.registry.CommandRegistryException;
import com._1c.ring.framework.registry.ICommandRegistry;
import com._1c.ring.framework.registry.IInstanceRegistry;
import com._1c.ring.framework.registry.Instance;
import com._1c.ring.framework.registry.InstanceRegistryException;
import com._1c.ring.framework.registry.ModuleId;
import com._1c.ring.framework.registry.ModuleInstantiationException;
import com._1c.ring.framework.registry.ModuleLookupException;
import com.google.common.base.Joiner;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.google.inject.AbstractModule;
import com.google.inject.Guice;
import com.google.inject.Injector;
import com.google.inject.Module;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.net.URI;
import java.nio.file.Files;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import javax.annotation.concurrent.NotThreadSafe;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Стандартная платформо-зависимая реализация {@link IRingExecutor}.
 */
@NotThreadSafe
public final class DefaultPlatformRingExecutor implements IRingExecutor
{

    /**
     * Shared by every call: passed to the registries and the module loader, and wrapped as the
     * framework logger when the request brings none.
     */
    private Logger logger = LoggerFactory.getLogger(getClass());

    /**
     * Used for the JVM architecture check, passed to both registries and bound as the IEnvironment
     * service seen by commands.
     */
    private final IEnvironment environment = new JavaEnvironment();
    /**
     * Field-type lookup table used only when a parameter field carries no Converter annotation; it
     * lives as long as the executor.
     */
    private final DefaultConvertersRegistry converters = new DefaultConvertersRegistry();

    /**
     * A CommandFailedException thrown by the command passes through unchanged. Any other exception
     * from execute() becomes CommandExecutionException. The checked registry, loader, definition
     * and converter exceptions listed at the bottom are rewrapped as RingExecutionException,
     * keeping their message.
     */
    @Override
    public <R> IRingExecutionResult<R> executeCommand(RingExecutionRequest request)
            throws CommandFailedException, CommandExecutionException, CommandRequestException, RingExecutionException
    {
        try
        {
            // Built per call, so registries are never reused between requests, and the instance
            // registry is created only if this command needs it.
            RegistryInitializer registryInitializer = new RegistryInitializer(logger, environment);

            // загрузить и разобрать описание из модуля
            ICommandRegistry commandRegistry = registryInitializer.getCommandRegistry();
            IModuleInstance moduleInstance = loadModule(commandRegistry, request);

            // проверить, что архитектуры настоящего модуля и JVM не отличаются
            validateModuleArchitecture(moduleInstance);

            // получить классы для команды и разобрать их аннотации
            ICommandsContainer container = getCommandContainer(request, moduleInstance);
            validateSubsystemsIds(request, container);
            Class<? extends ICommand<?>> commandClass = container.getCommand(request.getCommand());
            // checkState throws IllegalStateException, which is not in the outer catch list and so
            // reaches the caller unwrapped.
            Preconditions.checkState(commandClass != null, "command class not found: %s", request);
            ICommand<?> command = createCommandInstance(commandClass);
            // The collector reads the command class's parameter annotations; the three setters
            // below all query it.
            CommandParametersCollector collector = new CommandParametersCollector(commandClass);

            // заполнить поля и запустить команду
            injectCommandServices(registryInitializer, request, moduleInstance, container, command);
            // Runs after service injection and before parameter binding, so a missing or wrong
            // instance is reported before any parameter error.
            setInstanceParams(registryInitializer, request, moduleInstance, command, collector);
            setCommandParams(request, command, collector);
            Optional<?> result;
            try
            {
                result = command.execute();
            }
            catch (CommandFailedException ex)
            {
                throw ex;
            }
            catch (Exception ex)
            {
                throw new CommandExecutionException(ex);
            }

            try
            {
                // The cast to Optional<R> is unchecked; a ClassCastException raised while building
                // the result is reported as RingExecutionException.
                return new RingExecutionResult<>((Optional<R>) result, moduleInstance);
            }
            catch (ClassCastException ex)
            {
                throw new RingExecutionException(ex.getMessage(), ex);
            }
        }
        catch (CommandRegistryException | InstanceRegistryException | ModuleLoadException
                | ModuleInstantiationException | RingDefinitionInvalidException | ConverterException ex)
        {
            throw new RingExecutionException(ex.getMessage(), ex);
        }
    }

    /**
     * Resolves the module id, then its source URI, and loads it from file. Only a failed lookup is
     * treated as a bad request (CommandRequestException with the requested module in the message);
     * loader failures propagate to executeCommand's catch.
     */
    private IModuleInstance loadModule(ICommandRegistry commandRegistry, RingExecutionRequest request)
    {
        try
        {
            ModuleId moduleId = commandRegistry.findModule(request.getModule());
            URI moduleLocation = commandRegistry.getModuleSource(moduleId);
            IModuleLoader moduleLoader = new FileModuleLoader(logger);
            return moduleLoader.loadModule(moduleId, moduleLocation);
        }
        catch (ModuleLookupException ex)
        {
            String message = IMessagesList.Messages.cannotLoadModule(request.getModule().toString(), ex.getMessage());
            throw new CommandRequestException(message, ex);
        }
    }

    /**
     * Modules without native code skip the check entirely.
     */
    private void validateModuleArchitecture(IModuleInstance instance)
    {
        if (!instance.getModuleContext().isUseNative())
        {
            // модуль без нативного кода работает в JVM любой архитектуры
            return;
        }

        try
        {
            Architecture jvm = environment.getArchitecture();
            Architecture module = instance.getModuleContext().getModuleId().getArchitecture();

            // проверяем только случай 64-битного модуля в 32-битной JVM
            if (jvm == Architecture.X86)
            {
                if (module == Architecture.X86_64)
                {
                    throw new RingExecutionException(IMessagesList.Messages.arch32Mismatch());
                }
            }
        }
        catch (UnsupportedArchitectureException ex)
        {
            // на неизвестной архитектуре только предупреждаем и продолжаем работу
            logger.warn(IMessagesList.Messages.cannotDetectArch(ex.getArchitecture()));
        }
    }

    /**
     * An empty subsystem list means the command lives at the module root; otherwise the subsystem
     * path is resolved, and a null result means the path is unknown.
     */
    private ICommandsContainer getCommandContainer(RingExecutionRequest request, IModuleInstance moduleInstance)
    {
        ICommandsContainer container = request.getSubsystems().isEmpty()
                ? moduleInstance.getModule()
                : moduleInstance.getModule().getSubsystem(request.getSubsystems());
        if (container == null)
        {
            throw new CommandRequestException(IMessagesList.Messages.subsystemNotDefined());
        }

        return container;
    }

    /**
     * Fails if the container has no settings for the command name. When the command requires
     * subsystem IDs, the request's ID keys must match the ID-dependent subsystem names exactly.
     * For example, with names [a, b], IDs {a} fail on b as missing, and IDs {a, b, c} fail on c as
     * redundant.
     */
    private void validateSubsystemsIds(RingExecutionRequest request, ICommandsContainer container)
    {
        CommandSettings commandSettings = container.getCommandSettings(request.getCommand());
        if (commandSettings == null)
        {
            throw new CommandRequestException(IMessagesList.Messages.commandNotFound());
        }

        if (commandSettings.isSubsystemIdRequired())
        {
            // Relies on the container being an ISubsystem whenever the settings require an ID.
            ISubsystem subsystem = (ISubsystem) container;
            // имена подсистем, для которых требуется ID
            List<String> idDependantNames =
                    subsystem.getIdDependentSystems().stream().map(ISubsystem::getName).collect(Collectors.toList());

            for (String subsystemWithId : idDependantNames)
            {
                // проверяем, что для всех таких подсистем в запросе указан ID
                if (!request.getSubsystemIds().containsKey(subsystemWithId))
                {
                    throw new CommandRequestException(IMessagesList.Messages.idForSubsystemIsNotSet(subsystemWithId));
                }
            }

            for (String requestSubsystemWithId : request.getSubsystemIds().keySet())
            {
                // убеждаемся, что ID указан только для подсистем, которым он требуется
                if (!idDependantNames.contains(requestSubsystemWithId))
                {
                    throw new CommandRequestException(IMessagesList.Messages.redundantSubsystemId(requestSubsystemWithId));
                }
            }
        }
    }

    /**
     * Class.newInstance needs an accessible no-argument constructor; it runs inside doPrivileged,
     * and any failure, including one thrown by the constructor, becomes RingExecutionException
     * with that cause.
     */
    private ICommand<?> createCommandInstance(Class<? extends ICommand<?>> commandClass)
    {
        try
        {
            return AccessController.doPrivileged((PrivilegedExceptionAction<ICommand<?>>) commandClass::newInstance);

        }
        catch (PrivilegedActionException ex)
        {
            throw new RingExecutionException(IMessagesList.Messages.cannotCreateCommand(commandClass), ex.getCause());
        }
    }

    /**
     * Builds a throwaway Guice injector per call and injects only the command's members; the
     * command itself is not created by Guice.
     */
    private void injectCommandServices(RegistryInitializer registryInitializer, RingExecutionRequest request,
                                       IModuleInstance moduleInstance, ICommandsContainer container,
                                       ICommand<?> command)
    {
        Module guiceModule = new AbstractModule()
        {
            @Override
            protected void configure()
            {

                // Bound to providers rather than instances, so a registry is built only if the
                // command actually asks for it.
                bind(ICommandRegistry.class).toProvider(registryInitializer::getCommandRegistry);
                bind(IInstanceRegistry.class).toProvider(registryInitializer::getInstanceRegistry);
                // The request's own logger wins; otherwise the executor's SLF4J logger is adapted.
                bind(IFrameworkLogger.class).toProvider(() -> request.getLogger() != null
                        ? request.getLogger()
                        : new Slf4jFrameworkLogger(logger));

                // Each injection point gets a new context; subsystem IDs and the subsystem are
                // added only when the command came from a subsystem, not from the module root.
                bind(ICommandContext.class).toProvider(() ->
                {
                    CommandContext commandContext =
                            new CommandContext(moduleInstance.getModuleContext(), moduleInstance.getModule());

                    if (container instanceof ISubsystem)
                    {
                        commandContext.getSubsystemIds().putAll(request.getSubsystemIds());
                        commandContext.setSubsystem((ISubsystem) container);
                    }

                    return commandContext;
                });

                bind(IEnvironment.class).toInstance(environment);
            }
        };

        // любая ошибка внедрения сервисов оборачивается в RingExecutionException
        try
        {
            // Injector creation errors and injection errors alike land in the catch below.
            Injector injector = Guice.createInjector(guiceModule);
            injector.injectMembers(command); // установить сервисы, которые нужны команде для работы
        }
        catch (Exception ex)
        {
            throw new RingExecutionException(IMessagesList.Messages.commandInitializationException(command.getClass()), ex);
        }
    }

    /**
     * An instance is demanded only when the collector says the command needs one. In that case the
     * name must be non-empty, found in the registry, rooted at an existing directory and of the
     * module's application type. A command that needs none rejects any non-empty instance name.
     */
    private void setInstanceParams(RegistryInitializer registryInitializer, RingExecutionRequest request,
                                   IModuleInstance moduleInstance, ICommand<?> command,
                                   CommandParametersCollector collector)
    {
        if (collector.needInstanceParam(moduleInstance.getModule()))
        {
            if (Strings.isNullOrEmpty(request.getInstance()))
            {
                throw new CommandRequestException(IMessagesList.Messages.instanceNotSet());
            }

            IInstanceRegistry instanceRegistry = registryInitializer.getInstanceRegistry();
            Instance instance = instanceRegistry.findByName(request.getInstance());
            if (instance == null)
            {
                throw new CommandRequestException(IMessagesList.Messages.instanceNotFound(request.getInstance()));
            }
            // The file system check runs privileged so it is allowed under a security manager.
            if (!AccessController.doPrivileged((PrivilegedAction<Boolean>) () -> Files.isDirectory(instance.getRoot())))
            {
                throw new CommandRequestException(IMessagesList.Messages.invalidInstance(instance.getRoot()));
            }

            // проверяем, что компонент экземпляра соответствует типу приложения модуля
            verifyInstanceType(moduleInstance, instance);

            updateInstanceFields(command, instance, collector);
        }
        else if (!Strings.isNullOrEmpty(request.getInstance()))
        {
            throw new CommandRequestException(IMessagesList.Messages.instanceIsRedundant());
        }
    }

    /**
     * Compares the instance component with the module's application type ignoring case, so "Foo"
     * matches "foo".
     */
    private void verifyInstanceType(IModuleInstance moduleInstance, Instance instance)
    {
        String moduleComponent = moduleInstance.getModule().getApplicationType();
        String instanceComponent = instance.getComponent();

        if (!instanceComponent.equalsIgnoreCase(moduleComponent))
        {
            String instanceName = instance.getName();
            String msg = IMessagesList.Messages.invalidInstanceComponent(instanceName, instanceComponent, moduleComponent);
            throw new RingExecutionException(msg);
        }
    }

    /**
     * Every field marked as an instance parameter receives the same Instance object.
     */
    private void updateInstanceFields(ICommand<?> command, Instance instance, CommandParametersCollector collector)
    {
        List<Field> instanceFields = AccessController.doPrivileged(
                (PrivilegedAction<List<Field>>) collector::getInstanceParamFields);
        instanceFields.forEach(f ->
        {
            try
            {
                f.setAccessible(true);
                f.set(command, instance);
            }
            catch (IllegalAccessException ex)
            {
                throw new RingExecutionException(IMessagesList.Messages.cannotSetFieldValue(f), ex);
            }
            finally
            {
                // Restores the accessibility flag whether or not the assignment succeeded.
                f.setAccessible(false);
            }
        });
    }

    /**
     * The collector reports one parameter style per command, and only the request data for that
     * style is read; for example, a POSITIONAL command ignores any named parameters in the
     * request. The style's data must be non-null even when empty.
     */
    private void setCommandParams(RingExecutionRequest request, ICommand<?> command,
                                  CommandParametersCollector collector)
    {
        CommandParametersCollector.CommandParametersType parametersType =
                AccessController.doPrivileged((PrivilegedAction<CommandParametersCollector.CommandParametersType>)
                        collector::getParametersType);
        switch (parametersType)
        {
            case NAMED:
                Map<String, Field> namedParams = AccessController.doPrivileged((PrivilegedAction<Map<String, Field>>)
                        collector::getNamedParamsFields);
                Map<String, ?> namedParamsValues = request.getNamedParams();
                if (namedParamsValues == null)
                {
                    throw new CommandRequestException(IMessagesList.Messages.namedParamsRequired());
                }
                setNamedParams(command, namedParams, namedParamsValues);
                break;
            case POSITIONAL:
                List<Field> positionalParams = AccessController.doPrivileged((PrivilegedAction<List<Field>>)
                        collector::getPositionalParamsFields);
                List<?> positionalParamsValues = request.getPositionalParams();
                if (positionalParamsValues == null)
                {
                    throw new CommandRequestException(IMessagesList.Messages.positionalParamsRequired());
                }
                setPositionalParams(command, positionalParams, positionalParamsValues);
                break;
            case ARRAY:
                Field arrayField = AccessController.doPrivileged((PrivilegedAction<Field>)
                        collector::getArrayParamField);
                Object[] arrayParamValue = request.getArrayParam();
                if (arrayParamValue == null)
                {
                    throw new CommandRequestException(IMessagesList.Messages.arrayParamRequired());
                }
                setArrayParams(command, arrayField, arrayParamValue);
                break;
            case NONE:
                // у команды нет параметров
                break;
            // Reached only if the collector returns a value this switch does not list.
            default:
                throw new RingExecutionException("Unknown command parameters type: " + parametersType);
        }
    }

    /**
     * Unknown names are rejected before any field is set. A null value for a required parameter
     * fails, and for an optional one leaves the field untouched. For example, with fields {x, y}
     * and values {x=1, y=null}, x is set; if y is optional the loop continues, but y stays in
     * unusedParams and triggers the error below.
     */
    private void setNamedParams(ICommand<?> command, Map<String, Field> namedParams, Map<String, ?> values)
    {
        validateNamedParams(namedParams, values); // проверить, что мы не пытаемся использовать несуществующие параметры

        // Starts with every supplied name; names are removed only when a non-null value was bound.
        Set<String> unusedParams = new HashSet<>(values.keySet());
        for (Map.Entry<String, Field> e : namedParams.entrySet())
        {
            String paramName = e.getKey();
            Field f = e.getValue();
            NamedParam namedParam = f.getAnnotation(NamedParam.class);

            // A missing key and an explicit null look the same here.
            Object value = values.get(paramName);
            if (value == null)
            {
                if (namedParam.required())
                {
                    throw new CommandRequestException(
                            IMessagesList.Messages.requiredParamIsNotSet(namedParam.name()));
                }
                continue;
            }

            unusedParams.remove(paramName);
            convertAndSet(command, f, namedParam.name(), value);
        }

        if (!unusedParams.isEmpty())
        {
            // здесь остаются параметры, переданные со значением null
            throw new CommandRequestException(IMessagesList.Messages.unknownParams(Joiner.on(", ").join(unusedParams)));
        }
    }

    private void validateNamedParams(Map<String, Field> namedParams,
                                     Map<String, ?> values)
    {
        validateUnknownParams(namedParams, values);
    }

    /**
     * Every key in the request must name a declared field; the first unknown one stops the call.
     */
    private void validateUnknownParams(Map<String, Field> namedParams, Map<String, ?> values)
    {
        for (String paramName : values.keySet())
        {
            if (!namedParams.containsKey(paramName))
            {
                throw new CommandRequestException(IMessagesList.Messages.unknownParameter(paramName));
            }
        }
    }

    /**
     * Each field reads the value at its declared order index. For example, with two values, orders
     * 0 and 1 bind, but order 2 fails as not enough parameters. Values at indexes no field
     * declares are ignored.
     */
    private void setPositionalParams(ICommand<?> command, List<Field> positionalParams, List<?> value)
    {
        for (Field f : positionalParams)
        {
            PositionalParam positionalParam = f.getAnnotation(PositionalParam.class);
            int i = positionalParam.order();
            if (i >= 0 && i < value.size())
            {
                Object objectValue = value.get(i);
                convertAndSet(command, f, positionalParam.helpAlias(), objectValue);
            }
            else
            {
                // в запросе передано меньше параметров, чем объявлено в команде
                throw new CommandRequestException(IMessagesList.Messages.notEnoughParams());
            }
        }
    }

    /**
     * An empty array leaves the field untouched unless the parameter is required, in which case it
     * is reported as not enough parameters.
     */
    private void setArrayParams(ICommand<?> command, Field arrayField, Object[] value)
    {
        ArrayParam arrayParam = arrayField.getAnnotation(ArrayParam.class);
        if (value.length == 0)
        {

            if (arrayParam.required())
            {
                throw new CommandRequestException(IMessagesList.Messages.notEnoughParams());
            }

            return;
        }

        convertAndSet(command, arrayField, arrayParam.helpAlias(), value);
    }

    /**
     * Converter failures become CommandRequestException naming the parameter by its name or help
     * alias; missing or misconfigured converters stay RingExecutionException.
     */
    private void convertAndSet(ICommand<?> target, Field field, String paramName, Object value)
    {
        try
        {
            Object convertedValue;
            if (isArray(field))
            {
                // для поля-массива значение приходит массивом
                convertedValue = convertArrayValue(field, (Object[]) value);
            }
            else
            {
                convertedValue = convertSimpleValue(field, value);
            }

            setFieldValue(target, field, convertedValue);
        }
        catch (ConverterException ex)
        {
            throw new CommandRequestException(IMessagesList.Messages.cannotConvertParameterValue(paramName), ex);
        }
    }

    /**
     * For example, String[]{"1","2"} into an Integer[] field: Integer is not assignable from
     * String, so a new Integer[2] is filled with each element converted separately. A String[]
     * into an Object[] field is returned as the same array.
     */
    private Object convertArrayValue(Field f, Object[] values)
    {
        // если тип элементов подходит, массив используется как есть,
        // иначе каждый элемент конвертируется в тип элементов поля

        Class<?> type = f.getType().getComponentType();
        Class<?> valueType = values.getClass().getComponentType();

        if (type.isAssignableFrom(valueType))
        {
            return values;
        }

        // Array.newInstance also handles primitive component types, with Array.set unboxing each
        // converted value.
        Object objectValues = Array.newInstance(type, values.length);
        for (int i = 0; i < values.length; i++)
        {
            Object v = convertSimpleValue(f, values[i]);
            Array.set(objectValues, i, v);
        }

        return objectValues;
    }

    /**
     * Values already of the field type are returned unchanged. Otherwise the converter is chosen,
     * and the field's conversion properties are split into those the converter supports and those
     * it does not; any unsupported property is a definition error.
     */
    private Object convertSimpleValue(Field f, Object value)
    {
        // конвертер берется из аннотации поля, а если её нет - из реестра по типу поля

        Class<?> fieldType = f.getType();
        Class<?> valueType = value.getClass();

        if (fieldType.isAssignableFrom(valueType))
        {
            return value;
        }

        IParameterConverter<?> converter;
        Converter converterAnnotation = f.getAnnotation(Converter.class);
        if (converterAnnotation != null)
        {
            converter = createConverter(converterAnnotation.value());
        }
        else
        {
            // For array fields, the lookup uses the element type, because this method converts one
            // element at a time.
            Class<?> type = isArray(f) ? f.getType().getComponentType() : f.getType();
            converter = converters.findFor(type);
            if (converter == null)
            {
                throw new RingExecutionException(IMessagesList.Messages.converterNotFound(f));
            }
        }

        ConversionProperties conversionProperties =
                ConversionProperties.collect(f, converter.getSupportedProperties());

        if (conversionProperties.hasUnsupported())
        {
            // Produces text such as "a = 1; b = null" for the error message.
            String props = Joiner.on("; ").useForNull("null").withKeyValueSeparator(" = ")
                    .join(conversionProperties.getUnsupported());
            throw new RingExecutionException(IMessagesList.Messages.unsupportedProperties(converter.getClass(), props));
        }

        // Converters always receive the value's toString() form, whatever its original type.
        return converter.convert(value.toString(), conversionProperties.getSupported());
    }

    /**
     * Annotation-specified converters are instantiated anew for every value converted.
     */
    private IParameterConverter<?> createConverter(Class<? extends IParameterConverter<?>> converterClass)
    {
        try
        {
            return converterClass.newInstance();
        }
        catch (Exception ex)
        {
            throw new RingExecutionException(IMessagesList.Messages.cannotCreateConverter(converterClass), ex);
        }
    }

    private boolean isArray(Field f)
    {
        return f.getType().isArray();
    }

    /**
     * The assignment runs privileged, and the accessibility flag is reset in finally.
     */
    private void setFieldValue(Object target, Field f, Object value)
    {
        AccessController.doPrivileged((PrivilegedAction<Void>) () ->
        {
            try
            {
                f.setAccessible(true);
                f.set(target, value);
                return null;
            }
            catch (IllegalAccessException ex)
            {
                // This exception escapes the privileged action as an unchecked exception and
                // reaches the caller directly.
                throw new RingExecutionException(IMessagesList.Messages.cannotSetFieldValue(f));
            }
            finally
            {
                f.setAccessible(false);
            }
        });
    }


    /**
     * Класс-хелпер, который лениво создает реестры для запроса.
     */
    private static final class RegistryInitializer
    {
        private final Logger logger;
        private final IEnvironment environment;

        /**
         * Both stay null until first requested; getters create them once and then reuse them for
         * the rest of the call.
         */
        private ICommandRegistry commandRegistry;
        private IInstanceRegistry instanceRegistry;

        /**
         * Both arguments are required; null fails with IllegalArgumentException.
         */
        RegistryInitializer(Logger logger, IEnvironment environment)
        {
            Preconditions.checkArgument(logger != null, "logger must not be null");
            Preconditions.checkArgument(environment != null, "environment must not be null");

            this.logger = logger;
            this.environment = environment;
        }

        ICommandRegistry getCommandRegistry()
        {
            if (commandRegistry == null)
            {
                commandRegistry = PlatformFileCommandRegistry.create(null, environment, logger);
            }

            return commandRegistry;
        }

        IInstanceRegistry getInstanceRegistry()
        {
            if (instanceRegistry == null)
            {
                instanceRegistry = PlatformFileInstanceRegistry.create(null, environment, logger);
            }

            return instanceRegistry;
        }
    }
}
