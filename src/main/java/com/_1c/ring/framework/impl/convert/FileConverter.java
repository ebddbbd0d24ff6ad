/*
 * Turns a parameter string into a File without touching the file system, so paths that do not
 * exist are accepted; properties are ignored.
 */
package com._1c.ring.framework.impl.convert;

import com._1c.ring.framework.definition.ConverterException;
import com._1c.ring.framework.definition.IParameterConverter;

import java.io.File;
import java.util.Map;

import javax.annotation.Nonnull;

/**
 * Converter for {@link File}.
 *
 */
public class FileConverter implements IParameterConverter<File>
{

	@Override
	@Nonnull
	public File convert(String value, Map<String, String> properties) throws ConverterException
	{
		// A relative path stays relative and resolves against the working directory when used.
		return new File(value);
	}
}
