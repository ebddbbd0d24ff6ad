/*
 * Drives DefaultPlatformRingExecutor end to end over the two registry files. Before any test, the
 * command registry gets modules test and app, one entry each, pointing at jars whose manifests
 * name TestModule and AppModule; the instance registry gets main and client with existing
 * directories plus gone, whose directory is never created. Helpers build a RingExecutionRequest
 * naming only the module, run it and return its console lines, and assertFails checks the
 * exception type and message prefix. The tests expect request errors as CommandRequestException, a
 * missing converter, an unsupported converter property or a wrong instance type as
 * RingExecutionException, CommandFailedException unchanged, and other command exceptions wrapped
 * in CommandExecutionException.
 */
package com._1c.ring.framework.impl.invoke;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com._1c.chassis.gears.env.JavaEnvironment;
import com._1c.ring.framework.definition.CommandFailedException;
import com._1c.ring.framework.impl.TestModule;
import com._1c.ring.framework.impl.TestModule.ServicesCommand;
import com._1c.ring.framework.impl.context.AbstractFrameworkLoggerTest.LinesLogger;
import com._1c.ring.framework.impl.registry.FileModuleLoader;
import com._1c.ring.framework.invoke.CommandExecutionException;
import com._1c.ring.framework.invoke.CommandRequestException;
import com._1c.ring.framework.invoke.IRingExecutionResult;
import com._1c.ring.framework.invoke.RingExecutionException;
import com._1c.ring.framework.invoke.RingExecutionRequest;
import com._1c.ring.framework.registry.ModuleQuery;
import com.google.common.collect.ImmutableMap;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Runs the commands of {@link TestModule} as a host does: through the registries that the surefire configuration
 * points E1C_RING_COMMANDS and E1C_SERVER_INSTANCES at, and module jars whose manifest names the module class.
 */
public class DefaultPlatformRingExecutorTest
{
	@BeforeClass
	public static void writeRegistriesAndModuleJars() throws IOException
	{
		// The environment variable gives the registry file; its directory also holds the jars and
		// instance folders.
		Path commands = Paths.get(System.getenv("E1C_RING_COMMANDS"));
		Path dir = commands.getParent();
		// The manifest attribute names the class to load as the module.
		Path test = TestModule.writeJar(dir.resolve("test.jar"), FileModuleLoader.MODULE_ATTR, TestModule.class.getName());
		Path app = TestModule.writeJar(dir.resolve("app.jar"), FileModuleLoader.MODULE_ATTR,
				TestModule.AppModule.class.getName());
		// One entry per module, so a query without version or architecture resolves to it.
		Files.write(commands, Arrays.asList(
				"test:", "  - {version: 1.0.0, arch: x86_64, file: '" + test + "'}",
				"app:", "  - {version: 1.0.0, arch: x86_64, file: '" + app + "'}"));
		// gone points at a directory that is never created, making an invalid instance; client has
		// a type other than the module's.
		Files.write(Paths.get(System.getenv("E1C_SERVER_INSTANCES")), Arrays.asList(
				"main: {type: server, path: '" + Files.createDirectories(dir.resolve("main")) + "'}",
				"client: {type: client, path: '" + Files.createDirectories(dir.resolve("client")) + "'}",
				"gone: {type: server, path: '" + dir.resolve("gone") + "'}"));
	}

	private static RingExecutionRequest request(String module, String command)
	{
		// No version or architecture, so each lookup depends on a single registered entry.
		return new RingExecutionRequest(new ModuleQuery(module, null, null), command);
	}

	private static RingExecutionRequest named(String command, String... namesAndValues)
	{
		Map<String, String> params = new HashMap<>();
		// Name, value pairs; a repeated name keeps the later value.
		for (int i = 0; i < namesAndValues.length; i += 2)
		{
			params.put(namesAndValues[i], namesAndValues[i + 1]);
		}
		RingExecutionRequest request = request("test", command);
		request.setNamedParams(params);
		return request;
	}

