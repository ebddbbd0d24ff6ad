package com._1c.ring.framework.impl.registry;

import com._1c.chassis.gears.env.IEnvironment;
import com._1c.chassis.gears.env.OsType;
import com._1c.chassis.gears.env.UnsupportedOsException;
import com._1c.g5.i18n.DefaultString;
import com._1c.g5.i18n.Localizable;
import com._1c.g5.i18n.LocalizableFactory;
import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import javax.annotation.Nullable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Ищет файл конфигурации сначала в указанной явно, затем в значении переменной среды,
 * и если там тоже ничего не нашли, то в определяет стандартное положение файла.
 */
public class LocationResolver {
    private IEnvironment env;
    private Logger logger;

    public LocationResolver(IEnvironment env) {
        // When only env is given, the logger is taken from this class.
        Preconditions.checkArgument(env != null, "env must not be null");

        this.env = env;
        logger = LoggerFactory.getLogger(getClass());
    }

    public LocationResolver(IEnvironment env, Logger logger) {
        Preconditions.checkArgument(env != null, "env must not be null");
        Preconditions.checkArgument(logger != null, "logger must not be null");
        this.env = env;
        this.logger = logger;
    }

    /**
     * Возвращает путь к файлу конфигурации. 
     */
    public Path resolve(@Nullable Path param, @Nullable String envVar, String defaultFile) {
        Preconditions.checkArgument(!Strings.isNullOrEmpty(defaultFile));
        // Trimming makes a blank name such as "  " fail the next check.
        defaultFile = defaultFile.trim();
        Preconditions.checkArgument(!defaultFile.isEmpty());

        if (param != null) {
            if (exists(param) && (!isFile(param))) {
                logger.warn(IMessagesList.Messages.cantReadFile(param));
            } else {
                return param;
            }
        }

        if (!Strings.isNullOrEmpty(envVar)) {
            String envVarValue = env.getEnv(envVar);
            if (!Strings.isNullOrEmpty(envVarValue)) {
                Path envVarPath = Paths.get(envVarValue);
                if (exists(envVarPath) && (!isFile(envVarPath))) {
                    logger.warn(IMessagesList.Messages.cantReadEnvFile(envVar, envVarValue));
                } else {
                    return envVarPath;
                }
            }
        }

        Path fname;
        try {
            // An UnsupportedOsException skips the default location and leads to null.
            OsType os = env.getOsType();
            if (os.equals(OsType.WINDOWS)) {
                boolean newerVariable = false;
                // ProgramData is preferred. ALLUSERSPROFILE is the fallback and needs "Application
                // Data" appended.
                String etc = env.getEnv("ProgramData");
                if (Strings.isNullOrEmpty(etc)) {
                    etc = env.getEnv("ALLUSERSPROFILE");
                } else {
                    newerVariable = true;
                }
                if (Strings.isNullOrEmpty(etc)) {
                    logger.warn(IMessagesList.Messages.cantGetEtcForWindows());
                    // If neither variable is set there is no default location at all.
                    return null;
                }
                fname = Paths.get(etc);
                if (!newerVariable) {
                    // There is no ProgramData variable before Windows 7 / Windows Server 2008 R2.
                    // AllUsersProfile variable points to "%windir%\Documents and Settings\All Users"
                    // But actual window profile folder is "%windir%\Documents and Settings\All Users\Application Data"
                    fname = fname.resolve("Application Data");
                }
                // For example, ProgramData=C:\ProgramData with ring-commands.cfg gives
                // C:\ProgramData\1C\1CE\ring-commands.cfg.
                fname = fname.resolve("1C\\1CE").resolve(defaultFile);
            } else {
                // On other systems, ring-commands.cfg resolves to /etc/1C/1CE/ring-commands.cfg.
                fname = Paths.get("/etc/1C/1CE", defaultFile);
            }
            if (exists(fname) && (!isFile(fname))) {
                logger.warn(IMessagesList.Messages.cantReadFile(fname));
            } else {
                return fname;
            }
        } catch (UnsupportedOsException ex) {
            logger.warn(IMessagesList.Messages.unsupportedOs(), ex);
        }

        return null;
    }

    /**
     * Both checks are protected so tests can replace file-system access.
     */
    @VisibleForTesting
    protected boolean isFile(Path fname) {
        return Files.isRegularFile(fname);
    }

    @VisibleForTesting
    protected boolean exists(Path fname) {
        return Files.exists(fname);
    }

    @Localizable
    interface IMessagesList {

        /**
         * The instance of {@link IMessagesList} for use in the project.
         */
        IMessagesList Messages = LocalizableFactory.create(IMessagesList.class);

        /**
         * Cannot read file {envVarValue} specified in environment variable {envVar}.
         * @param envVar environment variable
         * @param envVarValue involved file
         * @return a localized message
         */
        @DefaultString("Cannot read file {1} specified in environment variable {0}.")
        String cantReadEnvFile(String envVar, String envVarValue);

        /**
         * Cannot read file {involvedFile}.
         * @param involvedFile the file that caused the error
         * @return a localized message
         */
        @DefaultString("Cannot read file {0}.")
        String cantReadFile(Path involvedFile);

        /**
         * Unsupported OS.
         * @return a localized message
         */
        @DefaultString("Unsupported OS.")
        String unsupportedOs();

        /**
         * Cannot read environment variables %ProgramData% and %ALLUSERSPROFILE%.
         * @return a localized message
         */
        @DefaultString("Cannot read environment variables %ProgramData% and %ALLUSERSPROFILE%.")
        String cantGetEtcForWindows();
    }

}
