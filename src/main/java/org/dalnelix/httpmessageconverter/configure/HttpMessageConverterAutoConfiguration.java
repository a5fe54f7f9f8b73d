/*
 * Auto-configuration that hooks desensitization into the JSON library in use, running after Spring
 * Boot's Jackson and Gson auto-configurations so their beans exist. Two nested BeanPostProcessor
 * configurations are guarded by the preferred-json-mapper property: the Jackson one applies when
 * it is jackson or unset, the Gson one when it is gson or unset, so with the property unset both
 * can apply. Each rewrites an existing library bean before its initialization instead of declaring
 * a new one.
 */
package org.dalnelix.httpmessageconverter.configure;

import com.fasterxml.jackson.databind.AnnotationIntrospector;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import org.dalnelix.httpmessageconverter.gson.DesensitizeTypeAdapterFactory;
import org.dalnelix.httpmessageconverter.jackson.DesensitizeNopAnnotationIntrospector;
import org.springframework.beans.BeansException;
import org.springframework.beans.factory.config.BeanPostProcessor;
import org.springframework.boot.autoconfigure.AutoConfigureAfter;
import org.springframework.boot.autoconfigure.condition.ConditionalOnBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.boot.autoconfigure.gson.GsonAutoConfiguration;
import org.springframework.boot.autoconfigure.jackson.JacksonAutoConfiguration;
import org.springframework.context.annotation.Configuration;

@Configuration(proxyBeanMethods = false)
@AutoConfigureAfter({JacksonAutoConfiguration.class, GsonAutoConfiguration.class})
public class HttpMessageConverterAutoConfiguration {

    // Spring Boot property choosing the JSON mapper for MVC converters; both nested conditions
    // read it.
    static final String PREFERRED_MAPPER_PROPERTY = "spring.mvc.converters.preferred-json-mapper";

    @Configuration(proxyBeanMethods = false)
    @ConditionalOnClass(ObjectMapper.class)
    @ConditionalOnBean(ObjectMapper.class)
    @ConditionalOnProperty(
            name = {HttpMessageConverterAutoConfiguration.PREFERRED_MAPPER_PROPERTY},
            havingValue = "jackson",
            matchIfMissing = true
    )
    static class CustomJacksonWrapper implements BeanPostProcessor {
        @Override
        public Object postProcessBeforeInitialization(Object bean, String beanName) throws BeansException {
            if (bean instanceof ObjectMapper) {
                ObjectMapper objectMapper = (ObjectMapper) bean;
                AnnotationIntrospector introspector = objectMapper.getSerializationConfig().getAnnotationIntrospector();
                // The existing introspector stays primary, so a serializer it finds for a member
                // wins, and the desensitize introspector is asked only when it finds none.
                AnnotationIntrospector allIntrospector = AnnotationIntrospector.pair(introspector, new DesensitizeNopAnnotationIntrospector());
                // Setting the introspector on the mapper changes every later serialization through
                // this ObjectMapper bean.
                objectMapper.setAnnotationIntrospector(allIntrospector);
                return objectMapper;
            } else {
                return bean;
            }
        }
    }

    @Configuration(proxyBeanMethods = false)
    @ConditionalOnClass(Gson.class)
    @ConditionalOnBean(Gson.class)
    @ConditionalOnProperty(
            name = {HttpMessageConverterAutoConfiguration.PREFERRED_MAPPER_PROPERTY},
            havingValue = "gson",
            matchIfMissing = true
    )
    static class CustomGsonWrapper implements BeanPostProcessor {

        @Override
        public Object postProcessBeforeInitialization(Object bean, String beanName) throws BeansException {
            if (bean instanceof GsonBuilder) {
                GsonBuilder gsonBuilder = (GsonBuilder) bean;
                // Registered on the builder, so the factory reaches only Gson instances created
                // from this builder after it has been processed.
                gsonBuilder.registerTypeAdapterFactory(new DesensitizeTypeAdapterFactory());
                return gsonBuilder;
            } else {
                return bean;
            }
        }
    }
}
