/*
 * Wraps each body from REST-style handlers in the configured unified result before the message
 * converter writes it. supports picks handler methods in a RestController or ResponseBody class,
 * or annotated with ResponseBody, whose declared return type is not already a UnifiedResult.
 * beforeBodyWrite then asks the ignore filters, builds the result through the injected factory
 * bean, and chooses the output form by result type and converter.
 */
package org.dalnelix.unifiedresultswrapper.configure;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.List;
import java.util.Optional;

import org.dalnelix.unifiedresultswrapper.HttpServletResponseResult;
import org.dalnelix.unifiedresultswrapper.UnifiedResult;
import org.dalnelix.unifiedresultswrapper.filter.IgnoreResultsWrapperFilter;
import org.springframework.core.MethodParameter;
import org.springframework.http.MediaType;
import org.springframework.http.converter.HttpMessageConverter;
import org.springframework.http.converter.HttpMessageNotWritableException;
import org.springframework.http.converter.StringHttpMessageConverter;
import org.springframework.http.server.ServerHttpRequest;
import org.springframework.http.server.ServerHttpResponse;
import org.springframework.util.CollectionUtils;
import org.springframework.web.bind.annotation.ControllerAdvice;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.servlet.mvc.method.annotation.ResponseBodyAdvice;

/**
 * 请求返回的数据（ResponseBody）的统一包装
 */
@ControllerAdvice
public class UnifiedResultsWrapperAdvice implements ResponseBodyAdvice<Object> {

    /**
     * Checked with CollectionUtils.isEmpty, which treats null and empty alike, so with no filters
     * every supported body is wrapped; one filter returning true is enough to skip wrapping.
     */
    private final List<IgnoreResultsWrapperFilter> ignoreResultsWrapperFilterList;

    /**
     * Used as a factory: only its ok method is called here, and its runtime class decides which
     * branch below runs.
     */
    private final UnifiedResult<Object> unifiedResult;

    private final ObjectMapper objectMapper;

    public UnifiedResultsWrapperAdvice(List<IgnoreResultsWrapperFilter> ignoreResultsWrapperFilterList,
                                       UnifiedResult<Object> unifiedResult, ObjectMapper objectMapper) {
        this.ignoreResultsWrapperFilterList = ignoreResultsWrapperFilterList;
        this.unifiedResult = unifiedResult;
        this.objectMapper = objectMapper;
    }

    @Override
    public boolean supports(MethodParameter returnType, Class<? extends HttpMessageConverter<?>> converterType) {
        // getMethod is null for a constructor parameter, in which case the advice declines; the
        // check uses the declared return type, so a method declared as Object is wrapped whatever
        // it returns.
        return Optional.ofNullable(returnType.getMethod())
                .map(method ->
                        // 排除统一结果 UnifiedResult 返回类型
                        !UnifiedResult.class.isAssignableFrom(method.getReturnType())
                                && (
                                returnType.getDeclaringClass().isAnnotationPresent(RestController.class)
                                        || returnType.getDeclaringClass().isAnnotationPresent(ResponseBody.class)
                                        || returnType.hasMethodAnnotation(ResponseBody.class)
                        ))
                .orElse(false);
    }

    @Override
    public Object beforeBodyWrite(Object body, MethodParameter returnType, MediaType selectedContentType,
                                  Class<? extends HttpMessageConverter<?>> selectedConverterType,
                                  ServerHttpRequest request, ServerHttpResponse response) {
        if (!CollectionUtils.isEmpty(ignoreResultsWrapperFilterList)
                && ignored(body, returnType, selectedContentType, selectedConverterType, request, response)) {
            return body;
        }
        // Built before the branches so every path works from one result; for
        // HttpServletResponseResult this call also writes the response headers.
        UnifiedResult<Object> result = unifiedResult.ok(body);
        if (unifiedResult instanceof HttpServletResponseResult) {
            // Code and message are already in the headers, so the handler's own body goes out
            // unwrapped.
            return result.getData();
        }
        // The string converter writes only a String, so it gets the result as JSON text.
        if (StringHttpMessageConverter.class.isAssignableFrom(selectedConverterType)) {
            // Labels the JSON text as JSON for the client.
            response.getHeaders().setContentType(MediaType.APPLICATION_JSON);
            try {
                return objectMapper.writeValueAsString(result);
            } catch (JsonProcessingException e) {
                // Serialization errors are raised as Spring's not-writable exception, so MVC
                // handles them like any other converter failure.
                throw new HttpMessageNotWritableException("Could not write JSON: " + e.getOriginalMessage(), e);
            }
        }
        // Other converters, such as Jackson's, serialize the result object themselves.
        return result;
    }

    private boolean ignored(Object body, MethodParameter returnType, MediaType selectedContentType,
                            Class<? extends HttpMessageConverter<?>> selectedConverterType,
                            ServerHttpRequest request, ServerHttpResponse response) {
        return ignoreResultsWrapperFilterList.stream().anyMatch(filter -> filter.ignored(body, returnType, selectedContentType, selectedConverterType, request, response));
    }

}
