package com._1c.ring.framework.definition;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a command field set from a positional parameter.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface PositionalParam
{
	/**
	 * @return position of the parameter, counted from 0
	 */
	int order();

	/**
	 * @return name of the parameter in the help
	 */
	String helpAlias();
}
