package com._1c.ring.framework.impl.registry;

import com._1c.chassis.gears.env.Architecture;
import com._1c.g5.i18n.DefaultString;
import com._1c.g5.i18n.Localizable;
import com._1c.g5.i18n.LocalizableFactory;
import com._1c.ring.framework.registry.CommandRegistryException;
import com._1c.ring.framework.registry.CommandRegistryFormatException;
import com._1c.ring.framework.registry.CommandRegistryReadException;
import com._1c.ring.framework.registry.DuplicatedModuleException;
import com._1c.ring.framework.registry.DuplicatedModuleFileException;
import com._1c.ring.framework.registry.ModuleId;
import com._1c.ring.framework.registry.Version;
import com._1c.ring.framework.registry.VersionFormatException;
import com.google.common.base.CharMatcher;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.google.common.collect.HashBiMap;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.nio.file.Paths;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.annotation.WillClose;
import javax.annotation.concurrent.NotThreadSafe;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.error.YAMLException;

/**
 * Чтение и запись данных реестра команд.
 *
 */
@NotThreadSafe
public class YamlCommandRegistryStore
{
	private final Logger logger;

	/**
	 * Создает новый {@code YamlCommandRegistryStore}.
	 */
	public YamlCommandRegistryStore()
	{
		this.logger = LoggerFactory.getLogger(getClass());
	}

	/**
	 * Создает новый {@code YamlCommandRegistryStore} с заданным логгером {@code logger}.
	 *
	 * @param logger слушатель журнала, не может быть {@code null}
	 */
	public YamlCommandRegistryStore(Logger logger)
	{
		this.logger = logger;
	}

	/**
	 * Считывает список доступных модулей и их версий из потока {@code input}.
	 *
	 * @param input поток чтения, не может быть {@code null}
	 * @return карта описаний модулей, не может быть {@code null}
	 * @throws CommandRegistryException если возникли ошибки при чтении из потока
	 */
	@SuppressWarnings("unchecked")
	public Map<ModuleId, URI> read(@WillClose InputStream input) throws CommandRegistryException
	{
		Preconditions.checkArgument(input != null, "input must not be null"); //$NON-NLS-1$

		// The stream is closed on every path, including format errors, as @WillClose promises.
		try (InputStream inputStream = input)
		{
			Yaml yaml = new Yaml();
			Object rawData = yaml.load(inputStream);

			// An empty document loads as null and gives an empty registry.
			if (rawData == null)
			{
				return Collections.emptyMap();
			}
			else
			{
				// Generics are erased, so only the outer Map is checked here. Wrong inner types
				// fail later, during parsing, and are still caught below as a format error. For
				// example, an unquoted `version: 1.0` loads as a number and fails this way.
				Map<String, List<Map<String, String>>> data = (Map<String, List<Map<String, String>>>)rawData;
				return parseConfiguration(data);
			}
		}
		catch (ClassCastException | YAMLException ex)
		{
			logger.debug(ex.getMessage(), ex);
			throw new CommandRegistryFormatException(IMessagesList.Messages.invalidRegistryFormat());
		}
		catch (IOException ex)
		{
			logger.debug(ex.getMessage(), ex);
			throw new CommandRegistryReadException(IMessagesList.Messages.cantReadCommandRegistry(ex.getMessage()));
		}
	}

	private Map<ModuleId, URI> parseConfiguration(Map<String, List<Map<String, String>>> data)
	{
		HashBiMap<ModuleId, URI> map = HashBiMap.create();

		for (Map.Entry<String, List<Map<String, String>>> e : data.entrySet())
		{
			String moduleName = parseModuleName(e.getKey());
			// An invalid name skips the whole list of definitions under that key.
			if (moduleName == null)
				continue;

			List<Map<String, String>> moduleDefs = e.getValue();
			if (moduleDefs == null)
			{
				logger.warn(IMessagesList.Messages.invalidModuleDef(moduleName));
				continue;
			}

			for (Map<String, String> attrs : moduleDefs)
			{
				if (attrs == null)
				{
					logger.warn(IMessagesList.Messages.invalidModuleDef(moduleName));
					continue;
				}

				Version version = parseVersion(moduleName, attrs);
				Architecture architecture = parseArchitecture(moduleName, attrs);
				URI file = parseFile(moduleName, attrs);

				// All three attributes are parsed before this check, so each problem in an entry
				// is logged. A bad entry is skipped, and the rest of the file is still read.
				if (version == null || architecture == null || file == null)
					continue;

				ModuleId moduleId = new ModuleId(moduleName, version, architecture);
				// HashBiMap keeps files unique too, and its put throws IllegalArgumentException
				// for a file already bound to another id, so the inverse lookup must come first.
				// An exact repeat with the same id and the same file is also reported here, as a
				// duplicate file.
				ModuleId first = map.inverse().get(file);
				if (first != null)
				{
					// Один файл используется для нескольких модулей - прерываем чтение с ошибкой.
					String msg = IMessagesList.Messages.duplicateModuleFile(first, moduleId, file);
					throw new DuplicatedModuleFileException(msg, first, moduleId);
				}

				// This is reached only for a new file. A non-null result means the same id already
				// pointed to another file.
				if (map.put(moduleId, file) != null) // Повторяющиеся модули
					throw new DuplicatedModuleException(IMessagesList.Messages.duplicateModule(moduleId), moduleId);
			}
		}

		return map;
	}

