/*
 * Writes a collection of component instances to a YAML registry and parses such a registry back
 * into checked instances. The write method wraps the stream in a UTF-8 writer, adds a timestamped
 * comment header, then dumps a map from instance name to a nested map of type and path. The read
 * method loads YAML with SafeConstructor, casts it to that same nested map shape and builds an
 * Instance from each entry. Entries with a blank or invalid name, or an invalid root, are logged
 * and skipped, while a missing value map, a missing type or a repeated root aborts the whole read.
 */
package com._1c.ring.framework.impl.registry;

import com._1c.chassis.gears.env.UnsupportedOsException;
import com._1c.g5.i18n.DefaultString;
import com._1c.g5.i18n.Localizable;
import com._1c.g5.i18n.LocalizableFactory;
import com._1c.ring.framework.registry.DuplicatedInstanceRootException;
import com._1c.ring.framework.registry.Instance;
import com._1c.ring.framework.registry.InstanceChecks;
import com._1c.ring.framework.registry.InstanceRegistryException;
import com._1c.ring.framework.registry.InstanceRegistryFormatException;
import com._1c.ring.framework.registry.InstanceRegistryReadException;
import com._1c.ring.framework.registry.InstanceRegistryStoreException;
import com._1c.ring.framework.registry.InstanceWithoutTypeException;
import com._1c.ring.framework.registry.InvalidInstanceNameException;
import com._1c.ring.framework.registry.InvalidInstanceRootException;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.annotation.WillClose;
import javax.annotation.concurrent.NotThreadSafe;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.constructor.SafeConstructor;
import org.yaml.snakeyaml.error.YAMLException;

/**
 * Store for component instance registry.
 */
@NotThreadSafe
public final class YamlInstanceRegistryStore {

    /**
     * Keys of each instance's nested map; generateData and parseConfiguration must use the same
     * strings for a written registry to read back.
     */
    private static final String TYPE = "type";
    private static final String PATH = "path";

    private Logger logger;

    public YamlInstanceRegistryStore() {
        logger = LoggerFactory.getLogger(getClass());
    }

    /**
     * Lets the caller choose the logger that receives the debug and warning messages emitted while
     * reading and writing.
     */
    public YamlInstanceRegistryStore(Logger logger) {
        this.logger = logger;
    }

    /**
     * Writes instances to the output stream.
     *
     * @param instances instances
     * @param out output stream
     * @throws InstanceRegistryStoreException when cannot write to the output stream
     */
    public void write(Collection<Instance> instances, @WillClose OutputStream out)
        throws InstanceRegistryStoreException {

        Preconditions.checkArgument(out != null, "output stream must not be null");

        // Try-with-resources closes the writer, and with it the caller's stream as @WillClose
        // promises, whether or not the dump succeeds.
        try (Writer pw = new OutputStreamWriter(out, StandardCharsets.UTF_8)) {
            writeHeader(pw);
            writeYaml(instances, pw);
        } catch (IOException | YAMLException | UnsupportedOsException ex) {
            // The full exception goes only to the debug log; the thrown store exception carries
            // just its message text.
            logger.debug(ex.getMessage(), ex);
            throw new InstanceRegistryStoreException(IMessagesList.Messages.unexpectedException(ex.getMessage()));
        }
    }

    private void writeHeader(Writer pw) throws IOException {
        // The header is a YAML comment, so read ignores it; a registry written from an empty
        // collection holds only this header and loads as null, which read turns into an empty set.
        pw.write("# server-instances.cfg generated at: " + new Date());
        pw.write(System.lineSeparator());
        pw.write(System.lineSeparator());
    }

    private void writeYaml(Collection<Instance> instances, Writer pw) throws YAMLException {
        // Returning early leaves the output with the header alone instead of an empty YAML
        // mapping.
        if (instances.isEmpty()) {
            return;
        }
        DumperOptions options = new DumperOptions();
        options.setIndent(4);
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        options.setDefaultScalarStyle(DumperOptions.ScalarStyle.PLAIN);
        options.setLineBreak(yamlLineSeparator()); // Match the platform line separator
        Yaml yaml = new Yaml(options);
        yaml.dump(generateData(instances), pw);
    }

    /**
     * Picks the SnakeYAML line break whose string equals System.lineSeparator(), so "\r\n" selects
     * the Windows break; if no value matches, it falls back to UNIX "\n".
     */
    private DumperOptions.LineBreak yamlLineSeparator() {
        String sep = System.lineSeparator();
        for (DumperOptions.LineBreak lb : DumperOptions.LineBreak.values()) {
            if (lb.getString().equals(sep)) {
                return lb;
            }
        }
        return DumperOptions.LineBreak.UNIX;
    }

    private Map<String, Map<String, String>> generateData(Collection<Instance> instances) {
        // A HashMap gives no fixed order of instances in the output, and a later instance with the
        // same name replaces an earlier one.
        Map<String, Map<String, String>> data = new HashMap<>();
        for (Instance i : instances) {
            Map<String, String> params = new HashMap<>();
            params.put(TYPE, i.getComponent());
            // The root is stored as the Path's string form; parseConfiguration hands that string
            // back to Instance and Paths.get.
            params.put(PATH, i.getRoot().toString());
            data.put(i.getName(), params);
        }
        return data;
    }

