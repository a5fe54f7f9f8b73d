/*
 * Turns the mode read from EnableGlobalExceptionSupport on the importing class into the class
 * names Spring should register.
 */
package org.dalnelix.globalexception.annotation;

import org.springframework.context.annotation.ImportSelector;
import org.springframework.core.type.AnnotationMetadata;

public class GlobalExceptionSupportConfigurationSelector implements ImportSelector {

    private static final String REST_GLOBAL_EXCEPTION_HANDLER_CLASS_NAME = "org.dalnelix.globalexception.RestGlobalExceptionHandler";

    @Override
    public String[] selectImports(AnnotationMetadata importingClassMetadata) {
        // The attribute map comes from the annotation on the importing class, so value holds the
        // declared Mode or the REST default.
        EnableGlobalExceptionSupport.Mode value = (EnableGlobalExceptionSupport.Mode) importingClassMetadata.getAnnotationAttributes(EnableGlobalExceptionSupport.class.getName()).get("value");
        if (value.equals(EnableGlobalExceptionSupport.Mode.REST)) {
            return new String[]{REST_GLOBAL_EXCEPTION_HANDLER_CLASS_NAME};
        } else {
            // MODEL_ADN_VIEW yields an empty array, so no handler bean is added.
            return new String[0];
        }
    }
}
