/*
 * Stand-in for the maker's i18n library (com._1c.g5.i18n), which no package registry serves.
 */
package com._1c.g5.i18n;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The message text of a {@link Localizable} interface method, a {@link java.text.MessageFormat} pattern.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface DefaultString
{
	/**
	 * @return the message pattern
	 */
	String value();
}
