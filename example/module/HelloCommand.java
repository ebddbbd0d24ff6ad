/*
 * Builds numbered greeting lines from the "name" and "count" fields, which are marked as named
 * parameters, and returns them as one text.
 */
package example;

import com._1c.ring.framework.definition.ICommand;
import com._1c.ring.framework.definition.NamedParam;

import java.util.Optional;

/**
 * Greets {@code name}, {@code count} times.
 */
public class HelloCommand implements ICommand<String>
{
    @NamedParam(name = "name", required = true)
    private String name;

    @NamedParam(name = "count")
    private int count = 1;

    @Override
    public Optional<String> execute()
    {
        StringBuilder text = new StringBuilder();
        // If count is 0 or negative, the loop does not run and the result is an empty string, not
        // an empty Optional. For example, name "Ann" and count 2 give "1. Hello, Ann!" and "2.
        // Hello, Ann!", each followed by a line separator.
        for (int i = 1; i <= count; i++)
        {
            text.append(i).append(". Hello, ").append(name).append('!').append(System.lineSeparator());
        }
        return Optional.of(text.toString());
    }

    @Override
    public String getDescription()
    {
        return "Greets someone.";
    }

    @Override
    public String getParameterDescription(String parameter)
    {
        // Every parameter other than "name" gets the count description.
        return "name".equals(parameter) ? "Who to greet." : "How many times.";
    }
}
