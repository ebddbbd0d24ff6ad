package com._1c.ring.framework.impl.registry;

import com._1c.chassis.gears.time.StopWatch;
import com._1c.g5.i18n.DefaultString;
import com._1c.g5.i18n.Localizable;
import com._1c.g5.i18n.LocalizableFactory;
import com._1c.ring.framework.context.ModuleContext;
import com._1c.ring.framework.definition.IModule;
import com._1c.ring.framework.registry.ModuleId;
import com.google.common.base.Joiner;
import com.google.common.base.Preconditions;
import com.google.common.base.Splitter;
import com.google.common.base.Strings;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.net.URLClassLoader;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.jar.JarFile;
import java.util.jar.Manifest;
import java.util.stream.Collectors;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Can be used for retrieving {@link IModule} from jar-file.
 */
public class FileModuleLoader implements IModuleLoader {

    /**
     * Manifest attribute used for storing full class name.
     */
    public static final String MODULE_ATTR = "E1C-Ring-Module";

    /**
     * Manifest attribute containing space-separated names of dependency jar files.
     */
    public static final String RING_CLASS_PATH_ATTR = "E1C-Ring-Class-Path";

    /**
     * Standard manifest attribute containing URLs of dependency jar files. Must be empty when
     * {@link #RING_CLASS_PATH_ATTR} is set.
     */
    public static final String CLASS_PATH_ATTR = "Class-Path";

    /**
     * Flag indicates that native code is used.
     */
    public static final String USE_NATIVE_ATTR = "E1C-Ring-Use-Native";

    /**
     * Supported URI scheme name.
     */
    private static final String URI_FILE_SCHEME = "file";

    /**
     * Parent class loader for module loading.
     */
    private final ClassLoader parentClassLoader;

    /**
     * Logger.
     */
    private final Logger logger;

    /**
     * Constructor.
     */
    public FileModuleLoader() {
        // A null parent makes loadModuleImpl use the one-argument URLClassLoader constructor,
        // whose parent is the system class loader.
        logger = LoggerFactory.getLogger(getClass());
        parentClassLoader = null;
    }

    /**
     * Constructor.
     *
     * @param logger logger instance
     */
    public FileModuleLoader(Logger logger) {
        this(logger, null);
    }

    /**
     * Constructor.
     *
     * @param logger            logger instance
     * @param parentClassLoader parent class loader for module loading, if null the system class loader is used
     */
    public FileModuleLoader(Logger logger, @Nullable ClassLoader parentClassLoader) {
        Preconditions.checkArgument(logger != null, "logger must not be null");

        this.logger = logger;
        this.parentClassLoader = parentClassLoader;
    }

    @Nonnull
    @Override
    public IModuleInstance loadModule(ModuleId moduleId, URI source) throws ModuleLoadException {
        Preconditions.checkArgument(moduleId != null, "moduleId must not be null");
        Preconditions.checkArgument(source != null, "file must not be null");

        // Checking URI scheme
        if (!URI_FILE_SCHEME.equalsIgnoreCase(source.getScheme())) {
            throw new ModuleLoadException(IMessagesList.Messages.unsupportedModuleLocation(moduleId),
                    moduleId.getName());
        }

        // The elapsed time is logged in the finally block, so failed loads are timed too.
        StopWatch sw = StopWatch.newStartedInstance(ChronoUnit.MILLIS);
        try {
            return loadModuleImpl(moduleId, new File(source));
        } finally {
            sw.stop();
            logger.trace("time(ModuleLoader#loadModule({}, ...)) = {} ms.", moduleId, sw.getElapsed());
        }
    }

