// Stand-in for AndBase's @AbIocView: marks an activity field to be bound to a view (id) with an optional click method (click).
package com.ab.view.ioc;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface AbIocView {
	int id();

	/** 点击时调用的方法名，方法带一个View参数 */
	String click() default "";
}
