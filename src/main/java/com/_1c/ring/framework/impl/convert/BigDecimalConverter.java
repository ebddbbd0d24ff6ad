package com._1c.ring.framework.impl.convert;

import com._1c.ring.framework.definition.ConverterException;
import com._1c.ring.framework.definition.IParameterConverter;

import java.math.BigDecimal;
import java.util.Map;

import javax.annotation.Nonnull;

/**
 * Converter for {@link BigDecimal}.
 * <p>
 * Throws {@link ConverterException} if the value has invalid format.
 * 
 */
public class BigDecimalConverter implements IParameterConverter<BigDecimal>
{

	/**
	 * Given the string value will try to create an {@code BigDecimal}. A comma is treated as a decimal point.
	 *
	 * @param value value to be parsed as {@code BigDecimal}
	 * @param properties custom properties for parser
	 * @return {@code BigDecimal}.
	 */
	@Override
	@Nonnull
	public BigDecimal convert(String value, Map<String, String> properties) throws ConverterException
	{
		try
		{
			return new BigDecimal(value.replace(",", ".")); //$NON-NLS-1$ //$NON-NLS-2$
		}
		catch (NumberFormatException ex)
		{
			throw new ConverterException(IConverterMessagesList.ConverterMessages.incorrectValue(value));
		}
	}
}
