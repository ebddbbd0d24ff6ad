/*
 * Parses a year such as "2007" with Year.parse, ignoring properties, and wraps a parse failure in
 * a ConverterException that keeps the cause.
 */
package com._1c.ring.framework.impl.convert;

import com._1c.g5.i18n.DefaultString;
import com._1c.g5.i18n.Localizable;
import com._1c.g5.i18n.LocalizableFactory;
import com._1c.ring.framework.definition.ConverterException;
import com._1c.ring.framework.definition.IParameterConverter;

import java.time.Year;
import java.time.format.DateTimeParseException;
import java.util.Map;

import javax.annotation.Nonnull;

/**
 * Конвертор строк в объекты, задающие год {@link Year}.
 * <p>
 * Используется формат ISO-8601 для записи года, например, "2007".
 *
 * @see Year
 */
public final class YearConverter implements IParameterConverter<Year>
{
	@Override
	@Nonnull
	public Year convert(String value, Map<String, String> properties)
	{
		try
		{
			// At least four digits are needed, so "07" fails, and years above 9999 need a leading
			// sign, as in "+10000".
			return Year.parse(value);
		}
		catch (DateTimeParseException ex)
		{
			throw new ConverterException(IMessagesList.Messages.invalidFormat(), ex);
		}
	}

	@Localizable
	interface IMessagesList
	{
		IMessagesList Messages = LocalizableFactory.create(IMessagesList.class);

		@DefaultString("Year value must have a valid format: \"yyyy\".")
		String invalidFormat();
	}
}
