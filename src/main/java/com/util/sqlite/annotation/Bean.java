/*
 * Annotation for classes, kept at runtime, carrying name, catalog and schema strings that each
 * default to empty.
 */
package com.util.sqlite.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(value = { ElementType.TYPE })
@Retention(RetentionPolicy.RUNTIME)
public @interface Bean {
	String name() default "";

	String catalog() default "";

	String schema() default "";

}
