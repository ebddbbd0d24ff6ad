package com._1c.ring.framework.definition;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a command field set from a named parameter.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface NamedParam
{
	/**
	 * @return name of the parameter
	 */
	String name();

	/**
	 * @return whether the parameter must be given
	 */
	boolean required() default false;

	/**
	 * @return whether the parameter is left out of the help
	 */
	boolean hidden() default false;
}
