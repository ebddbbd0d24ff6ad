package com._1c.ring.framework.impl.convert;

import com._1c.g5.i18n.DefaultString;
import com._1c.g5.i18n.Localizable;
import com._1c.g5.i18n.LocalizableFactory;

/**
 * Converter messages interface.
 *
 */
@Localizable
/* default */ interface IConverterMessagesList
{
	/**
	 * Singleton instance.
	 */
	IConverterMessagesList ConverterMessages = LocalizableFactory.create(IConverterMessagesList.class);

	/**
	 * Incorrect value converter message.
	 * 
	 * @param value incorrect value
	 * @return converter message
	 */
	@DefaultString("Incorrect value: \"{0}\".")
	String incorrectValue(String value);
}
