package com._1c.ring.framework.definition;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a command array field set from all the parameters of the command.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ArrayParam
{
	/**
	 * @return whether at least one value must be given
	 */
	boolean required() default false;

	/**
	 * @return name of the parameter in the help
	 */
	String helpAlias();
}
