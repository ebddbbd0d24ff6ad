/*
 * Parses an ISO-8601 date-based period such as "P3D" or "P1Y2M3W4D" with Period.parse, ignoring
 * properties. A parse failure becomes a ConverterException whose message explains the accepted
 * syntax; the original exception is not kept as its cause.
 */
package com._1c.ring.framework.impl.convert;

import com._1c.g5.i18n.DefaultString;
import com._1c.g5.i18n.Localizable;
import com._1c.g5.i18n.LocalizableFactory;
import com._1c.ring.framework.definition.ConverterException;
import com._1c.ring.framework.definition.IParameterConverter;

import java.time.Period;
import java.time.format.DateTimeParseException;
import java.util.Map;

import javax.annotation.Nonnull;

/**
 * Конвертор строк в объекты прошедшего отрезка времени {@link Period}.
 * <p>
 * Используется стандартный формат периода в соответствии со стандартом ISO-8601, например, "P3D" - 3 дня.
 *
 * @see Period
 */
public final class PeriodConverter implements IParameterConverter<Period>
{
	@Override
	@Nonnull
	public Period convert(String value, Map<String, String> properties) throws ConverterException
	{
		try
		{
			// Only years, months, weeks and days are accepted, so a time part such as "PT1H"
			// fails. Weeks are folded into days, so "P2W" becomes a 14-day period.
			return Period.parse(value);
		}
		catch (DateTimeParseException ex)
		{
			throw new ConverterException(IMessagesList.Messages.isoFormatInvalid());
		}
	}

	@Localizable
	interface IMessagesList
	{
		IMessagesList Messages = LocalizableFactory.create(IMessagesList.class);

		@DefaultString("Period value must have a valid format: \"PnYnMnD\" or \"PnW\". "
				+ "Format is based on ISO-8601. "
				+ "In addition, ISO-8601 does not permit mixing between the \"PnYnMnD\" and \"PnW\" formats. "
				+ "Any week-based input is multiplied by 7 and treated as a number of days. "
				+ "The leading plus/minus sign, and negative values for other units are not part of the ISO-8601 "
				+ "standard. "
				+ "Examples: P1Y2M3W4D, P-1Y2M.")
		String isoFormatInvalid();
	}
}