    /**
     * Checks the file, builds the class path, reads the module class name from the manifest and
     * loads that class. If anything fails after the loader is created, the loader is closed before
     * the exception leaves.
     */
    private IModuleInstance loadModuleImpl(ModuleId moduleId, File file) throws ModuleLoadException {
        String name = moduleId.getName();
        if (!isFile(file)) {
            throw new ModuleLoadException(IMessagesList.Messages.fileDoesNotExists(file), name);
        }
        if (!canRead(file)) {
            throw new ModuleLoadException(IMessagesList.Messages.cantReadFile(file), name);
        }

        // This runs before the loader exists, so a failure here has nothing to close.
        URL[] urls = collectModuleClassPath(moduleId, file);
        URLClassLoader cl = parentClassLoader != null ? new URLClassLoader(urls, parentClassLoader)
                : new URLClassLoader(urls);

        try {
            // findResource searches only this loader's own URLs, in order, not the parent. The
            // module jar is always the first URL, so its manifest is the one found.
            URL manifestUrl = cl.findResource("META-INF/MANIFEST.MF");
            if (manifestUrl == null) {
                throw new ModuleLoadException(IMessagesList.Messages.manifestNotFound(file), name);
            }

            String moduleClassName;
            boolean useNative;
            try (InputStream manifestStream = manifestUrl.openStream()) {
                Manifest manifest = new Manifest(manifestStream);
                moduleClassName = manifest.getMainAttributes().getValue(MODULE_ATTR);
                // Boolean.valueOf is true only for "true" in any case. A missing attribute gives
                // false.
                useNative = Boolean.valueOf(manifest.getMainAttributes().getValue(USE_NATIVE_ATTR));
            }

            if (Strings.isNullOrEmpty(moduleClassName)) {
                String msg = IMessagesList.Messages.missingAttribute(file, MODULE_ATTR);
                throw new ModuleLoadException(msg, name);
            }

            // loadClass asks the parent first, so a class of the same name visible to the parent
            // takes precedence over the module jar.
            Class<IModule> moduleClass = (Class<IModule>) cl.loadClass(moduleClassName);
            return new FileModuleInstance(new ModuleContext(moduleId, useNative), file, cl, moduleClass);
        } catch (Throwable ex) {
            try {
                cl.close();
            } catch (IOException closeEx) {
                ex.addSuppressed(closeEx);
            }
            if (ex instanceof ModuleLoadException)
                throw (ModuleLoadException) ex;
            String msg = IMessagesList.Messages.unexpectedException(file, ex.getMessage());

            throw new ModuleLoadException(msg, ex, name);
        }
    }

    /**
     * Convert file to url, if any error occurred, return {@code null}.
     *
     * @param file file to convert
     * @return URL or null
     */
    private URL toUrl(File file) {
        try {
            // File.toURI resolves relative paths against the working directory, so it runs inside
            // a privileged block.
            URI uri = AccessController.doPrivileged((PrivilegedAction<URI>) file::toURI);
            // A MalformedURLException gives null. Callers turn null into invalidModulePath for the
            // module jar and skip a dependency that gives null.
            return uri.toURL();
        } catch (MalformedURLException ex) {
            logger.trace("Invalid URL syntax: {}, message = {}", file, ex.getMessage(), ex);
            return null;
        }
    }

    private boolean isFile(File f) {
        return f.isFile();
    }

    private boolean canRead(File f) {
        return f.canRead();
    }

    private URL[] collectModuleClassPath(ModuleId moduleId, File module) {
        // The manifest is read straight from the jar before any loader exists. An IOException,
        // such as for a file that is not a jar, becomes a ModuleLoadException.
        try (JarFile jar = new JarFile(module)) {
            Manifest mf = jar.getManifest();
            if (mf == null) {
                throw new ModuleLoadException(IMessagesList.Messages.manifestNotFound(module), moduleId.getName());
            }

            // A module uses either E1C-Ring-Class-Path or Class-Path. Setting both is rejected.
            String ringClassPath = mf.getMainAttributes().getValue(RING_CLASS_PATH_ATTR);
            if (!Strings.isNullOrEmpty(ringClassPath)) {
                String classPath = mf.getMainAttributes().getValue(CLASS_PATH_ATTR);
                if (!Strings.isNullOrEmpty(classPath)) {
                    // Error: both attributes set:
                    throw new ModuleLoadException(IMessagesList.Messages.invalidManifest(), moduleId.getName());
                }
                return readRingClassPath(moduleId, module, ringClassPath);
            }

            // No ring class path: the module jar alone forms the class path
            URL url = toUrl(module);
            if (url == null) {
                throw new ModuleLoadException(IMessagesList.Messages.invalidModulePath(module), moduleId.getName());
            }
            // The jar's own Class-Path entries, if any, are then followed by URLClassLoader
            // itself.
            return new URL[] {url};
        } catch (IOException ex) {
            String msg = IMessagesList.Messages.unexpectedException(module, ex.getMessage());
            throw new ModuleLoadException(msg, ex, moduleId.getName());
        }
    }

