/*
 * Field annotation kept at runtime so reflection can read its single string value, empty by
 * default.
 */
package com.brivatia.sunlogin.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface XmlStream {
    String value() default "";
}
