/*
 * Tests FileModuleLoader, which turns a module id and a jar URI into an IModuleInstance whose
 * module class is named in the jar's manifest. Jars are written into a temporary folder with
 * manifest attributes given as alternating names and values, then loaded under the fixed ID.
 * Successes are checked through getModule and getModuleContext, and failures through the start of
 * the ModuleLoadException message.
 */
package com._1c.ring.framework.impl.registry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com._1c.chassis.gears.env.Architecture;
import com._1c.ring.framework.impl.TestContainer;
import com._1c.ring.framework.impl.TestModule;
import com._1c.ring.framework.registry.ModuleId;
import com._1c.ring.framework.registry.ModuleInstantiationException;
import com._1c.ring.framework.registry.Version;

import java.io.IOException;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileModuleLoaderTest
{
	/**
	 * Every load uses this id, and the first test checks that it reaches the module context
	 * unchanged.
	 */
	private static final ModuleId ID = new ModuleId("test", new Version(1, 0, 0), Architecture.X86_64);

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Writes every jar directly into the folder root, so dependency jars sit next to the module
	 * jar where the dependency lookup must find them.
	 */
	private Path jar(String name, String... attributes) throws IOException
	{
		return TestModule.writeJar(folder.getRoot().toPath().resolve(name), attributes);
	}

	private static IModuleInstance load(Path jar)
	{
		return new FileModuleLoader().loadModule(ID, jar.toUri());
	}

	private static void assertRefused(String message, URI location)
	{
		ModuleLoadException ex = assertThrows(ModuleLoadException.class, () -> new FileModuleLoader().loadModule(ID, location));
		// Only the message prefix is compared; the full message is shown if the check fails.
		assertTrue(ex.getMessage(), ex.getMessage().startsWith(message));
	}

	@Test
	public void loadsModuleClassNamedByManifest() throws IOException
	{
		IModuleInstance instance = load(jar("test.jar", FileModuleLoader.MODULE_ATTR, TestModule.class.getName(),
				FileModuleLoader.USE_NATIVE_ATTR, "true"));
		assertEquals(TestModule.class, instance.getModule().getClass());
		assertEquals(ID, instance.getModuleContext().getModuleId());
		// USE_NATIVE_ATTR "true" turns the flag on; plain.jar below, which lacks the attribute,
		// leaves it off.
		assertTrue(instance.getModuleContext().isUseNative());

		instance.close();
		// A closed instance no longer hands out its module.
		assertThrows(IllegalStateException.class, instance::getModule);
		assertFalse(load(jar("plain.jar", FileModuleLoader.MODULE_ATTR, TestModule.class.getName()))
				.getModuleContext().isUseNative());
		IModuleInstance abstractModule = load(jar("abstract.jar", FileModuleLoader.MODULE_ATTR, TestContainer.class.getName()));
		// Loading TestContainer succeeds and the failure appears only on getModule, so the module
		// class is instantiated lazily.
		assertThrows(ModuleInstantiationException.class, abstractModule::getModule);
	}

	@Test
	public void matchesRingClassPathDependenciesByNameAndVersion() throws IOException
	{
		Path module = jar("test.jar", FileModuleLoader.MODULE_ATTR, TestModule.class.getName(),
				FileModuleLoader.RING_CLASS_PATH_ATTR, "dep");
		// Of these candidates for "dep", only dep-1.0.jar and dep_2.jar are expected to match:
		// depot-1 has another name and dep-x has no numeric version.
		jar("dep-1.0.jar");
		jar("depot-1.jar");
		jar("dep-x.jar");
		Path second = jar("dep_2.jar");

		ModuleLoadException ex = assertThrows(ModuleLoadException.class, () -> load(module));
		assertTrue(ex.getMessage(), ex.getMessage().startsWith("Multiple files found for single dependency: "));
		assertTrue(ex.getMessage(), ex.getMessage().contains("dep-1.0.jar") && ex.getMessage().contains("dep_2.jar"));
		assertFalse(ex.getMessage(), ex.getMessage().contains("depot") || ex.getMessage().contains("dep-x"));

		// With one match left, the dependency resolves and the module loads.
		Files.delete(second);
		assertEquals(TestModule.class, load(module).getModule().getClass());
	}

	@Test
	public void refusesInvalidModuleFiles() throws IOException
	{
		// Cases in order: a missing file, a jar without a manifest, a manifest without the module
		// attribute, both class path attributes at once, a non-file URI, and a module class that
		// cannot be found.
		assertRefused("File ", folder.getRoot().toPath().resolve("missing.jar").toUri());
		assertRefused("Manifest not found in ", jar("nomanifest.jar").toUri());
		assertRefused("Manifest ", jar("noattribute.jar", "Implementation-Title", "test").toUri());
		assertRefused("Invalid module manifest.", jar("both.jar", FileModuleLoader.MODULE_ATTR, TestModule.class.getName(),
				FileModuleLoader.RING_CLASS_PATH_ATTR, "dep", FileModuleLoader.CLASS_PATH_ATTR, "dep.jar").toUri());
		assertRefused("Unsupported module location", URI.create("http://localhost/test.jar"));
		assertRefused("Unexpected error when loading ", jar("noclass.jar", FileModuleLoader.MODULE_ATTR, "no.such.Module").toUri());
	}
}
