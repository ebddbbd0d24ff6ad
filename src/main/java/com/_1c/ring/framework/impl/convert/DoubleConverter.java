package com._1c.ring.framework.impl.convert;

import com._1c.ring.framework.definition.ConverterException;
import com._1c.ring.framework.definition.IParameterConverter;

import java.util.Map;

import javax.annotation.Nonnull;

/**
 * Converter for {@link Double}.
 *
 */
public class DoubleConverter implements IParameterConverter<Double>
{

	/**
	 * Given the string value will try to create a {@code Double}. If the string value does not contain
	 * parsable {@code Double} this method will throw {@link ConverterException}.
	 *
	 * @param value value to be parsed as {@code Double}
	 * @param properties custom properties for parser
	 * @return {@code Double}.
	 */
	@Override
	@Nonnull
	public Double convert(String value, Map<String, String> properties) throws ConverterException
	{
		try
		{
			return Double.parseDouble(value.replace(",", ".")); //$NON-NLS-1$ //$NON-NLS-2$
		}
		catch (NumberFormatException ex)
		{
			throw new ConverterException(IConverterMessagesList.ConverterMessages.incorrectValue(value));
		}
	}
}
