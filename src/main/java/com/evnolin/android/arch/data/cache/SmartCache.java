package com.evnolin.android.arch.data.cache;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 智能缓存注解
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface SmartCache {
    //缓存条件，满足条件的请求url会缓存，为空的时候默认缓存所有
    String condition() default "";
}
