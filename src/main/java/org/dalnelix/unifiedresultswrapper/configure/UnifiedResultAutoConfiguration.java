/*
 * Registers SimpleResult as the bean named unifiedResult when UnifiedResultConfiguration is
 * present and no other bean has that name, so an application changes the result style by declaring
 * its own unifiedResult bean.
 */
package org.dalnelix.unifiedresultswrapper.configure;

import java.io.Serializable;

import org.dalnelix.unifiedresultswrapper.SimpleResult;
import org.dalnelix.unifiedresultswrapper.UnifiedResult;
import org.springframework.boot.autoconfigure.condition.ConditionalOnBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * 自动装配统一结果实现
 */
@ConditionalOnBean(UnifiedResultConfiguration.class)
@Configuration
public class UnifiedResultAutoConfiguration {

    /**
     * 自定义 UnifiedResult 接口实现的条件：
     * 1. 定义一个 Bean
     * 2. Bean 的名字必须是 unifiedResult
     * 3. 返回类型必须是 <? extends UnifiedResult>
     *
     * @param <T> 类型
     * @return 统一结果的实现，默认是 SimpleResult
     */
    @Bean("unifiedResult")
    @ConditionalOnMissingBean(name = "unifiedResult")
    public <T extends Serializable> UnifiedResult<T> unifiedResult() {
        // The advice calls ok on this empty instance to build each result.
        return new SimpleResult<>();
    }

}
