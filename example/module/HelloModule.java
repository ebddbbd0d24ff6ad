/*
 * Describes a module with one command, "hello", which maps to HelloCommand and has settings. The
 * module has no subsystems, is not an application module and reports itself complete. The executor
 * is handed the command class and settings by name.
 */
package example;

import com._1c.ring.framework.definition.CommandSettings;
import com._1c.ring.framework.definition.ICommand;
import com._1c.ring.framework.definition.IModule;
import com._1c.ring.framework.definition.ISubsystem;

import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * Sample module, as a module author writes one: the command "hello" and no subsystems.
 */
public class HelloModule implements IModule
{
    @Override
    public Class<? extends ICommand<?>> getCommand(String commandName)
    {
        // Any other name yields null. The literal is the receiver of equals, so a null name also
        // yields null instead of throwing.
        return "hello".equals(commandName) ? HelloCommand.class : null;
    }

    @Override
    public CommandSettings getCommandSettings(String commandName)
    {
        // Here the command needs no subsystem IDs and is not hidden from the help.
        return "hello".equals(commandName) ? new CommandSettings(false, false) : null;
    }

    @Override
    public SortedMap<String, ISubsystem> getSubsystems()
    {
        // Each call returns a new, empty map.
        return new TreeMap<>();
    }

    @Override
    public ISubsystem getSubsystem(String name)
    {
        // The module has no subsystems, so each lookup overload returns null.
        return null;
    }

    @Override
    public ISubsystem getSubsystem(String... path)
    {
        return null;
    }

    @Override
    public ISubsystem getSubsystem(List<String> path)
    {
        return null;
    }

    @Override
    public boolean isIncomplete()
    {
        return false;
    }

    @Override
    public boolean isApplicationModule()
    {
        return false;
    }

    @Override
    public String getApplicationType()
    {
        // This is null because the module is not an application module.
        return null;
    }

    @Override
    public String getApplicationName()
    {
        return null;
    }

    @Override
    public String getShortDescription()
    {
        return "Sample module";
    }

    @Override
    public String getDetailedDescription()
    {
        return "Sample module with one command that greets.";
    }
}
