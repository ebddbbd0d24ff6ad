package com._1c.ring.framework.definition;

import java.util.Collections;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nonnull;

/**
 * Converts the text of a parameter into the value of a command field.
 *
 * @param <T> type of the value
 */
public interface IParameterConverter<T>
{
	/**
	 * Converts the text.
	 *
	 * @param value the text
	 * @param properties the supported properties given by {@link ConverterProperty}
	 * @return the value
	 * @throws ConverterException if the text is not valid
	 */
	T convert(String value, Map<String, String> properties) throws ConverterException;

	/**
	 * @return names of the properties the converter supports
	 */
	@Nonnull
	default Set<String> getSupportedProperties()
	{
		return Collections.emptySet();
	}
}
