package com._1c.ring.framework.impl.convert;

import com._1c.chassis.gears.time.Durations;
import com._1c.g5.i18n.DefaultString;
import com._1c.g5.i18n.Localizable;
import com._1c.g5.i18n.LocalizableFactory;
import com._1c.ring.framework.definition.ConverterException;
import com._1c.ring.framework.definition.IParameterConverter;
import com.google.common.collect.ImmutableSet;

import java.time.Duration;
import java.time.format.DateTimeParseException;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nonnull;

/**
 * Converter for {@link Duration}.
 * <p>
 * Supports property "format" in order to switch between formats of string input.
 * Two formats are supported:
 * <ul>
 * <li>"ISO" format is based on ISO-8601 with days considered 
 * to be exactly 24 hours and also allowing negative values for days, hours, minutes and seconds 
 * <li>"1C" format is based on 1C Duration literal parsing rules
 * </ul>
 * <p>
 * By default "1C" format is used type.
 *
 */
public final class DurationConverter implements IParameterConverter<Duration>
{

	@Override
	@Nonnull
	public Duration convert(String value, Map<String, String> properties) throws ConverterException
	{
		String format = properties.getOrDefault("format", "1C"); //$NON-NLS-1$ //$NON-NLS-2$
		switch (format)
		{
			case "1C": //$NON-NLS-1$
				return convert1c(value);
			case "ISO": //$NON-NLS-1$
				return convertIso(value);
			default:
				throw new IllegalArgumentException("Invalid duration format: " + format); //$NON-NLS-1$
		}
	}

	@Override
	@Nonnull
	public Set<String> getSupportedProperties()
	{
		return ImmutableSet.of("format"); //$NON-NLS-1$
	}

	private Duration convert1c(String value)
	{
		try
		{
			return Durations.fromString(value);
		}
		catch (IllegalArgumentException e)
		{
			throw new ConverterException(IMessagesList.Messages._1cFormatInvalid());
		}
	}

	private Duration convertIso(String value)
	{
		try
		{
			return Duration.parse(value);
		}
		catch (DateTimeParseException ex)
		{
			throw new ConverterException(IMessagesList.Messages.isoFormatInvalid());
		}
	}

	/**
	 * Messages interface.
	 */
	@Localizable
	/* default */ interface IMessagesList
	{
		/**
		 * Singleton instance.
		 */
		IMessagesList Messages = LocalizableFactory.create(IMessagesList.class);

		/**
		 * Message indicating that 1c format is invalid.
		 * 
		 * @return message
		 */
		@DefaultString("Duration value must have a valid format: \"<value><optional space><TimeUnit>\","
				+ " where TimeUnit can be one of the following: for day: d, day, days,"
				+ " for hour: h, hour, hours, for minute: min, minute, minutes,"
				+ " for second: s, sec, second, seconds,"
				+ " for millisecond: ms, millis, millisecond, milliseconds,"
				+ " for microsecond: mcs, micros, microsecond, microseconds,"
				+ " for nanosecond: ns, nanos, nanosecond, nanoseconds."
				+ " Examples: 2 days, 1h, 10s.")
		String _1cFormatInvalid();

		/**
		 * Message indicating that iso format is invalid.
		 * 
		 * @return message
		 */
		@DefaultString("Duration value must have a valid format: PnDTnHnMn.nS. Format is base on ISO-8601"
				+ " with days considered to be exactly 24 hours."
				+ "The leading plus/minus sign, and negative values for other units"
				+ " are not part of the ISO-8601 standard. Examples: PT20.345S, -P-6H+3M.")
		String isoFormatInvalid();

	}
}
