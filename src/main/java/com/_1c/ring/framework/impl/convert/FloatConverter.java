package com._1c.ring.framework.impl.convert;

import com._1c.ring.framework.definition.ConverterException;
import com._1c.ring.framework.definition.IParameterConverter;

import java.util.Map;

import javax.annotation.Nonnull;

/**
 * Converter for {@link Float}.
 *
 */
public class FloatConverter implements IParameterConverter<Float>
{

	/**
	 * Given the string value will try to create a {@code Float}. If the string value does not contain
	 * parsable {@code Float} this method will throw {@link ConverterException}.
	 *
	 * @param value value to be parsed as {@code Float}
	 * @param properties custom properties for parser
	 * @return {@code Float}.
	 */
	@Override
	@Nonnull
	public Float convert(String value, Map<String, String> properties) throws ConverterException
	{
		try
		{
			return Float.parseFloat(value.replace(",", ".")); //$NON-NLS-1$ //$NON-NLS-2$
		}
		catch (NumberFormatException ex)
		{
			throw new ConverterException(IConverterMessagesList.ConverterMessages.incorrectValue(value));
		}
	}
}