	private static RingExecutionRequest instance(String module, String command, String instance)
	{
		RingExecutionRequest request = request(module, command);
		request.setInstance(instance);
		return request;
	}

	private static RingExecutionRequest inSubsystem(String command, Map<String, String> ids)
	{
		RingExecutionRequest request = request("test", command);
		// The path leads to subsystem sub of TestModule.
		request.setSubsystems(Collections.singletonList("sub"));
		request.setSubsystemIds(ids);
		return request;
	}

	private static List<String> run(RingExecutionRequest request)
	{
		// The result is closed once its lines are read.
		try (IRingExecutionResult<Object> result = new DefaultPlatformRingExecutor().executeCommand(request))
		{
			return result.toConsoleOutput();
		}
	}

	private static Exception assertFails(Class<? extends Exception> type, String message, RingExecutionRequest request)
	{
		Exception ex = assertThrows(type, () -> run(request));
		// Messages are matched by prefix, and the exception is returned for further checks.
		assertTrue(ex.getMessage(), ex.getMessage().startsWith(message));
		return ex;
	}

	@Test
	public void runsCommandWithNamedParametersAndPrintsItsResultLineByLine()
	{
		// Traced: "10s" becomes PT10S, "03.12.2007" with the field's pattern becomes 2007-12-03,
		// and "en" with GB and POSIX becomes en_GB_POSIX; each output line is one list element.
		assertEquals(Arrays.asList("count=2", "path=/tmp/x", "timeout=PT10S", "day=2007-12-03", "locale=en_GB_POSIX"),
				run(named("named", "count", "2", "path", "/tmp/x", "timeout", "10s", "day", "03.12.2007", "locale", "en")));
	}

	@Test
	public void refusesNamedParametersThatDoNotFit()
	{
		// Leaving out named parameters altogether gives its own message, before any required one
		// is checked.
		assertFails(CommandRequestException.class, "Named parameters must be set.", request("test", "named"));
		assertFails(CommandRequestException.class, "Required parameter count is not set.", named("named", "path", "x"));
		assertFails(CommandRequestException.class, "Parameter color is not supported.",
				named("named", "count", "1", "color", "red"));
		assertFails(CommandRequestException.class, "Cannot convert value of parameter count.", named("named", "count", "two"));
		// No converter exists for a Thread field, a fault of the command definition rather than of
		// the request.
		assertFails(RingExecutionException.class, "Cannot find value converter for field",
				named("named", "count", "1", "thread", "main"));
		// BigIntegerConverter declares no radix property, so the field's ConverterProperty is
		// refused.
		assertFails(RingExecutionException.class, "Converter class com._1c.ring.framework.impl.convert.BigIntegerConverter"
				+ " does not support properties: radix = 16.", named("named", "count", "1", "big", "ff"));
	}

	@Test
	public void runsCommandWithPositionalParametersInTheirOrder()
	{
		RingExecutionRequest request = request("test", "positional");
		// word comes first by its order, so "ring" then "3".
		request.setPositionalParams(Arrays.asList("ring", "3"));
		assertEquals(Collections.singletonList("ring ring ring"), run(request));

		request.setPositionalParams(Collections.singletonList("ring"));
		// One value where two positions exist.
		assertFails(CommandRequestException.class, "Not enough parameters.", request);
	}

	@Test
	public void runsCommandWithArrayParameterConvertingEachElement()
	{
		RingExecutionRequest request = request("test", "array");
		// Plain strings, each converted to int.
		request.setArrayParam(new Object[] {"1", "2", "39"});
		assertEquals(Collections.singletonList("sum=42"), run(request));

		request.setArrayParam(new Object[0]);
		// An empty array leaves the required array parameter unset.
		assertFails(CommandRequestException.class, "Not enough parameters.", request);
	}

