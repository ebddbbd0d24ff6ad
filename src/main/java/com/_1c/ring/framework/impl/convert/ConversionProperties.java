package com._1c.ring.framework.impl.convert;

import com._1c.ring.framework.definition.ConverterProperty;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableMap;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nonnull;

/**
 * Conversion properties that should be used during parameter conversion.
 * 
 */
public final class ConversionProperties
{

	private final Map<String, String> supported;
	private final Map<String, String> unsupported;

	/**
	 * Collects custom conversion properties for specific parameter field from its {@link ConverterProperty}
	 * annotations, split into properties that are supported and not supported by converter.
	 * 
	 * @param f field of parameter class to be inspected on {@link ConverterProperty} presence
	 * @param supportedByParameter set of properties that are supported by converter; may be an empty set
	 * @return conversion properties for given field
	 */
	public static ConversionProperties collect(Field f, Set<String> supportedByParameter)
	{
		Preconditions.checkArgument(f != null, "f must not be null"); //$NON-NLS-1$
		Preconditions.checkArgument(supportedByParameter != null, "supportedByParameter must not be null"); //$NON-NLS-1$

		ImmutableMap.Builder<String, String> supportedBuilder = ImmutableMap.builder();
		ImmutableMap.Builder<String, String> unsupportedBuilder = ImmutableMap.builder();
		for (ConverterProperty converterProperty : f.getAnnotationsByType(ConverterProperty.class))
		{
			String name = converterProperty.name();
			Preconditions.checkArgument(!Strings.isNullOrEmpty(name),
					"@ConverterProperty.name() is empty, field = %s", f); //$NON-NLS-1$

			String value = converterProperty.value();
			Preconditions.checkArgument(!Strings.isNullOrEmpty(value),
					"@ConverterProperty.value() is empty, property name = %s, field = %s", name, f); //$NON-NLS-1$

			if (supportedByParameter.contains(name))
			{
				supportedBuilder.put(name, value);
			}
			else
			{
				unsupportedBuilder.put(name, value);
			}
		}
		return new ConversionProperties(supportedBuilder.build(), unsupportedBuilder.build());
	}

	private ConversionProperties(Map<String, String> supported, Map<String, String> unsupported)
	{
		this.supported = supported;
		this.unsupported = unsupported;
	}

	/**
	 * Returns properties that are supported by converter.
	 * 
	 * @return properties that are supported by converter, may be an empty map
	 */
	@Nonnull
	public Map<String, String> getSupported()
	{
		return supported;
	}

	/**
	 * Returns properties that are not supported by converter.
	 * 
	 * @return properties that are not supported by converter, may be an empty map
	 */
	@Nonnull
	public Map<String, String> getUnsupported()
	{
		return unsupported;
	}

	/**
	 * Returns true if properties that are not supported by converter are present.
	 * 
	 * @return true if properties that are not supported by converter are present
	 */
	public boolean hasUnsupported()
	{
		return !unsupported.isEmpty();
	}

}
