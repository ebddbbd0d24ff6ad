package com._1c.ring.framework.registry;

import com.google.common.base.Strings;

import java.util.Comparator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.annotation.Nullable;

/**
 * Version of a module: major.minor.patch.
 */
public final class Version implements Comparable<Version>
{
	private static final Pattern FORMAT = Pattern.compile("(\\d{1,9})\\.(\\d{1,9})\\.(\\d{1,9})");
	private static final Comparator<Version> ORDER = Comparator.<Version>comparingInt(v -> v.major)
			.thenComparingInt(v -> v.minor).thenComparingInt(v -> v.patch);

	private final int major;
	private final int minor;
	private final int patch;

	/**
	 * Constructor.
	 *
	 * @param major major number
	 * @param minor minor number
	 * @param patch patch number
	 */
	public Version(int major, int minor, int patch)
	{
		this.major = major;
		this.minor = minor;
		this.patch = patch;
	}

	/**
	 * Parses major.minor.patch.
	 *
	 * @param version the text
	 * @return the version
	 * @throws VersionFormatException if the text is {@code null} or has another format
	 */
	public static Version valueOf(@Nullable String version) throws VersionFormatException
	{
		Matcher matcher = FORMAT.matcher(Strings.nullToEmpty(version));
		if (!matcher.matches())
		{
			throw new VersionFormatException(IMessagesList.Messages.invalidVersion(version));
		}
		return new Version(Integer.parseInt(matcher.group(1)), Integer.parseInt(matcher.group(2)),
				Integer.parseInt(matcher.group(3)));
	}

	@Override
	public int compareTo(Version other)
	{
		return ORDER.compare(this, other);
	}

	@Override
	public boolean equals(Object obj)
	{
		return obj instanceof Version && compareTo((Version) obj) == 0;
	}

	@Override
	public int hashCode()
	{
		return (major * 31 + minor) * 31 + patch;
	}

	@Override
	public String toString()
	{
		return major + "." + minor + "." + patch;
	}
}
