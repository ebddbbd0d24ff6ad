package com._1c.ring.framework.impl.convert;

import com._1c.chassis.gears.bytesize.ByteSize;
import com._1c.chassis.gears.time.Timescale;
import com._1c.ring.framework.definition.IParameterConverter;
import com.google.common.collect.ImmutableMap;
import com.google.common.primitives.Primitives;

import java.io.File;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Path;
import java.time.Duration;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.Period;
import java.time.Year;
import java.util.Map;

import javax.annotation.Nullable;

/**
 * Converters of the parameter field types that need no {@link com._1c.ring.framework.definition.Converter}.
 *
 */
public final class DefaultConvertersRegistry
{

	private final Map<Class<?>, IParameterConverter<?>> converters = ImmutableMap.<Class<?>, IParameterConverter<?>>builder()
			.put(BigDecimal.class, new BigDecimalConverter())
			.put(BigInteger.class, new BigIntegerConverter())
			.put(Boolean.class, new BooleanConverter())
			.put(Byte.class, new ByteConverter())
			.put(ByteSize.class, new ByteSizeConverter())
			.put(Double.class, new DoubleConverter())
			.put(Duration.class, new DurationConverter())
			.put(File.class, new FileConverter())
			.put(Float.class, new FloatConverter())
			.put(InetSocketAddress.class, new InetSocketAddressConverter())
			.put(Instant.class, new InstantConverter())
			.put(Integer.class, new IntConverter())
			.put(LocalDate.class, new LocalDateConverter())
			.put(LocalDateTime.class, new LocalDateTimeConverter())
			.put(LocalTime.class, new LocalTimeConverter())
			.put(Long.class, new LongConverter())
			.put(Path.class, new PathConverter())
			.put(Period.class, new PeriodConverter())
			.put(Short.class, new ShortConverter())
			.put(String.class, new StringConverter())
			.put(Timescale.class, new TimescaleConverter())
			.put(URL.class, new UrlConverter())
			.put(Year.class, new YearConverter())
			.build();

	/**
	 * Returns the converter for a field type.
	 *
	 * @param type the field type as declared; a primitive type has the converter of its boxed type
	 * @return the converter, or {@code null} if there is none for the type
	 */
	@Nullable
	public IParameterConverter<?> findFor(Class<?> type)
	{
		return converters.get(Primitives.wrap(type));
	}
}
