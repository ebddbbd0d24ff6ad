/*
 * Parses a decimal int with Integer.parseInt, ignoring properties, and reports malformed text
 * through the shared incorrectValue message.
 */
package com._1c.ring.framework.impl.convert;

import com._1c.ring.framework.definition.ConverterException;
import com._1c.ring.framework.definition.IParameterConverter;

import java.util.Map;

import javax.annotation.Nonnull;

/**
 * Конвертер строковых значений в целочисленные.
 *
 * @see Integer
 */
public class IntConverter implements IParameterConverter<Integer>
{

	@Override
	@Nonnull
	public Integer convert(String value, Map<String, String> properties) throws ConverterException
	{
		try
		{
			// Out-of-range text such as "2147483648" also throws NumberFormatException and ends in
			// the catch.
			return Integer.parseInt(value);
		}
		catch (NumberFormatException ex)
		{
			throw new ConverterException(IConverterMessagesList.ConverterMessages.incorrectValue(value));
		}
	}
}
