package com._1c.ring.framework.definition;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * A property given to the converter of a parameter field.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ConverterProperty
{
	/**
	 * @return name of the property
	 */
	String name();

	/**
	 * @return value of the property
	 */
	String value();
}
