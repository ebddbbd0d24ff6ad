/*
 * Parses a time of day, using either a pattern from the "format" property or a lenient built-in
 * ISO-style formatter. convert picks the formatter on each call and parses the value. On failure,
 * it chooses a message that names the custom pattern when one was given. getSupportedProperties
 * advertises "format" as the recognized property.
 */
package com._1c.ring.framework.impl.convert;

import com._1c.g5.i18n.DefaultString;
import com._1c.g5.i18n.Localizable;
import com._1c.g5.i18n.LocalizableFactory;
import com._1c.ring.framework.definition.ConverterException;
import com._1c.ring.framework.definition.IParameterConverter;
import com.google.common.collect.ImmutableSet;

import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeFormatterBuilder;
import java.time.format.DateTimeParseException;
import java.time.format.SignStyle;
import java.time.temporal.ChronoField;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nonnull;

/**
 * Конвертор строк во временные отметки без указания даты.
 * <p>
 * Для строк, задающих время в формате "ЧЧ:ММ:СС" может понадобиться указание параметра format=HH:mm:ss
 * <p>
 * Если параметр format не задан, то используются форматы в соответствии со стандартом ISO-8601, например, "10:15:30"
 * или "10:15" или "10:30:15.75".
 *
 * @see LocalTime
 */
public final class LocalTimeConverter implements IParameterConverter<LocalTime>
{
	/**
	 * The hour takes one or two digits, so "9:05" parses, while minutes need exactly two. Seconds
	 * and then the fraction are nested optional sections, so "10:15", "10:15:30" and "10:30:15.75"
	 * all parse, with up to nine fraction digits.
	 */
	private static final DateTimeFormatter DEFAULT_FORMAT = new DateTimeFormatterBuilder()
			.appendValue(ChronoField.HOUR_OF_DAY, 1, 2, SignStyle.NEVER)
			.appendLiteral(':')
			.appendValue(ChronoField.MINUTE_OF_HOUR, 2)
			.optionalStart()
			.appendLiteral(':')
			.appendValue(ChronoField.SECOND_OF_MINUTE, 2)
			.optionalStart()
			.appendFraction(ChronoField.NANO_OF_SECOND, 0, 9, true)
			.toFormatter(Locale.ENGLISH);

	@Override
	@Nonnull
	public LocalTime convert(String value, Map<String, String> properties)
	{
		String format = properties.get("format");
		try
		{
			// A custom pattern is compiled on every call and uses the default locale, unlike
			// DEFAULT_FORMAT, which is pinned to English.
			DateTimeFormatter f = format == null
					? DEFAULT_FORMAT
					: DateTimeFormatter.ofPattern(format);

			return LocalTime.parse(value, f);
		}
		catch (DateTimeParseException ex)
		{
			// For example, format=HH:mm:ss with value "9:05:00" fails because HH needs two digits,
			// and the message then quotes "HH:mm:ss".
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

		@DefaultString("Time value must have a valid format: \"HH:mm:ss[.S]\".")
		String invalidFormat();

		@DefaultString("Time value must have a valid format: \"{0}\".")
		String invalidCustomFormat(String format);
	}
}
