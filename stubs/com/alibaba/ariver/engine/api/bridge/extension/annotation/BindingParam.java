// Stand-in for the Ariver engine's BindingParam: the parameter gets the call's param of that name,
// or the default given for its type when the call has none (a string: null unless stringDefault is
// set); a required one that is missing fails the call with INVALID_PARAM.
package com.alibaba.ariver.engine.api.bridge.extension.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.PARAMETER)
public @interface BindingParam {
    String value();

    String stringDefault() default "";

    boolean booleanDefault() default false;

    int intDefault() default 0;

    long longDefault() default 0L;

    double doubleDefault() default 0d;

    boolean required() default false;
}
