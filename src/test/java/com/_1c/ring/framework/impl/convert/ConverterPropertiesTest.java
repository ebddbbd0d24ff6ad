/*
 * Checks that the date, time and duration converters read the "format" property: a date pattern
 * for dates and times, and "ISO" for ISO-8601 durations. Text that misses the format raises
 * ConverterException, while an unknown format name raises IllegalArgumentException.
 */
package com._1c.ring.framework.impl.convert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com._1c.ring.framework.definition.ConverterException;
import com.google.common.collect.ImmutableMap;

import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.Map;

import org.junit.Test;

public class ConverterPropertiesTest
{
	private static Map<String, String> format(String format)
	{
		// A one-entry property map, as a ConverterProperty named format would supply.
		return ImmutableMap.of("format", format);
	}

	@Test
	public void convertsWithTheFormatProperty()
	{
		assertEquals(LocalDate.of(2007, 12, 3), new LocalDateConverter().convert("03.12.2007", format("dd.MM.yyyy")));
		assertEquals(LocalDateTime.of(2007, 12, 3, 10, 15), new LocalDateTimeConverter().convert("03.12.2007 10:15",
				format("dd.MM.yyyy HH:mm")));
		assertEquals(LocalTime.of(10, 15), new LocalTimeConverter().convert("10.15", format("HH.mm")));
		// PT20.345S is 20 seconds plus 345 milliseconds, so 20345 ms.
		assertEquals(Duration.ofMillis(20345), new DurationConverter().convert("PT20.345S", format("ISO")));

		// The message quotes the pattern that the text failed to match.
		assertEquals("Date value must have a valid format: \"dd.MM.yyyy\".", assertThrows(ConverterException.class,
				() -> new LocalDateConverter().convert("2007-12-03", format("dd.MM.yyyy"))).getMessage());
		assertThrows(ConverterException.class, () -> new DurationConverter().convert("2 days", format("ISO")));
		// An unsupported format name is not an input error, so it surfaces as
		// IllegalArgumentException instead of ConverterException.
		assertThrows(IllegalArgumentException.class, () -> new DurationConverter().convert("2 days", format("XML")));
	}
}
