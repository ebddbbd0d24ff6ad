package com._1c.ring.framework.impl.convert;

import com._1c.ring.framework.definition.ConverterException;
import com._1c.ring.framework.definition.IParameterConverter;

import java.math.BigInteger;
import java.util.Map;

import javax.annotation.Nonnull;

/**
 * Converter for {@link BigInteger}.
 *
 */
public class BigIntegerConverter implements IParameterConverter<BigInteger>
{

	/**
	 * Given the string value will try to create an {@code BigInteger}. If the string value does not contain
	 * parsable {@code BigInteger} this method will throw {@link ConverterException}.
	 *
	 * @param value value to be parsed as {@code BigInteger}
	 * @param properties custom properties for parser
	 * @return {@code BigInteger}.
	 */
	@Override
	@Nonnull
	public BigInteger convert(String value, Map<String, String> properties) throws ConverterException
	{
		try
		{
			return new BigInteger(value);
		}
		catch (NumberFormatException ex)
		{
			throw new ConverterException(IConverterMessagesList.ConverterMessages.incorrectValue(value));
		}
	}
}
