/*
 * Catches every Exception from REST controllers and hands it to the injected resolvers, letting
 * the first one that accepts it build the response.
 */
package org.dalnelix.globalexception;

import java.util.List;

import javax.servlet.http.HttpServletResponse;

import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.RestControllerAdvice;

@RestControllerAdvice
public class RestGlobalExceptionHandler {

  private final List<ExceptionResolver> exceptionResolvers;

  public RestGlobalExceptionHandler(List<ExceptionResolver> exceptionResolvers) {
    this.exceptionResolvers = exceptionResolvers;
  }

  @ExceptionHandler(Exception.class)
  public Object exceptionHandle(HttpServletResponse response, Exception ex) {
    // Resolvers are asked in list order and only the first match handles; if none supports the
    // exception, orElseThrow throws NoSuchElementException instead.
    return exceptionResolvers.stream()
        .filter(exceptionResolver -> exceptionResolver.supports(response, ex))
        .findFirst()
        .orElseThrow()
        .handle(response, ex);
  }

}
