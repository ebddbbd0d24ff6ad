/*
 * Resolves module queries against a fixed map of module ids to source URIs that is set at
 * construction. findModule narrows the registered ids in three steps: by name ignoring case, then
 * by version, then by architecture. It fills in an omitted version or architecture only when the
 * remaining candidates share one value, and each failed step throws its own exception.
 * getModuleSource narrows the same way but needs a full id and returns the URI stored for the
 * single match. Error texts come from the localizable IMessagesList.
 */
package com._1c.ring.framework.impl.registry;

import com._1c.chassis.gears.env.Architecture;
import com._1c.g5.i18n.DefaultString;
import com._1c.g5.i18n.Localizable;
import com._1c.g5.i18n.LocalizableFactory;
import com._1c.ring.framework.registry.ICommandRegistry;
import com._1c.ring.framework.registry.ModuleArchitectureNotRegisteredException;
import com._1c.ring.framework.registry.ModuleArchitectureRequiredException;
import com._1c.ring.framework.registry.ModuleId;
import com._1c.ring.framework.registry.ModuleNotRegisteredException;
import com._1c.ring.framework.registry.ModuleQuery;
import com._1c.ring.framework.registry.ModuleVersionNotRegisteredException;
import com._1c.ring.framework.registry.ModuleVersionRequiredException;
import com._1c.ring.framework.registry.Version;
import com.google.common.base.Joiner;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableMap;

import java.net.URI;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javax.annotation.Nonnull;
import javax.annotation.concurrent.NotThreadSafe;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Простая реализация {@link ICommandRegistry}, которая получает список доступных модулей "извне".
 *
 */
@NotThreadSafe
public class SimpleCommandRegistry implements ICommandRegistry
{

	/**
	 * Formats the available versions for the version-required message by joining them with a comma
	 * and a space; a null element prints as "null".
	 */
	private static Joiner COMMA_JOINER = Joiner.on(", ").useForNull("null"); //$NON-NLS-1$

	protected Logger logger;
	/**
	 * Immutable copy made in the constructor, so later changes to the caller's map are not seen,
	 * and Guava's copy rejects null keys and values. Lookups compare names ignoring case, so ids
	 * that differ only in name case stay separate entries here.
	 */
	protected ImmutableMap<ModuleId, URI> modules;

	/**
	 * Конструирует пустой реестр команд.
	 */
	public SimpleCommandRegistry()
	{
		this.logger = LoggerFactory.getLogger(getClass());
		modules = ImmutableMap.of();
	}

	/**
	 * Создаёт реестр команд для переданных параметров.
	 *
	 * @param modules данные о доступных модулях
	 */
	public SimpleCommandRegistry(Map<ModuleId, URI> modules)
	{
		Preconditions.checkArgument(modules != null, "modules must not be null"); //$NON-NLS-1$

		this.logger = LoggerFactory.getLogger(getClass());
		this.modules = ImmutableMap.copyOf(modules);
	}

	/**
	 * Создаёт реестр команд для переданных параметров.
	 *
	 * @param modules данные о доступных модулях
	 * @param logger implementation of {@link org.slf4j.Logger}
	 */
	public SimpleCommandRegistry(Map<ModuleId, URI> modules, Logger logger)
	{
		Preconditions.checkArgument(modules != null, "modules must not be null"); //$NON-NLS-1$
		Preconditions.checkArgument(logger != null, "logger must not be null"); //$NON-NLS-1$

		this.logger = logger;
		this.modules = ImmutableMap.copyOf(modules);
	}

	/**
	 * Возвращает список всех модулей, загруженных в реестр.
	 *
	 * @return Коллекция всех модулей, не {@code null}
	 */
	@Nonnull
	public Set<ModuleId> getModules()
	{
		// Returns the key set of the immutable map, so callers cannot change the registry through
		// it.
		return modules.keySet();
	}

