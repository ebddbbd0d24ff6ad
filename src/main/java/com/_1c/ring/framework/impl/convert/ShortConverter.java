/*
 * Parses a decimal short with Short.parseShort, ignoring properties. Text outside -32768..32767,
 * such as "40000", fails like malformed text and yields the shared incorrectValue message.
 */
package com._1c.ring.framework.impl.convert;

import com._1c.ring.framework.definition.ConverterException;
import com._1c.ring.framework.definition.IParameterConverter;

import java.util.Map;

import javax.annotation.Nonnull;

/**
 * Конвертер строковых значений в целочисленные.
 *
 * @see Short
 */
public class ShortConverter implements IParameterConverter<Short>
{
	/**
	 * Конвертирует строку в значение Short.
	 */
	@Override
	public @Nonnull
	Short convert(String value, Map<String, String> properties) throws ConverterException
	{
		try
		{
			return Short.parseShort(value);
		}
		catch (NumberFormatException ex)
		{
			throw new ConverterException(IConverterMessagesList.ConverterMessages.incorrectValue(value));
		}
	}
}
