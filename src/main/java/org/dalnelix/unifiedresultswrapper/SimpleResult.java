/*
 * Plain unified result whose code, message and data are ordinary bean properties, so all three are
 * serialized into the body. ok and fail return new instances and never touch the receiver, which
 * lets one empty instance serve as a shared factory bean.
 */
package org.dalnelix.unifiedresultswrapper;

import java.io.Serializable;

import org.springframework.http.HttpStatus;

/**
 * 普通统一结果
 */
public class SimpleResult<T extends Serializable> implements UnifiedResult<T> {

    private String code;

    private String message;

    private T data;

    public SimpleResult() {
    }

    private SimpleResult(String code, String message, T data) {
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
        // Success uses the code "200" with the reason phrase of HTTP status 200.
        return new SimpleResult<>("200", HttpStatus.OK.getReasonPhrase(), null);
    }

    @Override
    public UnifiedResult<T> ok(T data) {
        return new SimpleResult<>("200", HttpStatus.OK.getReasonPhrase(), data);
    }

    @Override
    public UnifiedResult<T> fail(String code, String message) {
        return new SimpleResult<>(code, message, null);
    }

}
