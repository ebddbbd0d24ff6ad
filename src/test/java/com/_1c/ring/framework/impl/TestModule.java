/*
 * Defines the module used by the tests: seven top-level commands, each exercising one kind of
 * parameter, injected service, instance rule or failure, and a subsystem "sub" whose single
 * command needs the subsystem ID. writeJar produces module jars whose manifest attributes are
 * chosen by the caller, so a test can name TestModule or AppModule as the class to load. Each
 * command fixes its output in execute(), which lets callers assert exact console lines.
 */
package com._1c.ring.framework.impl;

import com._1c.chassis.gears.env.IEnvironment;
import com._1c.ring.framework.context.ICommandContext;
import com._1c.ring.framework.context.IFrameworkLogger;
import com._1c.ring.framework.definition.ArrayParam;
import com._1c.ring.framework.definition.CommandFailedException;
import com._1c.ring.framework.definition.Converter;
import com._1c.ring.framework.definition.ConverterProperty;
import com._1c.ring.framework.definition.ICommand;
import com._1c.ring.framework.definition.ICommandsContainer;
import com._1c.ring.framework.definition.IModule;
import com._1c.ring.framework.definition.IParameterConverter;
import com._1c.ring.framework.definition.ISubsystem;
import com._1c.ring.framework.definition.InstanceNotRequired;
import com._1c.ring.framework.definition.InstanceParam;
import com._1c.ring.framework.definition.NamedParam;
import com._1c.ring.framework.definition.PositionalParam;
import com._1c.ring.framework.registry.ICommandRegistry;
import com._1c.ring.framework.registry.IInstanceRegistry;
import com._1c.ring.framework.registry.Instance;
import com.google.common.collect.ImmutableSet;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;
import java.util.stream.IntStream;

import javax.inject.Inject;

/**
 * The module of the tests, as a module author writes one, with a command for each kind of parameter and service
 * and a subsystem whose command needs its ID.
 */
public class TestModule extends TestContainer implements IModule
{
	/**
	 * Every top-level command is registered with the subsystem-ID flag off; only "show" inside
	 * "sub" turns it on. The subsystem is keyed by its own name, so getSubsystem("sub") finds it.
	 */
	public TestModule()
	{
		command("named", NamedCommand.class, false);
		command("positional", PositionalCommand.class, false);
		command("array", ArrayCommand.class, false);
		command("services", ServicesCommand.class, false);
		command("fail", FailingCommand.class, false);
		command("status", StatusCommand.class, false);
		command("free", FreeCommand.class, false);
		Subsystem sub = new Subsystem("sub", "id");
		sub.command("show", ShowCommand.class, true);
		subsystems.put(sub.getName(), sub);
	}

	/**
	 * Writes a jar whose manifest has the attributes given as name, value, ...; with none, a jar without a manifest.
	 */
	public static Path writeJar(Path file, String... attributes) throws IOException
	{
		// The file must have a parent directory, because getParent() is passed on unchecked.
		Files.createDirectories(file.getParent());
		try (OutputStream out = Files.newOutputStream(file))
		{
			Manifest manifest = new Manifest();
			// Manifest-Version is set every time, yet the manifest reaches the jar only when
			// attributes are given.
			manifest.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
			// Attributes come as name, value pairs, so their count must be even; writeJar(p,
			// FileModuleLoader.MODULE_ATTR, "x.Y") adds exactly one main attribute.
			for (int i = 0; i < attributes.length; i += 2)
			{
				manifest.getMainAttributes().putValue(attributes[i], attributes[i + 1]);
			}
			// The two-argument constructor writes the manifest as the jar's first entry; with no
			// attributes the jar has no manifest at all.
			JarOutputStream jar = attributes.length > 0 ? new JarOutputStream(out, manifest) : new JarOutputStream(out);
			// One empty entry, so the archive never has zero entries.
			jar.putNextEntry(new JarEntry("readme.txt"));
			// Closing the jar finishes the archive and closes out as well; the try block then
			// closes out a second time, which Closeable permits.
			jar.close();
		}
		return file;
	}

	@Override
	public boolean isApplicationModule()
	{
		return false;
	}

	@Override
	public String getApplicationType()
	{
		// Component instances are compared against this type, so an instance of type client is
		// refused when AppModule needs one.
		return "server";
	}

	@Override
	public String getApplicationName()
	{
		return null;
	}

	@Override
	public String getShortDescription()
	{
		return "Test module";
	}

	@Override
	public String getDetailedDescription()
	{
		return null;
	}

	@Override
	public ISubsystem getSubsystem(String... path)
	{
		return getSubsystem(Arrays.asList(path));
	}

	@Override
	public ISubsystem getSubsystem(List<String> path)
	{
		// Walks one name per level; once a name is missing the container stays null, so
		// getSubsystem("sub", "x") returns null instead of throwing, and getSubsystem("sub")
		// returns the Subsystem.
		ICommandsContainer container = this;
		for (String name : path)
		{
			container = container == null ? null : container.getSubsystem(name);
		}
		return (ISubsystem) container;
	}

	/** The same module as an application module, whose commands run on a component instance of type "server". */
	public static class AppModule extends TestModule
	{
		/**
		 * Differs from TestModule only here; being an application module makes the executor demand
		 * a component instance for commands such as status.
		 */
		@Override
		public boolean isApplicationModule()
		{
			return true;
		}
	}

