/*
 * Stand-in for the maker's i18n library (com._1c.g5.i18n), which no package registry serves.
 */
package com._1c.g5.i18n;

import java.lang.reflect.Proxy;
import java.text.MessageFormat;

/**
 * Creates implementations of {@link Localizable} message interfaces.
 */
public final class LocalizableFactory
{
	private LocalizableFactory()
	{
	}

	/**
	 * Creates an implementation of the message interface whose methods return the text of their
	 * {@link DefaultString}, formatted with the call's arguments.
	 *
	 * @param messages the message interface
	 * @return the messages
	 */
	public static <T> T create(Class<T> messages)
	{
		Object proxy = Proxy.newProxyInstance(messages.getClassLoader(), new Class<?>[] {messages},
				(target, method, args) -> MessageFormat.format(method.getAnnotation(DefaultString.class).value(), args));
		return messages.cast(proxy);
	}
}
