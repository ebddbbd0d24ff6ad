/*
 * Tests the instance registry, where YAML maps each instance name to its type and root path.
 * PlatformFileInstanceRegistry loads that file and supports lookups, add, remove and write;
 * YamlInstanceRegistryStore.read parses text directly for the validation cases. The round-trip
 * test changes an opened registry, writes it, then opens the same file again to check that the
 * changes survived.
 */
package com._1c.ring.framework.impl.registry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import com._1c.ring.framework.registry.DuplicatedInstanceRootException;
import com._1c.ring.framework.registry.Instance;
import com._1c.ring.framework.registry.InstanceAlreadyExistsException;
import com._1c.ring.framework.registry.InstanceNotExistException;
import com._1c.ring.framework.registry.InstanceRegistryFormatException;
import com._1c.ring.framework.registry.InstanceWithoutTypeException;
import com.google.common.collect.ImmutableSet;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class InstanceRegistryTest
{
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private final Logger logger = LoggerFactory.getLogger(getClass());

	private static Set<String> names(Collection<Instance> instances)
	{
		// Collects names into a set so the checks do not depend on instance order.
		return instances.stream().map(Instance::getName).collect(Collectors.toSet());
	}

	private static Set<Instance> read(String... lines)
	{
		byte[] data = String.join("\n", lines).getBytes(StandardCharsets.UTF_8);
		return new YamlInstanceRegistryStore().read(new ByteArrayInputStream(data));
	}

	private PlatformFileInstanceRegistry open(Path config)
	{
		// Uses the TestEnvironment from CommandRegistryTest, which has no variables set.
		return (PlatformFileInstanceRegistry) PlatformFileInstanceRegistry.create(config,
				new CommandRegistryTest.TestEnvironment(), logger);
	}

	@Test
	public void readsFindsChangesAndWritesBackInstances() throws IOException
	{
		Path config = Files.write(folder.newFile().toPath(), Arrays.asList(
				"main: {type: server, path: /srv/main}",
				"Other: {type: client, path: /srv/other}"));
		PlatformFileInstanceRegistry registry = open(config);

		// Lookups ignore case: "MAIN" finds "main" and "other" finds "Other".
		assertEquals(Paths.get("/srv/main"), registry.findByName("MAIN").getRoot());
		assertEquals("client", registry.findByName("other").getComponent());
		assertEquals(Collections.singleton("main"), names(registry.findByType("server")));

		// The non-ASCII root checks that the text survives writing and rereading; "OTHER" is
		// removed through a case-insensitive name.
		registry.add(new Instance("server", "New", "/srv/n\u00e9w"));
		registry.remove("OTHER");
		// Adding an existing name is refused even with a different type, and removing a name
		// already removed is refused.
		assertThrows(InstanceAlreadyExistsException.class, () -> registry.add(new Instance("client", "main", "/srv/x")));
		assertThrows(InstanceNotExistException.class, () -> registry.remove("other"));
		registry.write();

		// A second registry over the same file sees only what write stored; "New" comes back as
		// "new".
		PlatformFileInstanceRegistry reread = open(config);
		assertEquals(ImmutableSet.of("main", "new"), names(reread.findAll()));
		assertNull(reread.findByName("other"));
		assertEquals(Paths.get("/srv/n\u00e9w"), reread.findByName("new").getRoot());
		assertEquals("server", reread.findByName("new").getComponent());
	}

	@Test
	public void skipsInvalidNamesAndRootsAndRefusesMissingTypeAndDuplicateRoot()
	{
		// Names that start with a digit or contain a space, and blank roots, are skipped. A
		// missing type, two instances sharing one root, and a top-level sequence each throw.
		assertEquals(Collections.singleton("good"), names(read(
				"1bad: {type: server, path: /a}",
				"'bad name': {type: server, path: /b}",
				"noroot: {type: server, path: ' '}",
				"good: {type: server, path: /c}")));
		assertThrows(InstanceWithoutTypeException.class, () -> read("x: {path: /a}"));
		assertThrows(DuplicatedInstanceRootException.class, () -> read("a: {type: s, path: /d}", "b: {type: s, path: /d}"));
		assertThrows(InstanceRegistryFormatException.class, () -> read("- a"));
	}
}
