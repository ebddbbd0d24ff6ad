package com._1c.ring.framework.impl.convert;

import com._1c.g5.i18n.DefaultString;
import com._1c.g5.i18n.Localizable;
import com._1c.g5.i18n.LocalizableFactory;
import com._1c.ring.framework.definition.ConverterException;
import com._1c.ring.framework.definition.IParameterConverter;
import com.google.common.collect.ImmutableSet;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nonnull;

/**
 * Конвертор строк в объекты даты {@link LocalDate}.
 * <p>
 * Для строк, задающих дату в формате "дд.мм.гггг" может понадобиться указание параметра format=dd.MM.yyyy
 * <p>
 * Если параметр format не задан, то используется формат даты в соответствии со стандартом ISO-8601, например,
 * "2007-12-03".
 *
 * @see LocalDate
 */
public final class LocalDateConverter implements IParameterConverter<LocalDate>
{
	@Override
	@Nonnull
	public LocalDate convert(String value, Map<String, String> properties)
	{
		String format = properties.get("format");
		try
		{
			if (format == null)
			{
				return LocalDate.parse(value);
			}
			return LocalDate.parse(value, DateTimeFormatter.ofPattern(format));
		}
		catch (DateTimeParseException ex)
		{
			String msg = format == null
					? IMessagesList.Messages.invalidFormat()
					: IMessagesList.Messages.invalidCustomFormat(format);
			throw new ConverterException(msg, ex);
		}
	}

	@Nonnull
	@Override
	public Set<String> getSupportedProperties()
	{
		return ImmutableSet.of("format");
	}

	@Localizable
	interface IMessagesList
	{
		IMessagesList Messages = LocalizableFactory.create(IMessagesList.class);

		@DefaultString("Date value must have a valid format: \"yyyy-MM-dd\".")
		String invalidFormat();

		@DefaultString("Date value must have a valid format: \"{0}\".")
		String invalidCustomFormat(String format);
	}
}
