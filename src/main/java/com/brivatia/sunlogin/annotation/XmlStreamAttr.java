/*
 * Field annotation kept at runtime for reflection, carrying three strings that default to "data",
 * "name" and empty.
 */
package com.brivatia.sunlogin.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface XmlStreamAttr {
    String type() default "data";
    String typeName() default "name";
    String typeValue() default "";
}
