/*
 * Runs one module command from the command line. The first two arguments name the module and the
 * command, and each later argument becomes a named parameter. The request goes to the platform
 * executor, and the result's console lines are printed before the result is closed.
 */
package example;

import com._1c.ring.framework.impl.invoke.DefaultPlatformRingExecutor;
import com._1c.ring.framework.invoke.CommandRequestException;
import com._1c.ring.framework.invoke.IRingExecutionResult;
import com._1c.ring.framework.invoke.RingExecutionException;
import com._1c.ring.framework.invoke.RingExecutionRequest;
import com._1c.ring.framework.registry.ModuleQuery;

import java.util.HashMap;
import java.util.Map;

/**
 * Sample host: runs a command of a registered module.
 * <p>
 * Usage: {@code Host <module> <command> [name=value ...]}
 */
public final class Host
{
    public static void main(String[] args)
    {
        if (args.length < 2)
        {
            System.err.println("Usage: Host <module> <command> [name=value ...]");
            // Exit code 2 marks a usage error, which keeps it apart from the failures below that
            // exit with 1.
            System.exit(2);
        }

        Map<String, String> namedParams = new HashMap<>();
        for (int i = 2; i < args.length; i++)
        {
            // The limit of 2 keeps later "=" signs in the value, so "a=b=c" gives name "a" and
            // value "b=c". An argument without "=" gets an empty value.
            String[] nameAndValue = args[i].split("=", 2);
            namedParams.put(nameAndValue[0], nameAndValue.length > 1 ? nameAndValue[1] : "");
        }

        // The version and architecture are null, so only the module name selects the module.
        RingExecutionRequest request = new RingExecutionRequest(new ModuleQuery(args[0], null, null), args[1]);
        request.setNamedParams(namedParams);
        // Try-with-resources closes the result, and so the module, after the lines are printed. A
        // RingExecutionException thrown by close also reaches the catch below.
        try (IRingExecutionResult<Object> result = new DefaultPlatformRingExecutor().executeCommand(request))
        {
            result.toConsoleOutput().forEach(System.out::println);
        }
        catch (CommandRequestException | RingExecutionException ex)
        {
            System.err.println(ex.getMessage());
            System.exit(1);
        }
    }
}
