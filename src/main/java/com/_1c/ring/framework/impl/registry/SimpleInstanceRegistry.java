/*
 * Keeps server instances in memory in a map sorted by name and answers lookups by name, by
 * component type, or for all instances. The constructors key each instance by getName as returned,
 * while findByName and remove look up the lower-cased name, so those methods reach an entry only
 * when its key is lower case. add refuses a name already present, and write always throws, so
 * nothing is persisted.
 */
package com._1c.ring.framework.impl.registry;

import com._1c.ring.framework.definition.CommandFailedException;
import com._1c.ring.framework.registry.IInstanceRegistry;
import com._1c.ring.framework.registry.Instance;
import com._1c.ring.framework.registry.InstanceAlreadyExistsException;
import com._1c.ring.framework.registry.InstanceNotExistException;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableSet;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.annotation.concurrent.NotThreadSafe;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Простая реализация {@link IInstanceRegistry}, которая получает список инстансов "извне".
 *
 */
@NotThreadSafe
public class SimpleInstanceRegistry implements IInstanceRegistry
{
	protected Logger logger;
	/**
	 * The TreeMap keeps names in sorted order, and findAll and findByType hand results back in
	 * that order.
	 */
	protected SortedMap<String, Instance> instances = new TreeMap<>();

	/**
	 * Создает пустой реестр серверных инстансов.
	 */
	public SimpleInstanceRegistry()
	{
		this.logger = LoggerFactory.getLogger(getClass());
	}

	/**
	 * Создает реестр серверных инстансов переданным набором серверных инстансов.
	 *
	 * @param instances список серверных инстансов, не может быть {@code null}
	 */
	public SimpleInstanceRegistry(Set<Instance> instances)
	{
		Preconditions.checkArgument(instances != null, "instances must not be null"); //$NON-NLS-1$

		this.logger = LoggerFactory.getLogger(getClass());
		// A later instance with the same name replaces an earlier one, so which one is kept
		// follows the set's iteration order.
		instances.forEach(i -> this.instances.put(i.getName(), i));
	}

	/**
	 * Создает реестр серверных инстансов переданным набором серверных инстансов.
	 *
	 * @param instances список серверных инстансов, не может быть {@code null}
	 * @param logger implementation of {@link org.slf4j.Logger}, не может быть {@code null}
	 */
	public SimpleInstanceRegistry(Set<Instance> instances, Logger logger)
	{
		Preconditions.checkArgument(instances != null, "instances must not be null"); //$NON-NLS-1$
		Preconditions.checkArgument(logger != null, "logger must not be null"); //$NON-NLS-1$

		this.logger = logger;
		instances.forEach(i -> this.instances.put(i.getName(), i));
	}

	public void add(@Nonnull Instance instance) throws CommandFailedException
	{
		Preconditions.checkArgument(instance != null, "Instance must not be null"); //$NON-NLS-1$
		String name = instance.getName();
		// Checks the name exactly as getName returns it, without lower-casing, and throws instead
		// of overwriting an existing entry.
		if (instances.get(name) != null)
			throw new InstanceAlreadyExistsException(
					YamlInstanceRegistryStore.IMessagesList.Messages.instanceAlreadyExist(name));
		instances.put(name, instance);
	}

	public void remove(@Nonnull String name) throws InstanceNotExistException
	{
		Preconditions.checkArgument(!Strings.isNullOrEmpty(name), "Instance name must not be null or empty"); //$NON-NLS-1$
		// Existence is checked through findByName, so it is the lower-cased name that must be
		// present. The error text is taken from YamlInstanceRegistryStore's message list.
		if (findByName(name) == null)
			throw new InstanceNotExistException(
					YamlInstanceRegistryStore.IMessagesList.Messages.instanceMustExist(name));
		instances.remove(name.toLowerCase());
	}

	@Nonnull
	public List<Instance> findByType(@Nonnull String type)
	{
		Preconditions.checkArgument(!Strings.isNullOrEmpty(type), "type must not be null or empty"); //$NON-NLS-1$
		List<Instance> list = new ArrayList<>();
		for (Instance instance : findAll())
		{
			// The component is compared with equals, so matching is case-sensitive. The result is
			// a new mutable list in name order, and it is empty when nothing matches.
			if (type.equals(instance.getComponent()))
				list.add(instance);
		}
		return list;
	}

	@Nullable
	@Override
	public Instance findByName(String name)
	{
		Preconditions.checkArgument(!Strings.isNullOrEmpty(name), "instance name"); //$NON-NLS-1$
		return instances.get(name.toLowerCase());
	}

	@Nonnull
	public Collection<Instance> findAll()
	{
		// The copy keeps the TreeMap's order and is immutable, so callers cannot change the
		// registry through it.
		return ImmutableSet.copyOf(instances.values());
	}

	public void write()
	{
		// Always throws, since this registry has nothing to save its instances to.
		throw new UnsupportedOperationException("write is not supported");
	}
}
