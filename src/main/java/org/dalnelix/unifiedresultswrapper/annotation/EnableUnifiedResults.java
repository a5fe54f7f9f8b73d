package org.dalnelix.unifiedresultswrapper.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.dalnelix.unifiedresultswrapper.configure.UnifiedResultConfiguration;
import org.springframework.context.annotation.Import;

/**
 * 启动统一结果包装
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
@Documented
@Import(UnifiedResultConfiguration.class)
public @interface EnableUnifiedResults {
}