	@Override
	@Nonnull
	public ModuleId findModule(@Nonnull ModuleQuery module)
	{
		Collection<ModuleId> all = modules.keySet();
		String name = module.getName();

		// The name match ignores case, so a query for "RING" finds an id named "ring". An empty
		// result means no id of that name is registered at all.
		List<ModuleId> byName = all.stream().filter(id -> id.getName().equalsIgnoreCase(name)).collect(Collectors
				.toList());
		if (byName.isEmpty())
			throw new ModuleNotRegisteredException(IMessagesList.Messages.moduleNotRegistered(name));

		Version version;
		if (module.getVersion() == null)
		{
			// With no version in the query, the version is inferred only when every name match
			// carries the same one. For example, ids ring 1.0 and ring 2.0 give two distinct
			// versions, so the exception lists both in ascending order and asks the caller to pick
			// one.
			Set<Version> distinctVersions = byName.stream().map(ModuleId::getVersion).collect(Collectors.toSet());
			if (distinctVersions.size() != 1)
			{
				List<Version> toPrint = new ArrayList<>(distinctVersions);
				Collections.sort(toPrint);
				String msg = IMessagesList.Messages.moduleVersionRequired(name, COMMA_JOINER.join(toPrint));
				throw new ModuleVersionRequiredException(msg);
			}
			version = distinctVersions.iterator().next();
		}
		else
			version = module.getVersion();

		// An explicit version that no name match carries fails here, even though the name itself
		// is registered.
		List<ModuleId> byNameVersion = byName.stream().filter(id -> version.equals(id.getVersion())).collect(Collectors
				.toList());
		if (byNameVersion.isEmpty())
			throw new ModuleVersionNotRegisteredException(IMessagesList.Messages
					.moduleVersionNotRegistered(name, version));

		Architecture arch;
		if (module.getArchitecture() == null)
		{
			// The architecture is inferred the same way, but only among ids of the chosen version.
			// So ring 1.0 registered for two architectures makes the caller name one.
			Set<Architecture> distinctArchs = byNameVersion.stream().map(ModuleId::getArchitecture).collect(Collectors
					.toSet());
			if (distinctArchs.size() != 1)
				throw new ModuleArchitectureRequiredException(IMessagesList.Messages
						.moduleArchRequired(name, version));
			arch = distinctArchs.iterator().next();
		}
		else
			arch = module.getArchitecture();
		// With an explicit architecture the first matching id is returned. An inferred
		// architecture came from these same ids, so it always finds a match.
		return byNameVersion
				.stream()
				.filter(id -> arch.equals(id.getArchitecture()))
				.findFirst()
				.orElseThrow(() -> {
					String message = IMessagesList.Messages.moduleArchNotRegistered(name, version, arch);
					return new ModuleArchitectureNotRegisteredException(message);
				});
	}

	@Override
	@Nonnull
	public URI getModuleSource(ModuleId module)
	{
		Collection<ModuleId> all = modules.keySet();
		String name = module.getName();

		// Поиск модулей с таким же именем, что и зарегистрированные
		List<ModuleId> byName = all.stream().filter(id -> id.getName().equalsIgnoreCase(name))
				.collect(Collectors.toList());
		if (byName.isEmpty())
			throw new ModuleNotRegisteredException(IMessagesList.Messages.moduleNotRegistered(name));

		// Unlike findModule, nothing is inferred here: the id's version and architecture are used
		// as given and compared with equals.
		Version version = module.getVersion();
		List<ModuleId> byNameVersion = byName.stream().filter(id -> version.equals(id.getVersion()))
				.collect(Collectors.toList());
		if (byNameVersion.isEmpty())
			throw new ModuleVersionNotRegisteredException(IMessagesList.Messages
					.moduleVersionNotRegistered(name, version));

		Architecture arch = module.getArchitecture();
		List<ModuleId> forArch = byNameVersion.stream().filter(id -> arch.equals(id.getArchitecture()))
				.collect(Collectors.toList());

		// Exactly one id must match. Two registered ids whose names differ only in case but share
		// version and architecture also end here, with the architecture-not-registered exception.
		if (forArch.size() != 1)
			throw new ModuleArchitectureNotRegisteredException(IMessagesList.Messages
					.moduleArchNotRegistered(name, version, arch));

		ModuleId id = forArch.iterator().next();
		// Returns the URI stored under the matched registered id, whose name case may differ from
		// the argument's.
		return modules.get(id);
	}

	@Localizable
	interface IMessagesList
	{

		/**
		 * A single shared instance built by LocalizableFactory. The numbered placeholders in each
		 * default string refer to the method's parameters in order.
		 */
		IMessagesList Messages = LocalizableFactory.create(IMessagesList.class);

		@DefaultString("Module \"{0}\" is not registered in the command registry.")
		String moduleNotRegistered(String name);

		@DefaultString("Version {1} is not registered for module \"{0}\".")
		String moduleVersionNotRegistered(String name, Version version);

		@DefaultString("Architecture \"{2}\" is not registered for module \"{0}\" with version {1}.")
		String moduleArchNotRegistered(String name, Version version, Architecture architecture);

		@DefaultString("Specify version for module \"{0}\". Available versions: {1}.")
		String moduleVersionRequired(String name, String versions);

		@DefaultString("Architecture required for module \"{0}\" with version {1}.")
		String moduleArchRequired(String name, Version version);
	}
}
