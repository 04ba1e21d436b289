/*
 * Runtime-retained field annotation that gives a field a JSON key name and an optional
 * description, which code can read through reflection.
 */
package com.wf.wfHouse.common.web.api;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface JsonColumn {
    /**
     * map/entity jsonkey
     */
    String name();

    /**
     * description
     */
    String description() default "";
}
