package org.dalnelix.unifiedresultswrapper.filter;

import org.springframework.core.MethodParameter;
import org.springframework.http.MediaType;
import org.springframework.http.converter.HttpMessageConverter;
import org.springframework.http.server.ServerHttpRequest;
import org.springframework.http.server.ServerHttpResponse;

/**
 * 忽略统一结果包装
 */
public interface IgnoreResultsWrapperFilter {

    /**
     * 是否忽略统一结果包装
     *
     * @param body                 请求返回的数据
     * @param returnType           请求的方法参数
     * @param selectedContentType  选择的内容类型
     * @param selectedConverterType 选择 HTTP 消息转换器
     * @param request              请求
     * @param response             响应
     * @return true 忽略统一结果包装；false 不忽略统一结果包装，包装后返回
     */
    boolean ignored(Object body, MethodParameter returnType, MediaType selectedContentType,
                    Class<? extends HttpMessageConverter<?>> selectedConverterType,
                    ServerHttpRequest request, ServerHttpResponse response);

}
