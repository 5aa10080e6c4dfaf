/*
 * Marker annotation for types, kept at runtime so code can check for it through reflection.
 */
package com.syrinor.bbcloud.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface LocalTime {

}