    /**
     * Reads all registered instances from the input stream.
     *
     * @param input input stream
     * @return registered instances
     * @throws InstanceRegistryException when cannot read the input stream or the instance registry format is invalid
     */
    public Set<Instance> read(@WillClose InputStream input) throws InstanceRegistryException {
        Preconditions.checkArgument(input != null, "input must not be null");

        try {
            try {
                // SafeConstructor builds only standard YAML types such as maps, lists and strings,
                // never arbitrary Java classes.
                Yaml yaml = new Yaml(new SafeConstructor());
                Object rawData = yaml.load(input);
                // The cast is unchecked, so a document of the wrong shape fails with
                // ClassCastException either here (a top-level list) or inside parseConfiguration
                // (a non-string key or non-map value); both are caught below.
                if (rawData != null) {
                    @SuppressWarnings("unchecked")
                    Map<String, Map<String, String>> data = (Map<String, Map<String, String>>) rawData;
                    return parseConfiguration(data);
                }
                return Collections.emptySet();
            } finally {
                // The stream is closed on every path; an IOException from closing is reported as a
                // read failure.
                input.close();
            }
        } catch (ClassCastException | YAMLException ex) {
            logger.debug(ex.getMessage(), ex);
            // Syntax errors and shape mismatches end up as the same format exception.
            throw new InstanceRegistryFormatException(IMessagesList.Messages.invalidRegistryFormat());
        } catch (IOException ex) {
            logger.debug(ex.getMessage(), ex);
            throw new InstanceRegistryReadException(IMessagesList.Messages.cantReadInstanceRegistry(ex.getMessage()));
        }
    }

    private Set<Instance> parseConfiguration(Map<String, Map<String, String>> data) {
        Set<Instance> instances = new HashSet<>();
        for (Map.Entry<String, Map<String, String>> kv : data.entrySet()) {
            // Keys are trimmed before checking, so a key of only spaces is dropped silently.
            String name = kv.getKey().trim();
            if (name.isEmpty()) {
                continue;
            }

            // An invalid name drops just this entry, with a warning, and the loop goes on to the
            // next one.
            try {
                InstanceChecks.checkInstanceName(name);
            } catch (InvalidInstanceNameException ex) {
                logger.warn(ex.getMessage());
                continue;
            }

            // A name with no nested map, such as a bare "a:" line, aborts the whole read instead
            // of being skipped.
            if (kv.getValue() == null) {
                throw new InstanceRegistryFormatException(IMessagesList.Messages.invalidRegistryFormat());
            }

            String type = kv.getValue().get(TYPE);
            // Both a missing key and an empty type abort the read.
            if (Strings.isNullOrEmpty(type)) {
                String msg = IMessagesList.Messages.instanceWithoutTypeException(name);
                throw new InstanceWithoutTypeException(msg, name);
            }

            String path = kv.getValue().get(PATH);
            // Path validation
            if (!checkRootFile(instances, name, path)) {
                continue;
            }

            Instance instance = new Instance(type, name, path);
            instances.add(instance);
        }
        return instances;
    }

    /**
     * Returns false when InstanceChecks rejects the root, so the caller skips the entry. It throws
     * when the root equals one taken by an instance accepted earlier in this read, so the later of
     * two entries sharing a directory fails.
     */
    private boolean checkRootFile(Set<Instance> instances, String instance, String path) {
        try {
            InstanceChecks.checkInstanceRoot(instance, path);
        } catch (InvalidInstanceRootException ex) {
            logger.warn(ex.getMessage());
            return false;
        }
        Path root = Paths.get(path);
        for (Instance i : instances) {
            // Path.equals compares the parsed paths and does not resolve them against the file
            // system.
            if (root.equals(i.getRoot())) {
                String msg = IMessagesList.Messages.duplicatedInstanceRoot(instance, path);
                throw new DuplicatedInstanceRootException(msg, instance, path);
            }
        }
        return true;
    }

    @Localizable
    interface IMessagesList {
        /**
         * Messages come from a proxy made by LocalizableFactory; the {0} and {1} placeholders
         * match the method arguments in order.
         */
        IMessagesList Messages = LocalizableFactory.create(IMessagesList.class);

        @DefaultString("Duplicate component instance name: \"{0}\".")
        String instanceAlreadyExist(String instanceName);

        @DefaultString("Cannot delete component instance \"{0}\" because it does not exist.")
        String instanceMustExist(String instanceName);

        @DefaultString("Component instance \"{0}\" does not have a type.")
        String instanceWithoutTypeException(String instanceName);

        @DefaultString("Component instance directory {1} is not unique. Instance name: \"{0}\".")
        String duplicatedInstanceRoot(String instanceName, String path);

        @DefaultString("Cannot read component instance registry: {0}.")
        String cantReadInstanceRegistry(String reason);

        @DefaultString("Invalid component instance registry file format.")
        String invalidRegistryFormat();

        @DefaultString("Unexpected exception: {0}")
        String unexpectedException(String message);
    }

}
