package com._1c.ring.framework.impl.convert;

import com._1c.ring.framework.definition.ConverterException;
import com._1c.ring.framework.definition.IParameterConverter;

import java.util.Map;

import javax.annotation.Nonnull;

/**
 * Незатейливый конвертер строк - возвращает переданную строку без изменений.
 *
 * @see String
 */
public class StringConverter implements IParameterConverter<String>
{

	@Override
	@Nonnull
	public String convert(String value, Map<String, String> properties) throws ConverterException
	{
		return value;
	}
}
