package org.dalnelix.unifiedresultswrapper;

import java.io.Serializable;

/**
 * 统一结果
 */
public interface UnifiedResult<T> extends Serializable {

    /**
     * 获取状态码
     *
     * @return 状态码
     */
    String getCode();

    /**
     * 获取信息
     *
     * @return 信息
     */
    String getMessage();

    /**
     * 获取数据
     *
     * @return 数据
     */
    T getData();

    /**
     * 请求成功
     *
     * @return 统一结果
     */
    UnifiedResult<T> ok();

    /**
     * 请求成功
     *
     * @param data 需要显示给客户端的数据
     * @return 统一结果
     */
    UnifiedResult<T> ok(T data);

    /**
     * 请求失败
     *
     * @param code    状态码
     * @param message 信息
     * @return 统一结果
     */
    UnifiedResult<T> fail(String code, String message);

}
