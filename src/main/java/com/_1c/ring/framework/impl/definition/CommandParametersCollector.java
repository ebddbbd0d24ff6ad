package com._1c.ring.framework.impl.definition;

import com._1c.ring.framework.definition.ArrayParam;
import com._1c.ring.framework.definition.ICommand;
import com._1c.ring.framework.definition.IModule;
import com._1c.ring.framework.definition.InstanceNotRequired;
import com._1c.ring.framework.definition.InstanceParam;
import com._1c.ring.framework.definition.NamedParam;
import com._1c.ring.framework.definition.PositionalParam;
import com.google.common.base.Preconditions;

import java.lang.reflect.Field;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * {@link ICommand} field data collector.
 *
 * <p/>
 * Extracts data from {@link ICommand} fields annotated with {@link ArrayParam},
 * {@link PositionalParam}, {@link NamedParam} annotations.
 * Ordering and name duplicates validation is performed.
 */
public final class CommandParametersCollector {

    private final Class<? extends ICommand<?>> clazz;

    /**
     * Command parameters collector.
     *
     * @param clazz must not be null
     */
    public CommandParametersCollector(Class<? extends ICommand<?>> clazz) {
        Preconditions.checkArgument(clazz != null, "clazz must not be null");
        this.clazz = clazz;
    }

    @Nonnull
    public CommandParametersType getParametersType() {
        if (Reflections.hasAnnotatedFields(clazz, NamedParam.class)) {
            return CommandParametersType.NAMED;
        }
        if (Reflections.hasAnnotatedFields(clazz, PositionalParam.class)) {
            return CommandParametersType.POSITIONAL;
        }
        if (Reflections.hasAnnotatedFields(clazz, ArrayParam.class)) {
            return CommandParametersType.ARRAY;
        }
        return CommandParametersType.NONE;
    }

    /**
     * @return an array param field, or null if command does not have it
     *
     * @throws RingDefinitionInvalidException if command has more than one array
     * parameter field
     */
    @Nullable
    public Field getArrayParamField() throws RingDefinitionInvalidException {
        List<Field> fields = Reflections.findFields(clazz, ArrayParam.class);
        if (fields.size() > 1) {
            throw new RingDefinitionInvalidException("@ArrayParam can be used only once");
        }
        return fields.isEmpty() ? null : fields.get(0);
    }

    /**
     * Obtains list of positional parameter fields sorted by order.
     *
     * @return sorted list of positional fields
     */
    @Nonnull
    public List<Field> getPositionalParamsFields() {
        List<Field> fields = Reflections.findFields(clazz, PositionalParam.class);

        fields.sort((o1, o2) -> {
            PositionalParam p1 = o1.getAnnotation(PositionalParam.class);
            PositionalParam p2 = o2.getAnnotation(PositionalParam.class);

            return Integer.compare(p1.order(), p2.order());
        });

        return fields;
    }

    /**
     * @return {String, Field} map, where key is a name, and value is a field
     * annotated with {@link NamedParam}.
     *
     * @throws RingDefinitionInvalidException if there are duplicated names
     */
    @Nonnull
    public SortedMap<String, Field> getNamedParamsFields() {
        List<Field> fields = Reflections.findFields(clazz, NamedParam.class);
        SortedMap<String, Field> fieldMap = new TreeMap<>();

        for (Field f : fields) {
            NamedParam named = f.getAnnotation(NamedParam.class);
            String name = named.name();

            if (fieldMap.containsKey(name)) {
                throw new RingDefinitionInvalidException("Duplicated @NamedParam: " + name);
            }

            fieldMap.put(name, f);
        }

        return fieldMap;
    }

    public boolean needInstanceParam(IModule module) {
        return module.isApplicationModule() &&
            clazz.getAnnotation(InstanceNotRequired.class) == null;
    }

    public List<Field> getInstanceParamFields() {
        return Reflections.findFields(clazz, InstanceParam.class);
    }

    public enum CommandParametersType {
        NAMED,
        POSITIONAL,
        ARRAY,
        NONE
    }
}
