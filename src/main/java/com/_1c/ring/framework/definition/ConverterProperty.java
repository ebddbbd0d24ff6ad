package com._1c.ring.framework.definition;

import java.lang.annotation.ElementType;
import java.lang.annotation.Repeatable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * A property given to the converter of a parameter field.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
@Repeatable(ConverterProperties.class)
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
