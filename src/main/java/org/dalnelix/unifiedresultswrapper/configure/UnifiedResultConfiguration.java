/*
 * Imported by EnableUnifiedResults; pulls in the body-wrapping advice and registers
 * ServletResponseResultKitInterceptor with no path patterns, so it runs for every MVC handler.
 */
package org.dalnelix.unifiedresultswrapper.configure;

import org.dalnelix.unifiedresultswrapper.interceptor.ServletResponseResultKitInterceptor;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;
import org.springframework.web.servlet.config.annotation.InterceptorRegistry;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurer;

/**
 * 统一结果配置类
 */
@Import(UnifiedResultsWrapperAdvice.class)
@Configuration(proxyBeanMethods = false)
public class UnifiedResultConfiguration implements WebMvcConfigurer {

    @Override
    public void addInterceptors(InterceptorRegistry registry) {
        registry.addInterceptor(new ServletResponseResultKitInterceptor());
    }

}
