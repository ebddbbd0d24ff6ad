/*
 * Builds a java.net.URL from the string with the URL constructor, ignoring properties. A
 * MalformedURLException, for example from a missing protocol as in "example/path", becomes a
 * ConverterException with the shared incorrectValue message.
 */
package com._1c.ring.framework.impl.convert;

import com._1c.ring.framework.definition.ConverterException;
import com._1c.ring.framework.definition.IParameterConverter;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;

import javax.annotation.Nonnull;

/**
 * Конвертер строковых значений в URL.
 *
 * @see URL
 */
public class UrlConverter implements IParameterConverter<URL>
{
	/**
	 * Конвертирует строку в URL.
	 */
	@Override
	public @Nonnull
	URL convert(String value, Map<String, String> properties)
			throws ConverterException
	{
		try
		{
			// Only the syntax and the presence of a protocol handler are checked; no connection is
			// opened.
			return new URL(value);
		}
		catch (MalformedURLException ex)
		{
			throw new ConverterException(
					IConverterMessagesList.ConverterMessages.incorrectValue(value));
		}
	}
}
