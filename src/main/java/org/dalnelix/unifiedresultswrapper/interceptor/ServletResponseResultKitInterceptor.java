/*
 * Binds the current response into ServletResponseResultKit before a handler runs and clears it
 * when the request completes, so code running during the request can reach the response through
 * the kit.
 */
package org.dalnelix.unifiedresultswrapper.interceptor;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.dalnelix.unifiedresultswrapper.kit.ServletResponseResultKit;
import org.springframework.web.servlet.HandlerInterceptor;

/**
 * 将当前请求的 HttpServletResponse 绑定到 ServletResponseResultKit，请求结束时解绑
 */
public class ServletResponseResultKitInterceptor implements HandlerInterceptor {

    @Override
    public boolean preHandle(HttpServletRequest request, HttpServletResponse response, Object handler) {
        ServletResponseResultKit.setHttpServletResponse(response);
        // Returning true lets handling go on. Spring calls afterCompletion only for interceptors
        // whose preHandle returned true, so every bind here is paired with the clear below.
        return true;
    }

    @Override
    public void afterCompletion(HttpServletRequest request, HttpServletResponse response, Object handler, Exception ex) {
        ServletResponseResultKit.clear();
    }

}
