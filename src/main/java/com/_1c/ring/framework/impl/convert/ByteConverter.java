package com._1c.ring.framework.impl.convert;

import com._1c.ring.framework.definition.ConverterException;
import com._1c.ring.framework.definition.IParameterConverter;

import java.util.Map;

import javax.annotation.Nonnull;

/**
 * Converter for {@link Byte}.
 *
 */
public class ByteConverter implements IParameterConverter<Byte>
{

	/**
	 * Given the string value will try to create an {@code Byte}. If the string value does not contain
	 * parsable {@code Byte} this method will throw {@link ConverterException}.
	 *
	 * @param value value to be parsed as {@code Byte}
	 * @param properties custom properties for parser
	 * @return {@code Byte}.
	 */
	@Override
	@Nonnull
	public Byte convert(String value, Map<String, String> properties) throws ConverterException
	{
		try
		{
			return Byte.parseByte(value);
		}
		catch (NumberFormatException ex)
		{
			throw new ConverterException(IConverterMessagesList.ConverterMessages.incorrectValue(value));
		}
	}
}
