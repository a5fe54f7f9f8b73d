/*
 * Unified result that sends code and message in the current servlet response's Server-Code and
 * Server-Message headers instead of the body. Each ok or fail call looks up the response bound to
 * the current thread, adds the headers, and returns a new instance, leaving the receiver
 * unchanged. All three properties are JSON-ignored, so the advice returns only the data as the
 * body when this type is configured.
 */
package org.dalnelix.unifiedresultswrapper;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import java.io.Serializable;

import javax.servlet.http.HttpServletResponse;

import org.dalnelix.unifiedresultswrapper.kit.ServletResponseResultKit;
import org.springframework.http.HttpStatus;

/**
 * HttpServletResponse 作用域的统一结果
 * <p>
 * The class-level JsonSerialize lets Jackson write this bean, whose properties are all ignored, as {}
 * (for example a fail result returned by an ExceptionResolver) instead of finding no serializer.
 */
@JsonSerialize
public class HttpServletResponseResult<T extends Serializable> implements UnifiedResult<T> {

    @JsonIgnore
    private String code;

    @JsonIgnore
    private String message;

    @JsonIgnore
    private T data;

    public HttpServletResponseResult() {
    }

    private HttpServletResponseResult(String code, String message, T data) {
        this.code = code;
        this.message = message;
        this.data = data;
    }

    @Override
    public String getCode() {
        return code;
    }

    @Override
    public String getMessage() {
        return message;
    }

    @Override
    public T getData() {
        return data;
    }

    @Override
    public UnifiedResult<T> ok() {
        addHeaders("200", HttpStatus.OK.getReasonPhrase());
        // ok() with no argument carries null data, so the body the advice passes on is whatever
        // the handler returned.
        return new HttpServletResponseResult<>("200", HttpStatus.OK.getReasonPhrase(), null);
    }

    @Override
    public UnifiedResult<T> ok(T data) {
        addHeaders("200", HttpStatus.OK.getReasonPhrase());
        return new HttpServletResponseResult<>("200", HttpStatus.OK.getReasonPhrase(), data);
    }

    @Override
    public UnifiedResult<T> fail(String code, String message) {
        addHeaders(code, message);
        return new HttpServletResponseResult<>(code, message, null);
    }

    /**
     * Works only on a thread where a response was bound through ServletResponseResultKit.
     * addHeader appends, so two ok or fail calls in one request send each header twice.
     */
    private static void addHeaders(String code, String message) {
        HttpServletResponse response = ServletResponseResultKit.getHttpServletResponse();
        response.addHeader("Server-Code", code);
        response.addHeader("Server-Message", message);
    }

}
