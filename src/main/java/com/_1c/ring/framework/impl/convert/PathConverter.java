/*
 * Turns a string into a Path with Paths.get on the default file system, ignoring properties. Text
 * the file system rejects becomes a ConverterException carrying the original InvalidPathException
 * as its cause.
 */
package com._1c.ring.framework.impl.convert;

import com._1c.ring.framework.definition.ConverterException;
import com._1c.ring.framework.definition.IParameterConverter;

import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;

import javax.annotation.Nonnull;

/**
 * Конвертер строковых значений в пути файлов.
 *
 * @see java.nio.file.Path
 */
public class PathConverter implements IParameterConverter<Path>
{
	/**
	 * Конвертирует строку в путь файла.
	 */
	@Override
	public @Nonnull
	Path convert(String value, Map<String, String> properties)
			throws ConverterException
	{
		try
		{
			// The path is neither made absolute nor checked for existence, so a relative or
			// non-existent path converts successfully.
			return Paths.get(value);
		}
		catch (InvalidPathException ex)
		{
			throw new ConverterException(
					IConverterMessagesList.ConverterMessages.incorrectValue(value),
					ex);
		}
	}
}
