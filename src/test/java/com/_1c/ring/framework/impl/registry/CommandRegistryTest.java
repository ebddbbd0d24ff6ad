/*
 * Tests the command registry: reading a YAML list of modules into module ids and file URIs,
 * looking modules up by name, version and architecture, and finding where the config file lives.
 * Config text reaches the code in one of two ways: through a temporary file into
 * PlatformFileCommandRegistry.create, or straight into YamlCommandRegistryStore.read through the
 * read helper. Each test then checks the result or the exception type. TestEnvironment replaces
 * the real environment, so a test controls the environment variables and the OS type while the
 * architecture stays X86_64.
 */
package com._1c.ring.framework.impl.registry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import com._1c.chassis.gears.env.Architecture;
import com._1c.chassis.gears.env.IEnvironment;
import com._1c.chassis.gears.env.OsType;
import com._1c.ring.framework.registry.CommandRegistryFormatException;
import com._1c.ring.framework.registry.DuplicatedModuleException;
import com._1c.ring.framework.registry.DuplicatedModuleFileException;
import com._1c.ring.framework.registry.ICommandRegistry;
import com._1c.ring.framework.registry.ModuleArchitectureNotRegisteredException;
import com._1c.ring.framework.registry.ModuleArchitectureRequiredException;
import com._1c.ring.framework.registry.ModuleId;
import com._1c.ring.framework.registry.ModuleNotRegisteredException;
import com._1c.ring.framework.registry.ModuleQuery;
import com._1c.ring.framework.registry.ModuleVersionNotRegisteredException;
import com._1c.ring.framework.registry.ModuleVersionRequiredException;
import com._1c.ring.framework.registry.Version;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CommandRegistryTest
{
	/**
	 * JUnit gives each test a fresh folder and deletes it afterwards; newFile returns a new empty
	 * file inside it.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private final Logger logger = LoggerFactory.getLogger(getClass());

	/** Environment whose variables and OS the test sets. */
	static class TestEnvironment implements IEnvironment
	{
		/**
		 * getEnv reads from this map, so a variable with no key here counts as unset and yields
		 * null.
		 */
		final Map<String, String> variables = new HashMap<>();
		/**
		 * Mutable so a test can switch the OS partway through, as the location test does from
		 * Linux to Windows.
		 */
		OsType os = OsType.LINUX;

		@Override
		public Architecture getArchitecture()
		{
			return Architecture.X86_64;
		}

		@Override
		public OsType getOsType()
		{
			return os;
		}

		@Override
		public String getEnv(String name)
		{
			return variables.get(name);
		}
	}

	/**
	 * Joins the lines with newlines into UTF-8 YAML and parses it with a fresh store, without any
	 * file or environment; the result maps each module id to its source URI.
	 */
	private static Map<ModuleId, URI> read(String... lines)
	{
		byte[] data = String.join("\n", lines).getBytes(StandardCharsets.UTF_8);
		return new YamlCommandRegistryStore().read(new ByteArrayInputStream(data));
	}

	@Test
	public void findsModuleByNameVersionAndArchitecture() throws IOException
	{
		// "Tools" has version 2.0.0 for both architectures, and one arch is written "X86_64", so
		// the lookups below check case-insensitive names and architectures.
		Path config = Files.write(folder.newFile().toPath(), Arrays.asList(
				"Tools:",
				"  - {version: 1.0.0, arch: x86_64, file: /opt/tools-1.jar}",
				"  - {version: 2.0.0, arch: x86, file: /opt/tools-2-x86.jar}",
				"  - {version: 2.0.0, arch: X86_64, file: /opt/tools-2.jar}",
				"single:",
				"  - {version: 3.1.4, arch: x86, file: /opt/single.jar}"));
		ICommandRegistry registry = PlatformFileCommandRegistry.create(config, new TestEnvironment(), logger);

		// "single" has exactly one entry, so a query with no version and no architecture resolves
		// to it.
		ModuleId single = registry.findModule(new ModuleQuery("single", null, null));
		assertEquals(new ModuleId("single", new Version(3, 1, 4), Architecture.X86), single);
		assertEquals(Paths.get("/opt/single.jar").toUri(), registry.getModuleSource(single));
		// The query is upper case and the config key is "Tools", yet the expected id has the name
		// "tools". Version 1.0.0 has one architecture, so the architecture may be null.
		assertEquals(new ModuleId("tools", new Version(1, 0, 0), Architecture.X86_64),
				registry.findModule(new ModuleQuery("TOOLS", Version.valueOf("1.0.0"), null)));
		// Version 2.0.0 exists for x86 and x86_64, so the query must name X86 to get
		// tools-2-x86.jar.
		assertEquals(Paths.get("/opt/tools-2-x86.jar").toUri(), registry.getModuleSource(
				registry.findModule(new ModuleQuery("tools", new Version(2, 0, 0), Architecture.X86))));

		assertThrows(ModuleNotRegisteredException.class, () -> registry.findModule(new ModuleQuery("nosuch", null, null)));
		// "tools" has two versions, so a query without a version fails, and the message lists them
		// in order.
		assertEquals("Specify version for module \"tools\". Available versions: 1.0.0, 2.0.0.", assertThrows(
				ModuleVersionRequiredException.class, () -> registry.findModule(new ModuleQuery("tools", null, null)))
				.getMessage());
		assertThrows(ModuleVersionNotRegisteredException.class,
				() -> registry.findModule(new ModuleQuery("tools", new Version(9, 0, 0), null)));
		// The registry must not fill in the X86_64 that TestEnvironment reports; the query leaves
		// two candidates, so it fails.
		assertThrows(ModuleArchitectureRequiredException.class,
				() -> registry.findModule(new ModuleQuery("tools", new Version(2, 0, 0), null)));
		assertThrows(ModuleArchitectureNotRegisteredException.class,
				() -> registry.findModule(new ModuleQuery("single", null, Architecture.X86_64)));
		// getModuleSource for an id that is not registered throws rather than returning null.
		assertThrows(ModuleArchitectureNotRegisteredException.class,
				() -> registry.getModuleSource(new ModuleId("single", new Version(3, 1, 4), Architecture.X86_64)));
	}

	@Test
	public void skipsInvalidEntries()
	{
		// The store is expected to drop each bad entry and keep only "good". The bad entries are:
		// a name starting with a digit, a version with two parts, the unknown arch "arm", an entry
		// with no file, a name with no entries, and a null entry.
		assertEquals(Collections.singleton(new ModuleId("good", new Version(1, 0, 0), Architecture.X86)), read(
				"9bad: [{version: 1.0.0, arch: x86, file: /a.jar}]",
				"badversion: [{version: '1.0', arch: x86, file: /b.jar}]",
				"badarch: [{version: 1.0.0, arch: arm, file: /c.jar}]",
				"nofile: [{version: 1.0.0, arch: x86}]",
				"empty:",
				"nulls: [null]",
				"good: [{version: 1.0.0, arch: x86, file: /d.jar}]").keySet());
	}

	@Test
	public void refusesDuplicatesAndInvalidFile()
	{
		// The same name, version and architecture twice is refused even though the files differ.
		assertThrows(DuplicatedModuleException.class, () -> read(
				"a: [{version: 1.0.0, arch: x86, file: /a.jar}, {version: 1.0.0, arch: x86, file: /b.jar}]"));
		// One file registered under two module names is refused.
		assertThrows(DuplicatedModuleFileException.class, () -> read(
				"a: [{version: 1.0.0, arch: x86, file: /a.jar}]", "b: [{version: 1.0.0, arch: x86, file: /a.jar}]"));
		// A top-level YAML sequence instead of a mapping is a format error, while empty text gives
		// an empty map.
		assertThrows(CommandRegistryFormatException.class, () -> read("- a", "- b"));
		assertEquals(Collections.emptyMap(), read(""));
	}

	@Test
	public void resolvesExplicitPathThenEnvironmentVariableThenPlatformDefault() throws IOException
	{
		TestEnvironment env = new TestEnvironment();
		LocationResolver resolver = new LocationResolver(env, logger);
		Path explicit = folder.newFile().toPath();
		Path fromEnv = folder.newFile().toPath();
		env.variables.put("E1C_TEST", fromEnv.toString());

		// An explicit existing file wins over the environment variable.
		assertEquals(explicit, resolver.resolve(explicit, "E1C_TEST", "test.cfg"));
		assertEquals(fromEnv, resolver.resolve(null, "E1C_TEST", "test.cfg"));
		// The explicit path here is a directory, so it is passed over and the variable's file is
		// used.
		assertEquals(fromEnv, resolver.resolve(folder.getRoot().toPath(), "E1C_TEST", "test.cfg"));
		env.variables.put("E1C_TEST", folder.getRoot().toString());
		// The variable now points to a directory as well, so resolution falls back to the Linux
		// default directory joined with the file name.
		assertEquals(Paths.get("/etc/1C/1CE/test.cfg"), resolver.resolve(null, "E1C_TEST", "test.cfg"));

		env.os = OsType.WINDOWS;
		// On Windows with no variable name and neither ALLUSERSPROFILE nor ProgramData set,
		// nothing resolves.
		assertNull(resolver.resolve(null, null, "test.cfg"));
		env.variables.put("ALLUSERSPROFILE", "all");
		assertEquals(Paths.get("all", "Application Data", "1C\\1CE", "test.cfg"), resolver.resolve(null, null, "test.cfg"));
		env.variables.put("ProgramData", "data");
		// When both are set, ProgramData takes precedence over ALLUSERSPROFILE, and its path has
		// no "Application Data" segment.
		assertEquals(Paths.get("data", "1C\\1CE", "test.cfg"), resolver.resolve(null, null, "test.cfg"));
	}
}