    /**
     * Returns the module jar URL first, then one URL for each dependency name that matches exactly
     * one .jar file in the module's directory.
     */
    private URL[] readRingClassPath(ModuleId moduleId, File module, String ringClassPath) {
        List<URL> urls = new ArrayList<>();
        URL moduleUrl = toUrl(module);
        if (moduleUrl == null) {
            throw new ModuleLoadException(IMessagesList.Messages.invalidModulePath(module), moduleId.getName());
        }
        urls.add(moduleUrl);

        File dir = module.getParentFile();
        File[] allFiles = dir.listFiles(pathname -> pathname.getName().endsWith(".jar"));
        // listFiles gives null when the directory cannot be read. Then, as with no jars at all,
        // the module jar alone forms the class path.
        if (allFiles == null || allFiles.length == 0) {
            logger.trace("Cannot find jar files in {}", dir);
            return urls.toArray(new URL[urls.size()]);
        }

        // The split is on single spaces. Two spaces in a row give an empty entry, which matches
        // names such as "_1.jar".
        List<String> dependencies = Splitter.on(" ").splitToList(ringClassPath);
        for (String entry : dependencies) {
            // Matches "<entry>_<digit>..." or "<entry>-<digit>..."
            List<File> filtered = Arrays.stream(allFiles).filter((f) -> {
                String name = f.getName();
                if (!name.startsWith(entry + "_") && !name.startsWith(entry + "-")) {
                    return false;
                }
                // Index of the character right after the '_' or '-' separator. That character must
                // exist and be a digit.
                int pos = entry.length() + 1;
                if (pos >= name.length()) {
                    return false;
                }
                char c = name.charAt(pos);
                return Character.isDigit(c);
            }).collect(Collectors.toList());

            // A missing dependency is only logged and skipped. More than one match is an error
            // because the version to use would be ambiguous.
            if (filtered.size() == 1 && filtered.get(0).isFile()) {
                URL url = toUrl(filtered.get(0));
                if (url != null) {
                    logger.trace("{} -> ok -> {}", entry, url);
                    urls.add(url);
                } else {
                    logger.trace("{} -> not found", entry);
                }
            } else if (filtered.size() > 1) {
                String files = Joiner.on(' ').useForNull("null").join(filtered);
                throw new ModuleLoadException(IMessagesList.Messages.multipleFilesForDependency(files),
                        moduleId.getName());
            } else {
                logger.trace("Cannot find file for dependency \"{}\".", entry);
            }
        }

        return urls.toArray(new URL[urls.size()]);
    }

    @Localizable
    interface IMessagesList {

        /**
         * The instance of {@link IMessagesList} for use in the project.
         */
        IMessagesList Messages = LocalizableFactory.create(IMessagesList.class);

        /**
         * Manifest not found in {@code file}.
         *
         * @param file the file that caused the error
         * @return a localized message
         */
        @DefaultString("Manifest not found in {0}.")
        String manifestNotFound(File file);

        /**
         * Manifest {@code file} does not contains attribute {@code title}.
         *
         * @param file  the file that caused the error
         * @param title manifest attribute
         * @return a localized message
         */
        @DefaultString("Manifest {0} does not contains attribute {1}.")
        String missingAttribute(File file, String title);

        /**
         * Unexpected error when loading {@code file}: {@code message}.
         *
         * @param file    the file that caused the error
         * @param message error message
         * @return a localized message
         */
        @DefaultString("Unexpected error when loading {0}: {1}")
        String unexpectedException(File file, String message);

        @DefaultString("Invalid module file path: {0}.")
        String invalidModulePath(File module);

        /**
         * File {0} does not exists on disk or not a file.
         *
         * @param file the file that caused the error
         * @return a localized message
         */
        @DefaultString("File {0} does not exist or is not a file.")
        String fileDoesNotExists(File file);

        /**
         * Cannot read file {0}.
         *
         * @param involvedFile the file that caused the error
         * @return a localized message
         */
        @DefaultString("Cannot read file {0}.")
        String cantReadFile(File involvedFile);

        /**
         * Not use different manifest architectures for one module.
         *
         * @return a localized message
         */
        @DefaultString("Invalid module manifest.")
        String invalidManifest();

        /**
         * Multiple files found for single dependency.
         *
         * @param files string with files list
         * @return a localized message
         */
        @DefaultString("Multiple files found for single dependency: {0}")
        String multipleFilesForDependency(String files);

        @DefaultString("Unsupported module location, module: {0}.")
        String unsupportedModuleLocation(ModuleId moduleId);

    }

}
