package com.syrinor.lib.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Read by reflection at run time, so the retention must stay RUNTIME.
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Resize {
	
	/**
	 * Off by default; a field's view is scaled only when this is set.
	 */
	boolean enable() default false;
	
	/**
	 * -1 means no id given.
	 */
	int id() default -1;
	
	boolean isMin() default true;
	
	boolean isMargin() default false;
	
	boolean idEnable() default true;
	
	boolean textEnable() default false;
	
	int textSize() default -1;
	
	boolean onClick() default false;

}
