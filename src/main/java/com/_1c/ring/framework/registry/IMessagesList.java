/*
 * Localized message texts for registry exceptions. The shared Messages instance comes from
 * LocalizableFactory, and each DefaultString is the text whose placeholders {0}, {1} and {2} stand
 * for the method's arguments in order.
 */
package com._1c.ring.framework.registry;

import com._1c.g5.i18n.DefaultString;
import com._1c.g5.i18n.Localizable;
import com._1c.g5.i18n.LocalizableFactory;

import javax.annotation.Nullable;

/**
 * Messages of the registry types.
 */
@Localizable
interface IMessagesList
{
	/**
	 * InstanceChecks and ModuleInstantiationException call this shared instance to build their
	 * messages.
	 */
	IMessagesList Messages = LocalizableFactory.create(IMessagesList.class);

	@DefaultString("Invalid version: \"{0}\". Use the format major.minor.patch, for example 1.0.2.")
	String invalidVersion(@Nullable String version);

	@DefaultString("Invalid component instance name: \"{0}\". A name starts with a letter and holds letters, "
			+ "digits, \"-\" and \"_\".")
	String invalidInstanceName(String name);

	/**
	 * The path may be null, because checkInstanceRoot reports a missing directory with this
	 * message too.
	 */
	@DefaultString("Invalid directory of component instance \"{0}\": \"{1}\".")
	String invalidInstanceRoot(String instance, @Nullable String path);

	/**
	 * ModuleInstantiationException passes the class name and the cause's toString as the reason.
	 */
	@DefaultString("Cannot create module \"{0}\" of class {1}: {2}")
	String cannotInstantiateModule(String moduleName, String moduleClass, @Nullable String reason);
}