	/** A command with descriptions of itself and of its parameters, that returns nothing. */
	public abstract static class Described implements ICommand<String>
	{
		/**
		 * Returns nothing, so a command keeping this execute() prints no lines; every parameter
		 * gets the same description, which is enough for strict validation.
		 */
		@Override
		public Optional<String> execute()
		{
			return Optional.empty();
		}

		@Override
		public String getDescription()
		{
			return "Test command.";
		}

		@Override
		public String getParameterDescription(String name)
		{
			return "Test parameter.";
		}
	}

	public static class NamedCommand extends Described
	{
		/**
		 * Only count is required. thread has no converter and big carries a radix property its
		 * converter refuses, so a request setting either fails; execute() prints just the first
		 * five fields, one per line.
		 */
		@NamedParam(name = "count", required = true)
		private int count;

		@NamedParam(name = "path")
		private Path path;

		@NamedParam(name = "timeout")
		private Duration timeout;

		/**
		 * The format property makes "03.12.2007" parse to 2007-12-03.
		 */
		@NamedParam(name = "day")
		@ConverterProperty(name = "format", value = "dd.MM.yyyy")
		private LocalDate day;

		/**
		 * LocaleConverter builds the Locale from the value and these two properties, so "en"
		 * becomes en_GB_POSIX.
		 */
		@NamedParam(name = "locale")
		@Converter(LocaleConverter.class)
		@ConverterProperty(name = "country", value = "GB")
		@ConverterProperty(name = "variant", value = "POSIX")
		private Locale locale;

		@NamedParam(name = "thread")
		private Thread thread;

		@NamedParam(name = "big")
		@ConverterProperty(name = "radix", value = "16")
		private BigInteger big;

		@Override
		public Optional<String> execute()
		{
			return Optional.of("count=" + count + "\npath=" + path + "\ntimeout=" + timeout + "\nday=" + day
					+ "\nlocale=" + locale);
		}
	}

	public static class LocaleConverter implements IParameterConverter<Locale>
	{
		@Override
		public Locale convert(String value, Map<String, String> properties)
		{
			// Language comes from the value, country and variant from the properties declared on
			// the field.
			return new Locale(value, properties.get("country"), properties.get("variant"));
		}

		@Override
		public Set<String> getSupportedProperties()
		{
			// Declares the property names this converter accepts, matching the two
			// ConverterProperty entries on locale.
			return ImmutableSet.of("country", "variant");
		}
	}

	public static class PositionalCommand extends Described
	{
		/**
		 * The order value, not the declaration order, fixes the position: word is order 0, so
		 * ["ring", "3"] sets word to ring and times to 3, and execute() yields "ring ring ring".
		 */
		@PositionalParam(order = 1, helpAlias = "times")
		private int times;

		@PositionalParam(order = 0, helpAlias = "word")
		private String word;

		@Override
		public Optional<String> execute()
		{
			return Optional.of(String.join(" ", Collections.nCopies(times, word)));
		}
	}

	public static class ArrayCommand extends Described
	{
		/**
		 * Each element is converted to int, so {"1", "2", "39"} sums to 42; being required, an
		 * empty array is refused.
		 */
		@ArrayParam(required = true, helpAlias = "numbers")
		private int[] numbers;

		@Override
		public Optional<String> execute()
		{
			return Optional.of("sum=" + IntStream.of(numbers).sum());
		}
	}

	public static class ServicesCommand extends Described
	{
		/**
		 * Overwritten by each run, so a test can read the injected fields after the executor has
		 * returned.
		 */
		public static ServicesCommand last;

		@Inject
		public ICommandContext context;
		@Inject
		public IFrameworkLogger logger;
		@Inject
		public ICommandRegistry commandRegistry;
		@Inject
		public IInstanceRegistry instanceRegistry;
		@Inject
		public IEnvironment environment;

		@Override
		public Optional<String> execute()
		{
			last = this;
			// The {} placeholder is filled with "services", so the logged text is "running
			// services".
			logger.warn("running {}", "services");
			return Optional.empty();
		}
	}

	public static class FailingCommand extends Described
	{
		@NamedParam(name = "failure", required = true)
		private String failure;

		@Override
		public Optional<String> execute()
		{
			// "command" raises CommandFailedException and any other value raises
			// IllegalStateException, so a test can check both ways a command fails.
			if (failure.equals("command"))
			{
				throw new CommandFailedException("Command failed.");
			}
			throw new IllegalStateException("Broken.");
		}
	}

	public static class StatusCommand extends Described
	{
		/**
		 * Filled from the instance named in the request; it stays null when none is given, which
		 * execute() reports as "no instance".
		 */
		@InstanceParam
		private Instance instance;

		@Override
		public Optional<String> execute()
		{
			return Optional.of(instance == null ? "no instance" : instance.getName() + " " + instance.getComponent());
		}
	}

	/**
	 * Lets the command run without an instance even inside an application module.
	 */
	@InstanceNotRequired
	public static class FreeCommand extends Described
	{
		@Override
		public Optional<String> execute()
		{
			return Optional.of("free");
		}
	}

	public static class ShowCommand extends Described
	{
		@Inject
		private ICommandContext context;

		@Override
		public Optional<String> execute()
		{
			// Prints the subsystem name followed by the ID map, for example "sub {sub=42}".
			return Optional.of(context.getSubsystem().getName() + " " + context.getSubsystemIds());
		}
	}
}
