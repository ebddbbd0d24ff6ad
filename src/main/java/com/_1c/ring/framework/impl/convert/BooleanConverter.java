package com._1c.ring.framework.impl.convert;

import com._1c.ring.framework.definition.ConverterException;
import com._1c.ring.framework.definition.IParameterConverter;

import java.util.Map;

import javax.annotation.Nonnull;

/**
 * Converter for {@link Boolean}.
 *
 */
public class BooleanConverter implements IParameterConverter<Boolean>
{

	/**
	 * Given the string value will try to create an {@code Boolean}. If the string value is not
	 * 'true' or 'false' (ignoring case) this method will throw {@link ConverterException}.
	 *
	 * @param value value to be parsed as {@code Boolean}
	 * @param properties custom properties for parser
	 * @return {@code Boolean}.
	 */
	@Override
	@Nonnull
	public Boolean convert(String value, Map<String, String> properties) throws ConverterException
	{
		if (!value.equalsIgnoreCase("true") && !value.equalsIgnoreCase("false"))
		{
			throw new ConverterException(IConverterMessagesList.ConverterMessages.incorrectValue(value));
		}

		return Boolean.parseBoolean(value);
	}
}
