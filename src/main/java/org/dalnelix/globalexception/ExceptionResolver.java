/*
 * Contract for exception resolvers: supports decides whether to take an exception, handle builds
 * the response body.
 */
package org.dalnelix.globalexception;

import javax.servlet.http.HttpServletResponse;

/**
 * 响应异常解析器
 *
 */

public interface ExceptionResolver {

  boolean supports(HttpServletResponse response, Throwable ex);

  Object handle(HttpServletResponse response, Throwable ex);

}
