/*
 * Builds a command registry from a configuration file mapping module ids to URIs. LocationResolver
 * picks the path: first the explicit argument, then the E1C_RING_COMMANDS environment variable,
 * then ring-commands.cfg under the platform directory. YamlCommandRegistryStore parses the opened
 * stream into the map handed to the superclass. If no path can be resolved, or opening it fails
 * with a checked exception, CommandRegistryConfigNotFoundException is thrown, while a resolved
 * path that is not a regular file is read as empty input.
 */
package com._1c.ring.framework.impl.registry;

import com._1c.chassis.gears.env.IEnvironment;
import com._1c.chassis.gears.time.StopWatch;
import com._1c.g5.i18n.DefaultString;
import com._1c.g5.i18n.Localizable;
import com._1c.g5.i18n.LocalizableFactory;
import com._1c.ring.framework.registry.CommandRegistryConfigNotFoundException;
import com._1c.ring.framework.registry.CommandRegistryException;
import com._1c.ring.framework.registry.ICommandRegistry;
import com._1c.ring.framework.registry.ModuleId;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.AccessController;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.time.temporal.ChronoUnit;
import java.util.Map;

import javax.annotation.Nullable;

import org.slf4j.Logger;

/**
 * Обычный файл со списком соответствий.
 * 
 * <p>Имя файла выбирается по следующему алгоритму:
 * <ol>
 * <li>явное указание в вызываемом методе</li>
 * <li>переменная среды E1C_RING_COMMANDS</li>
 * <li>файл ring-commands.cfg в стандартном каталоге платформы 1С:Предприятие</li>
 * </ol>
 * 
 * @see LocationResolver
 */
public class PlatformFileCommandRegistry extends SimpleCommandRegistry {

    public static final String ENV = "E1C_RING_COMMANDS";
    /**
     * The resolver joins this name to the platform directory, and it also names the missing file
     * when no path resolves.
     */
    public static final String DEFAULT_FILE = "ring-commands.cfg";

    private final Path configFile;

    public static ICommandRegistry create(
            @Nullable Path explicitConfig,
            IEnvironment environment,
            Logger logger) throws CommandRegistryException {
        StopWatch sw = StopWatch.newStartedInstance(ChronoUnit.MILLIS);
        try {
            LocationResolver resolver = new LocationResolver(environment, logger);
            // Null comes back only when no candidate is usable, for example an unsupported OS, or
            // a default path that exists but is not a regular file.
            Path config = resolver.resolve(explicitConfig, ENV, DEFAULT_FILE);
            if (config == null) {
                String msg = IMessagesList.Messages.commandRegistryNotFound(DEFAULT_FILE);
                throw new CommandRegistryConfigNotFoundException(msg, DEFAULT_FILE);
            }
            logger.debug("Command registry configuration file: {}", config);
            YamlCommandRegistryStore store = new YamlCommandRegistryStore(logger);
            Map<ModuleId, URI> modules = store.read(openConfig(logger, config));
            return new PlatformFileCommandRegistry(modules, logger, config);
        } finally {
            // Runs in finally so the elapsed time is logged even when resolving, opening or
            // parsing throws.
            sw.stop();
            logger.trace("time(PlatformFileCommandRegistry#create({}) = {} ms.", explicitConfig, sw.getElapsed());
        }
    }

    private PlatformFileCommandRegistry(Map<ModuleId, URI> modules, Logger logger, Path configFile) {
        super(modules, logger);
        this.configFile = configFile;
    }

    private static InputStream openConfig(Logger logger, Path file) {
        try {
            // doPrivileged makes the file checks and the open run with this class's own
            // permissions when a security manager is active.
            return AccessController.doPrivileged((PrivilegedExceptionAction<InputStream>) () -> {
                // A path that does not exist is not an error here; the store receives an empty
                // stream instead.
                if (Files.isRegularFile(file) && Files.exists(file)) {
                    return new FileInputStream(file.toFile());
                } else {
                    logger.debug("Command registry file {} does not exist.", file);
                    return new ByteArrayInputStream(new byte[0]);
                }
            });
        } catch (PrivilegedActionException pe) {
            // Only checked exceptions from the action, such as FileNotFoundException from the
            // stream constructor, arrive wrapped here; unchecked ones propagate unchanged.
            Throwable th = pe.getCause();
            logger.debug(th.getMessage(), th);
            String fn = file.toString();
            // The message and exception carry the resolved path, not DEFAULT_FILE as in create.
            throw new CommandRegistryConfigNotFoundException(IMessagesList.Messages.commandRegistryNotFound(fn), fn);
        }
    }

    @Localizable
    interface IMessagesList {

        /**
         * The instance of {@link IMessagesList} for use in the project.
         */
        IMessagesList Messages = LocalizableFactory.create(IMessagesList.class);

        /**
         * Command registry file {path} is not found.
         * @param path missing file
         * @return a localized message
         */
        @DefaultString("Command registry file {0} is not found.")
        String commandRegistryNotFound(String path);
    }
}
