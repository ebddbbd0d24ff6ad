/*
 * Parses an ISO-8601 UTC instant such as "2007-12-03T10:15:30.00Z" with Instant.parse, ignoring
 * properties. Any parse failure is wrapped in a ConverterException that keeps the original
 * exception as its cause.
 */
package com._1c.ring.framework.impl.convert;

import com._1c.g5.i18n.DefaultString;
import com._1c.g5.i18n.Localizable;
import com._1c.g5.i18n.LocalizableFactory;
import com._1c.ring.framework.definition.ConverterException;
import com._1c.ring.framework.definition.IParameterConverter;

import java.time.Instant;
import java.time.format.DateTimeParseException;
import java.util.Map;

import javax.annotation.Nonnull;

/**
 * Конвертер строковых значений во временные отметки на временной оси UTC.
 *
 * @see Instant
 */
public final class InstantConverter implements IParameterConverter<Instant>
{
	@Override
	@Nonnull
	public Instant convert(String value, Map<String, String> properties)
	{
		try
		{
			// A value without the trailing zone designator, such as "2007-12-03T10:15:30", fails
			// to parse and ends in the catch below.
			return Instant.parse(value);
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

		@DefaultString("Date value must have a valid format: \"yyyy-MM-dd'T'HH:mm:ss[.S]'Z'\". "
				+ "Example: \"2007-12-03T10:15:30.00Z\". "
				+ "Format specified by ISO-8601. Date must be in UTC.")
		String invalidFormat();
	}
}
