package com._1c.ring.framework.impl.convert;

import com._1c.g5.i18n.DefaultString;
import com._1c.g5.i18n.Localizable;
import com._1c.g5.i18n.LocalizableFactory;
import com._1c.ring.framework.definition.ConverterException;
import com._1c.ring.framework.definition.IParameterConverter;
import com.google.common.collect.ImmutableSet;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nonnull;

/**
 * Конвертор строк в объекты даты-времени {@link LocalDateTime}.
 * <p>
 * Для строк, задающих дату в формате "дд.мм.гггг ЧЧ:ММ:СС" может понадобиться указание параметра
 * format=dd.MM.yyyy HH:mm:ss
 * <p>
 * Если параметр format не задан, то используется формат даты в соответствии со стандартом ISO-8601, например,
 * "2007-12-03T10:15:30".
 *
 * @see LocalDateTime
 */
public final class LocalDateTimeConverter implements IParameterConverter<LocalDateTime>
{
	@Override
	@Nonnull
	public LocalDateTime convert(String value, Map<String, String> properties)
	{
		String format = properties.get("format");
		try
		{
			if (format == null)
			{
				return LocalDateTime.parse(value);
			}
			return LocalDateTime.parse(value, DateTimeFormatter.ofPattern(format));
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

		@DefaultString("Date value must have a valid format: \"yyyy-MM-dd'T'HH:mm:ss[.S]\". "
				+ "Example: \"2007-12-03T10:15:30\".")
		String invalidFormat();

		@DefaultString("Date value must have a valid format: \"{0}\".")
		String invalidCustomFormat(String format);
	}
}
