/*
 * Parses a decimal long with Long.parseLong, ignoring properties. Malformed or out-of-range text,
 * such as "9223372036854775808", becomes a ConverterException with the shared incorrectValue
 * message.
 */
package com._1c.ring.framework.impl.convert;

import com._1c.ring.framework.definition.ConverterException;
import com._1c.ring.framework.definition.IParameterConverter;

import java.util.Map;

import javax.annotation.Nonnull;

/**
 * Конвертер строковых значений в целочисленные.
 *
 * @see Long
 */
public class LongConverter implements IParameterConverter<Long>
{
	@Override
	@Nonnull
	public Long convert(String value, Map<String, String> properties) throws ConverterException
	{
		try
		{
			return Long.parseLong(value);
		}
		catch (NumberFormatException ex)
		{
			throw new ConverterException(IConverterMessagesList.ConverterMessages.incorrectValue(value));
		}
	}
}