	private String parseModuleName(String n)
	{
		// Names are trimmed and lower-cased before checking, so " Foo " and "foo" are the same
		// module. They must start with a-z and contain only a-z, 0-9, '-' and '_'. "my_mod-2"
		// passes and "2mod" is rejected.
		String name = n.trim().toLowerCase();
		if (name.isEmpty())
			return null;

		CharMatcher startsWith = CharMatcher.inRange('a', 'z');
		CharMatcher accepted = startsWith.or(CharMatcher.inRange('0', '9')).or(CharMatcher.anyOf("-_")); //$NON-NLS-1$
		if (startsWith.indexIn(name) != 0 || !accepted.matchesAllOf(name))
		{
			logger.warn(IMessagesList.Messages.invalidModuleName(name));
			return null;
		}
		return name;
	}

	private Version parseVersion(String moduleName, Map<String, String> attrs)
	{
		String versionString = attrs.get("version"); //$NON-NLS-1$

		try
		{
			return Version.valueOf(versionString);
		}
		catch (VersionFormatException ex)
		{
			logger.debug(ex.getMessage());
			logger.warn(IMessagesList.Messages.invalidVersion(moduleName, versionString));
		}

		return null;
	}

	private Architecture parseArchitecture(String moduleName, Map<String, String> attrs)
	{
		String archString = attrs.get("arch"); //$NON-NLS-1$

		// An empty or unknown architecture name logs a warning and skips the entry.
		if (!Strings.isNullOrEmpty(archString))
		{
			Architecture architecture = Architecture.findByName(archString);
			if (architecture != null)
				return architecture;
		}

		logger.warn(IMessagesList.Messages.invalidArch(moduleName, archString));
		return null;
	}

	private URI parseFile(String moduleName, Map<String, String> attrs)
	{
		String file = attrs.get("file"); //$NON-NLS-1$
		if (!Strings.isNullOrEmpty(file))
		{
			// A relative path resolves against the working directory when it becomes a URI. The
			// privileged block applies this code's permissions to that lookup.
			return AccessController.doPrivileged((PrivilegedAction<URI>)() -> Paths.get(file).toUri());
		}

		logger.warn(IMessagesList.Messages.invalidLocation(moduleName, file));
		return null;
	}

	@Localizable
	interface IMessagesList
	{

		IMessagesList Messages = LocalizableFactory.create(IMessagesList.class);

		@DefaultString("Cannot read command registry: {0}")
		String cantReadCommandRegistry(String message);

		@DefaultString("Invalid command registry file format.")
		String invalidRegistryFormat();

		@DefaultString("Invalid module name: \"{0}\".")
		String invalidModuleName(String name);

		@DefaultString("Invalid or empty version for module \"{0}\": {1}.")
		String invalidVersion(String moduleName, String version);

		@DefaultString("Invalid or empty architecture for module \"{0}\": \"{1}\".")
		String invalidArch(String moduleName, String arch);

		@DefaultString("Invalid or empty file location for module \"{0}\": {1}.")
		String invalidLocation(String moduleName, String file);

		@DefaultString("The command registry contains multiple entries for module \"{0}\".")
		String duplicateModule(ModuleId moduleId);

		@DefaultString("Modules \"{0}\" and \"{1}\" refer to the same file: {2}.")
		String duplicateModuleFile(ModuleId existing, ModuleId duplicate, URI file);

		@DefaultString("Invalid command registry entry for module \"{0}\".")
		String invalidModuleDef(String moduleName);
	}
}
