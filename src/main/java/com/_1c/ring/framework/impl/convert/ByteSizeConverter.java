/*
 * Turns a parameter string into a ByteSize by delegating parsing to ByteSize.fromString, and
 * reports bad input as a ConverterException carrying a localized format message; the properties
 * map is not consulted.
 */
package com._1c.ring.framework.impl.convert;

import com._1c.chassis.gears.bytesize.ByteSize;
import com._1c.g5.i18n.DefaultString;
import com._1c.g5.i18n.Localizable;
import com._1c.g5.i18n.LocalizableFactory;
import com._1c.ring.framework.definition.ConverterException;
import com._1c.ring.framework.definition.IParameterConverter;

import java.util.Map;

import javax.annotation.Nonnull;

/**
 * Converter for {@link ByteSize}.
 *
 */
public class ByteSizeConverter implements IParameterConverter<ByteSize>
{

	@Override
	@Nonnull
	public ByteSize convert(String value, Map<String, String> properties) throws ConverterException
	{
		try
		{
			// Accepted units and spacing are decided by ByteSize; this method adds no rules of its
			// own.
			return ByteSize.fromString(value);
		}
		catch (IllegalArgumentException e)
		{
			// Only IllegalArgumentException is translated; other runtime exceptions propagate
			// unchanged. The text comes from IMessagesList, with @DefaultString as its default.
			throw new ConverterException(IMessagesList.Messages.invalidFormat());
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
		 * Message indicating that value is invalid.
		 * 
		 * @return message
		 */
		@DefaultString("Byte size value must have a valid format: \"<value><optional space><sizeUnit>\""
				+ " where the permissible unit of measurement B, KB, MB, GB, for example: \"1KB\", \"3 GB\".")
		String invalidFormat();
	}
}
