/*
 * Stand-in for the maker's byte size library (com._1c.chassis.gears.bytesize), which no package registry serves.
 */
package com._1c.chassis.gears.bytesize;

import com.google.common.base.Strings;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A size in bytes, as written in "&lt;value&gt;&lt;optional space&gt;&lt;unit&gt;" with the units B, KB, MB, GB.
 */
public final class ByteSize
{
	private static final Pattern FORMAT = Pattern.compile("(\\d+) ?(B|KB|MB|GB)");
	private static final String UNITS = "BKMG";

	private final long bytes;

	private ByteSize(long bytes)
	{
		this.bytes = bytes;
	}

	/**
	 * Parses "&lt;value&gt;&lt;optional space&gt;&lt;unit&gt;", where 1 KB is 1024 B.
	 *
	 * @param value the text
	 * @return the size
	 * @throws IllegalArgumentException if the text has another format or the size is too large
	 */
	public static ByteSize fromString(String value)
	{
		Matcher matcher = FORMAT.matcher(Strings.nullToEmpty(value));
		if (!matcher.matches())
		{
			throw new IllegalArgumentException("Invalid byte size: " + value);
		}
		int shift = 10 * UNITS.indexOf(matcher.group(2).charAt(0));
		long amount = Long.parseLong(matcher.group(1));
		if (amount > Long.MAX_VALUE >> shift)
		{
			throw new IllegalArgumentException("Byte size too large: " + value);
		}
		return new ByteSize(amount << shift);
	}

	/**
	 * @return the size in bytes
	 */
	public long getBytes()
	{
		return bytes;
	}
}
