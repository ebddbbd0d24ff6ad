/*
 * Turns a "host:port" string into an unresolved InetSocketAddress. convert first checks that the
 * text is non-empty and that a colon follows at least one character. It then takes the host from
 * Guava's HostAndPort parsing and the port from the text after the last colon. Each failed step is
 * reported as a ConverterException with a localized message from IMessagesList.
 */
package com._1c.ring.framework.impl.convert;

import com._1c.g5.i18n.DefaultString;
import com._1c.g5.i18n.Localizable;
import com._1c.g5.i18n.LocalizableFactory;
import com._1c.ring.framework.definition.ConverterException;
import com._1c.ring.framework.definition.IParameterConverter;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.google.common.net.HostAndPort;

import java.net.InetSocketAddress;
import java.util.Map;

import javax.annotation.Nonnull;

/**
 * Конвертер строковых значений в сетевые адреса.
 *
 * @see InetSocketAddress
 */
public final class InetSocketAddressConverter implements IParameterConverter<InetSocketAddress>
{

	@Override
	@Nonnull
	public InetSocketAddress convert(String value, Map<String, String> properties)
			throws ConverterException
	{
		// A null or empty value fails here with IllegalArgumentException rather than
		// ConverterException.
		Preconditions.checkArgument(!Strings.isNullOrEmpty(value), "server config must not be null or empty");

		//Ищем послденее двоеточие, должно быть после адреса сервиса как минимум 1 символ.
		int colonIndex = value.lastIndexOf(':');
		// Both -1 (no colon at all) and 0 (colon first, as in ":80") mean there is no host text.
		if (colonIndex < 1)
		{
			throw new ConverterException(IMessagesList.Messages.invalidEndpoint(value));
		}

		// HostAndPort requires IPv6 hosts in brackets, so "[::1]:8080" yields host "::1", while
		// "::1:8080" is rejected instead of being split at its last colon.
		String host = validateAndGetHost(value);
		String portStr = value.substring(colonIndex + 1).trim();
		// An input ending in a colon, such as "db:", leaves the port text empty and fails here.
		if (Strings.isNullOrEmpty(portStr))
		{
			throw new ConverterException(IMessagesList.Messages.invalidEndpoint(value));
		}

		int port = validateAndGetPort(portStr);

		// The address stays unresolved, so an unknown host name is not an error at this point and
		// no lookup is made during conversion.
		return InetSocketAddress.createUnresolved(host, port);
	}

	private String validateAndGetHost(String value)
	{
		try
		{
			return HostAndPort.fromString(value).requireBracketsForIPv6().getHostText();
		}
		catch (IllegalArgumentException ex)
		{
			throw new ConverterException(IMessagesList.Messages.invalidEndpoint(value));
		}
	}

	/**
	 * Only 1 to 65535 is accepted: "0" and "70000" fail the range check, and text like "http"
	 * fails through NumberFormatException, all with the same invalidPort message.
	 */
	private int validateAndGetPort(String portStr)
	{
		//Integer.parseInt допускает ведущий знак "+", для порта он не допускается

		if (portStr.startsWith("+"))
		{
			throw new ConverterException(IMessagesList.Messages.invalidPort(portStr));
		}
		try
		{
			int port = Integer.parseInt(portStr);
			if (port < 1 || port > 65535)
			{
				throw new ConverterException(IMessagesList.Messages.invalidPort(portStr));
			}
			return port;
		}
		catch (NumberFormatException e)
		{
			throw new ConverterException(IMessagesList.Messages.invalidPort(portStr));
		}
	}

	/**
	 * In these message templates, {0} is filled with the offending input.
	 */
	@Localizable
	interface IMessagesList
	{
		IMessagesList Messages = LocalizableFactory.create(IMessagesList.class);

		@DefaultString("Invalid network address: \"{0}\". Use the following format: \"host:port\".")
		String invalidEndpoint(String endpoint);

		@DefaultString("Invalid network port number: \"{0}\".")
		String invalidPort(String port);
	}
}
