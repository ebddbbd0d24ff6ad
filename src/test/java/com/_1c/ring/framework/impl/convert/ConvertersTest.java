/*
 * Runs one test per row of converters(): the registry looks up the converter for the row's type,
 * converts the good text with no properties and compares the result, after comparable() has
 * unwrapped it, with the expected value. The bad text, when not null, must raise
 * ConverterException. The rows pin the accepted formats, such as a comma as decimal separator,
 * upper-case TRUE, byte sizes counted in powers of two and durations written with words.
 */
package com._1c.ring.framework.impl.convert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com._1c.chassis.gears.bytesize.ByteSize;
import com._1c.chassis.gears.time.Timescale;
import com._1c.ring.framework.definition.ConverterException;
import com._1c.ring.framework.definition.IParameterConverter;

import java.io.File;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.Period;
import java.time.Year;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.Parameterized;
import org.junit.runners.Parameterized.Parameters;

/**
 * Each converter that {@link DefaultConvertersRegistry} finds for a field type turns good text into its type and
 * refuses bad text.
 */
@RunWith(Parameterized.class)
public class ConvertersTest
{
	/**
	 * The field type whose converter is looked up; primitive types such as int.class are included.
	 */
	private final Class<?> type;
	private final String good;
	private final Object expected;
	/**
	 * Null where no bad text is checked for the type.
	 */
	private final String bad;

	public ConvertersTest(Class<?> type, String good, Object expected, String bad)
	{
		this.type = type;
		this.good = good;
		this.expected = expected;
		this.bad = bad;
	}

	/**
	 * {0} names each run after its type.
	 */
	@Parameters(name = "{0}")
	public static List<Object[]> converters()
	{
		// Worked limits: byte accepts -128 and refuses 128, short refuses 70000, port 70000
		// exceeds 65535, and "3 GB" is 3 << 30 = 3221225472 bytes.
		return Arrays.asList(new Object[][] {
				{BigDecimal.class, "1,5", new BigDecimal("1.5"), "x"},
				{BigInteger.class, "12345678901234567890", new BigInteger("12345678901234567890"), "1.5"},
				{Boolean.class, "TRUE", true, "yes"},
				{byte.class, "-128", (byte) -128, "128"},
				{ByteSize.class, "3 GB", 3L << 30, "3 TB"},
				{Double.class, "2,5", 2.5, "x"},
				{Duration.class, "2 days", Duration.ofDays(2), "2 weeks"},
				{File.class, "a/b", new File("a/b"), null},
				{float.class, "1.25", 1.25f, "1..2"},
				{InetSocketAddress.class, "localhost:8080", InetSocketAddress.createUnresolved("localhost", 8080),
						"localhost:70000"},
				{Instant.class, "2007-12-03T10:15:30.00Z", Instant.parse("2007-12-03T10:15:30Z"), "2007-12-03"},
				{int.class, "42", 42, "4.2"},
				{LocalDate.class, "2007-12-03", LocalDate.of(2007, 12, 3), "03.12.2007"},
				{LocalDateTime.class, "2007-12-03T10:15:30", LocalDateTime.of(2007, 12, 3, 10, 15, 30), "2007-12-03"},
				{LocalTime.class, "9:05", LocalTime.of(9, 5), "25:00"},
				{Long.class, "-9", -9L, "9L"},
				{Path.class, "a/b", Paths.get("a/b"), "a\0b"},
				{Period.class, "P1Y2M3D", Period.of(1, 2, 3), "1Y"},
				{short.class, "300", (short) 300, "70000"},
				{String.class, "text", "text", null},
				{Timescale.class, "10 MS", "10 Millis", "10 parsecs"},
				{URL.class, "http://localhost/x", "http://localhost/x", "nourl"},
				{Year.class, "2024", Year.of(2024), "24x"},
		});
	}

	/**
	 * Turns values into ones that compare by content: ByteSize into its byte count, Timescale into
	 * "amount unit" such as "10 Millis", URL into its text; any other value passes through.
	 */
	private static Object comparable(Object value)
	{
		if (value instanceof ByteSize)
		{
			return ((ByteSize) value).getBytes();
		}
		if (value instanceof Timescale)
		{
			return ((Timescale) value).getAmount() + " " + ((Timescale) value).getUnit();
		}
		// URL is compared by its text, avoiding URL.equals, which may resolve host names.
		return value instanceof URL ? value.toString() : value;
	}

	@Test
	public void convertsGoodTextAndRefusesBadText()
	{
		// A new registry per run, so the rows share no state.
		IParameterConverter<?> converter = new DefaultConvertersRegistry().findFor(type);
		// Empty properties, so each converter is checked in its default format.
		assertEquals(expected, comparable(converter.convert(good, Collections.emptyMap())));
		if (bad != null)
		{
			assertThrows(ConverterException.class, () -> converter.convert(bad, Collections.emptyMap()));
		}
	}
}
