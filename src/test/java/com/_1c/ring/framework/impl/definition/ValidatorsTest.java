/*
 * Checks the definition validators: CommandValidator, SubsystemValidator and ModuleValidator each
 * throw RingDefinitionInvalidException whose message must contain a given text. The nested command
 * classes each break a single rule, and the class-taking assertInvalid checks them in LAX mode so
 * that only structural rules apply. STRICT mode also demands descriptions of parameters, of the
 * subsystem ID and of the module, which LAX skips; a hidden subsystem passes STRICT even without
 * ID help, while a subsystem with no commands fails in either mode.
 */
package com._1c.ring.framework.impl.definition;

import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com._1c.ring.framework.definition.ArrayParam;
import com._1c.ring.framework.definition.CommandSettings;
import com._1c.ring.framework.definition.Converter;
import com._1c.ring.framework.definition.ICommand;
import com._1c.ring.framework.definition.NamedParam;
import com._1c.ring.framework.definition.PositionalParam;
import com._1c.ring.framework.impl.TestContainer.Subsystem;
import com._1c.ring.framework.impl.TestModule;
import com._1c.ring.framework.impl.TestModule.Described;
import com._1c.ring.framework.impl.convert.StringConverter;

import java.util.Map;

import org.junit.Test;
import org.junit.function.ThrowingRunnable;

public class ValidatorsTest
{
	/**
	 * Its parameter x has a null description, a flaw that STRICT refuses and LAX accepts.
	 */
	public static class Undescribed extends Described
	{
		@NamedParam(name = "x")
		private String x;

		@Override
		public String getParameterDescription(String name)
		{
			return null;
		}
	}

	/**
	 * Package-private, so it fails the public rule.
	 */
	static class NotPublic extends Described
	{
	}

	public abstract static class Abstract extends Described
	{
	}

	/**
	 * Not static, so it cannot be created without an outer instance.
	 */
	public class Inner extends Described
	{
	}

	public static class NoDefaultConstructor extends Described
	{
		/**
		 * The only constructor takes an int, so there is no default constructor.
		 */
		public NoDefaultConstructor(int x)
		{
		}
	}

	public static class SameOrder extends Described
	{
		/**
		 * Both positional fields claim order 0.
		 */
		@PositionalParam(order = 0, helpAlias = "a")
		private String a;
		@PositionalParam(order = 0, helpAlias = "b")
		private String b;
	}

	public static class MissingOrder extends Described
	{
		/**
		 * Orders must run from 0 to n-1; with two fields {0, 1} is expected, so 1 is missing and 2
		 * is redundant.
		 */
		@PositionalParam(order = 0, helpAlias = "a")
		private String a;
		@PositionalParam(order = 2, helpAlias = "b")
		private String b;
	}

	public static class MapNotLast extends Described
	{
		/**
		 * A Map is refused as a positional parameter that is followed by another one.
		 */
		@PositionalParam(order = 0, helpAlias = "a")
		private Map<String, String> a;
		@PositionalParam(order = 1, helpAlias = "b")
		private String b;
	}

	public static class Mixed extends Described
	{
		/**
		 * Named and array parameters mixed in one command.
		 */
		@NamedParam(name = "a")
		private String a;
		@ArrayParam(helpAlias = "b")
		private String[] b;
	}

	public static class RequiredHidden extends Described
	{
		/**
		 * A parameter cannot be both required and hidden.
		 */
		@NamedParam(name = "a", required = true, hidden = true)
		private String a;
	}

	public static class NotPublicConverter extends Described
	{
		@NamedParam(name = "a")
		@Converter(PrivateConverter.class)
		private String a;

		/**
		 * Private, so it fails the rule that a converter class must be public.
		 */
		private static class PrivateConverter extends StringConverter
		{
		}
	}

	private static void assertInvalid(String message, ThrowingRunnable check)
	{
		RingDefinitionInvalidException ex = assertThrows(RingDefinitionInvalidException.class, check);
		// The message is passed to assertTrue, so a failure prints the whole text.
		assertTrue(ex.getMessage(), ex.getMessage().contains(message));
	}

	private static void assertInvalid(String message, Class<? extends ICommand<?>> command)
	{
		// LAX, so description checks cannot mask the rule under test.
		assertInvalid(message, () -> CommandValidator.checkCommand(command, ValidationMode.LAX));
	}

	@Test
	public void acceptsTestModuleStrictly()
	{
		TestModule module = new TestModule();
		ModuleValidator.checkModule(module, ValidationMode.STRICT);
		// Covers the top-level commands only; show sits in the subsystem's own map.
		module.commands.values().forEach(command -> CommandValidator.checkCommand(command, ValidationMode.STRICT));
	}

	@Test
	public void strictModeDemandsDescriptionsThatLaxModeAndHiddenCommandsSkip()
	{
		assertInvalid("description of the parameter x", () -> CommandValidator.checkCommand(Undescribed.class,
				ValidationMode.STRICT));
		CommandValidator.checkCommand(Undescribed.class, ValidationMode.LAX);

		Subsystem subsystem = new Subsystem("s", "id");
		subsystem.command("undescribed", Undescribed.class, false);
		// Overwrites the settings that command() stored, turning the second flag on.
		subsystem.settings.put("undescribed", new CommandSettings(false, true));
		// Null ID help: LAX accepts it, STRICT refuses it.
		subsystem.idDescription = null;
		SubsystemValidator.checkSubsystem(subsystem, ValidationMode.LAX);
		assertInvalid("does not contain help for the ID.", () -> SubsystemValidator.checkSubsystem(subsystem,
				ValidationMode.STRICT));
		subsystem.hidden = true;
		// Once hidden, the same subsystem passes STRICT.
		SubsystemValidator.checkSubsystem(subsystem, ValidationMode.STRICT);

		// The same module with a null short description.
		TestModule undescribedModule = new TestModule()
		{
			@Override
			public String getShortDescription()
			{
				return null;
			}
		};
		ModuleValidator.checkModule(undescribedModule, ValidationMode.LAX);
		assertInvalid("does not have the description.", () -> ModuleValidator.checkModule(undescribedModule,
				ValidationMode.STRICT));
		// No commands and no ID parameter make isIncomplete() true, and even LAX refuses it.
		assertInvalid("does not contains commands.", () -> SubsystemValidator.checkSubsystem(new Subsystem("e", null),
				ValidationMode.LAX));
	}

	@Test
	public void refusesInvalidCommandDefinitions()
	{
		assertInvalid("must be public", NotPublic.class);
		assertInvalid("must not be abstract", Abstract.class);
		assertInvalid("must be static", Inner.class);
		assertInvalid("must have default constructor", NoDefaultConstructor.class);
		assertInvalid("Same order value specified twice: 0", SameOrder.class);
		assertInvalid("Missing postional params: [1], redundant positional params: [2]", MissingOrder.class);
		assertInvalid("Positional param 0 must not be an instance of java.util.Map", MapNotLast.class);
		assertInvalid("must have only one type of parameters", Mixed.class);
		assertInvalid("Required parameter \"a\" must not be hidden.", RequiredHidden.class);
		// The message names the converter class and the rule it breaks.
		assertInvalid("PrivateConverter must be public", NotPublicConverter.class);
	}
}