	@Test
	public void runsCommandOfSubsystemWithItsId()
	{
		// IDs are keyed by the subsystem name sub, not by its ID parameter id.
		assertEquals(Collections.singletonList("sub {sub=42}"), run(inSubsystem("show", ImmutableMap.of("sub", "42"))));

		assertFails(CommandRequestException.class, "Subsystem ID is not defined for subsystem sub.",
				inSubsystem("show", Collections.emptyMap()));
		// An ID for a subsystem outside the path is refused.
		assertFails(CommandRequestException.class, "Request contains redundant ID for subsystem other.",
				inSubsystem("show", ImmutableMap.of("sub", "42", "other", "1")));
		// named belongs to the module, not to sub.
		assertFails(CommandRequestException.class, "Command not found.", inSubsystem("named", Collections.emptyMap()));
		RingExecutionRequest unknown = request("test", "show");
		unknown.setSubsystems(Collections.singletonList("nosuch"));
		assertFails(CommandRequestException.class, "Subsystem is not defined.", unknown);
	}

	@Test
	public void runsApplicationCommandOnComponentInstance()
	{
		// The request says MAIN while the output prints main, so the instance name matched
		// regardless of case; server is its component.
		assertEquals(Collections.singletonList("main server"), run(instance("app", "status", "MAIN")));
		// free carries @InstanceNotRequired, so it runs without an instance.
		assertEquals(Collections.singletonList("free"), run(request("app", "free")));

		// status in an application module needs an instance.
		assertFails(CommandRequestException.class, "Instance is not specified.", request("app", "status"));
		assertFails(CommandRequestException.class, "Component instance \"nosuch\" is not found in the registry.",
				instance("app", "status", "nosuch"));
		// The directory of gone does not exist.
		assertFails(CommandRequestException.class, "The component instance is invalid or does not exist",
				instance("app", "status", "gone"));
		// The type of client differs from the module's application type, server.
		assertFails(RingExecutionException.class,
				"Invalid component instance: \"client\". Expected component: \"server\", specified component: \"client\".",
				instance("app", "status", "client"));
		// test is not an application module, so any instance is refused; free refuses one as well.
		assertFails(CommandRequestException.class, "Instance is redundant.", instance("test", "status", "main"));
		assertFails(CommandRequestException.class, "Instance is redundant.", instance("app", "free", "main"));
	}

	@Test
	public void injectsServicesIntoCommand()
	{
		RingExecutionRequest request = request("test", "services");
		LinesLogger logger = new LinesLogger();
		request.setLogger(logger);
		assertEquals(Collections.emptyList(), run(request));

		ServicesCommand command = ServicesCommand.last;
		// The logger set on the request is the one injected.
		assertSame(logger, command.logger);
		assertEquals(Collections.singletonList("[WARN  ] running services"), logger.lines);
		// The context reports the module object and the name of its registered ID.
		assertEquals(TestModule.class, command.context.getModule().getClass());
		assertEquals("test", command.context.getModuleContext().getModuleId().getName());
		// The injected command registry also finds other modules.
		assertEquals("app", command.commandRegistry.findModule(new ModuleQuery("app", null, null)).getName());
		assertEquals("server", command.instanceRegistry.findByName("main").getComponent());
		assertEquals(JavaEnvironment.class, command.environment.getClass());

		// Without a logger in the request, an Slf4jFrameworkLogger is injected.
		run(request("test", "services"));
		assertEquals(Slf4jFrameworkLogger.class, ServicesCommand.last.logger.getClass());
	}

	@Test
	public void passesCommandFailureAndWrapsOtherExceptions()
	{
		assertFails(CommandFailedException.class, "Command failed.", named("fail", "failure", "command"));
		// The message is the cause's toString(), and the cause is kept.
		Exception ex = assertFails(CommandExecutionException.class, "java.lang.IllegalStateException: Broken.",
				named("fail", "failure", "other"));
		assertEquals(IllegalStateException.class, ex.getCause().getClass());
		// An unregistered module fails while loading, reported as a request error.
		assertFails(CommandRequestException.class,
				"Cannot load module \"nosuch\": Module \"nosuch\" is not registered in the command registry.",
				request("nosuch", "named"));
	}
}
