/*
 * Runtime-visible marker for fields or methods with an isAuto flag that defaults to true when
 * omitted.
 */
package com.util.sqlite.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(value = { ElementType.FIELD, ElementType.METHOD })
@Retention(RetentionPolicy.RUNTIME)
public @interface Id {
	boolean isAuto() default true;
}
