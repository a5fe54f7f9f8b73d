/*
 * Placed on a configuration class, it imports GlobalExceptionSupportConfigurationSelector, which
 * registers the REST handler only when value is REST, the default.
 */
package org.dalnelix.globalexception.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.context.annotation.Import;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
@Documented
@Import(GlobalExceptionSupportConfigurationSelector.class)
public @interface EnableGlobalExceptionSupport {

    Mode value() default Mode.REST;

    enum Mode {
        REST,
        /**
         * Selecting this mode makes the selector import nothing.
         */
        MODEL_ADN_VIEW
    }
}
