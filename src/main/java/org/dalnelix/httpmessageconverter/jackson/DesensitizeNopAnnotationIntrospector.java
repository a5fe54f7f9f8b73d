/*
 * Jackson introspector that supplies a DesensitizeSerializer for any member carrying Desensitize
 * and returns null otherwise, leaving the other introspector in the pair to decide.
 */
package org.dalnelix.httpmessageconverter.jackson;

import com.fasterxml.jackson.databind.introspect.Annotated;
import com.fasterxml.jackson.databind.introspect.NopAnnotationIntrospector;

import org.dalnelix.httpmessageconverter.annotation.Desensitize;

/**
 * 脱敏注解内省器
 *
 */
public class DesensitizeNopAnnotationIntrospector extends NopAnnotationIntrospector {

    @Override
    public Object findSerializer(Annotated am) {
        if (null != am && am.hasAnnotation(Desensitize.class)) {
            // A new serializer is built per annotated member, carrying that member's annotation.
            return new DesensitizeSerializer(am.getAnnotation(Desensitize.class));
        }
        return null;
    }

}
