/*
 * Converts a duration string such as "2 days" or "10s" into a Timescale, ignoring properties. The
 * input is lower-cased before Timescale.fromString sees it. An IllegalArgumentException from
 * parsing becomes a ConverterException whose message lists the accepted unit spellings.
 */
package com._1c.ring.framework.impl.convert;

import com._1c.chassis.gears.time.Timescale;
import com._1c.g5.i18n.DefaultString;
import com._1c.g5.i18n.Localizable;
import com._1c.g5.i18n.LocalizableFactory;
import com._1c.ring.framework.definition.ConverterException;
import com._1c.ring.framework.definition.IParameterConverter;
import com.google.common.base.Strings;

import java.util.Map;

import javax.annotation.Nonnull;

/**
 * Конвертирует строку в длительность на временной оси.
 *
 * @see Timescale
 */
public final class TimescaleConverter implements IParameterConverter<Timescale>
{
	@Override
	@Nonnull
	public Timescale convert(String value, Map<String, String> properties) throws ConverterException
	{
		try
		{
			// Null is passed on as the empty string instead of causing a NullPointerException
			// here. Lower-casing makes "1H" and "1h" equivalent.
			String normalized = Strings.nullToEmpty(value).toLowerCase();
			return Timescale.fromString(normalized);
		}
		catch (IllegalArgumentException e)
		{
			throw new ConverterException(IMessagesList.Messages.incorrectFormat());
		}
	}

	@Localizable
	interface IMessagesList
	{
		IMessagesList Messages = LocalizableFactory.create(IMessagesList.class);

		/**
		 * This unit list is message text only and does not drive parsing, so it has to be kept in
		 * step with what Timescale.fromString accepts.
		 */
		@DefaultString("Duration value must have a valid format: \"<value><optional space><TimeUnit>\", "
				+ "where TimeUnit can be one of the following: "
				+ "for day: d, day, days, "
				+ "for hour: h, hour, hours, "
				+ "for minute: min, minute, minutes, "
				+ "for second: s, sec, second, seconds, "
				+ "for millisecond: ms, millis, millisecond, milliseconds, "
				+ "for microsecond: mcs, micros, microsecond, microseconds, "
				+ "for nanosecond: ns, nanos, nanosecond, nanoseconds. "
				+ "Examples: 2 days, 1h, 10s.")
		String incorrectFormat();
	}
}
