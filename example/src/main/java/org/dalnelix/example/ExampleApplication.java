/*
 * Starts a Spring Boot web app with unified result wrapping and global exception support switched
 * on, and adds the three hooks a caller can supply: an exception resolver, a filter that exempts
 * paths from wrapping, and, under the "headers" profile, a result bean that moves code and message
 * into response headers. The controllers echo a User whose annotated fields are masked when
 * written as JSON. A negative number raises an exception that the resolver turns into a 400
 * failure result.
 */
package org.dalnelix.example;

import java.io.Serializable;

import javax.servlet.http.HttpServletResponse;

import org.dalnelix.globalexception.ExceptionResolver;
import org.dalnelix.globalexception.annotation.EnableGlobalExceptionSupport;
import org.dalnelix.httpmessageconverter.annotation.Desensitize;
import org.dalnelix.unifiedresultswrapper.HttpServletResponseResult;
import org.dalnelix.unifiedresultswrapper.UnifiedResult;
import org.dalnelix.unifiedresultswrapper.annotation.EnableUnifiedResults;
import org.dalnelix.unifiedresultswrapper.filter.IgnoreResultsWrapperFilter;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Profile;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;

/**
 * 示例应用：统一结果、全局异常处理和脱敏
 */
@SpringBootApplication
@EnableUnifiedResults
@EnableGlobalExceptionSupport
public class ExampleApplication {

    public static void main(String[] args) {
        SpringApplication.run(ExampleApplication.class, args);
    }

    /**
     * IllegalArgumentException 返回 400；其他异常交给 Spring Boot 默认的错误处理
     */
    @Bean
    ExceptionResolver illegalArgumentResolver(UnifiedResult<Object> unifiedResult) {
        // handle is reached only for exceptions that supports accepted. It sets the status itself
        // because the fail result carries the code only as data, so GET /numbers/-5 answers 400
        // with code "400" and the exception message.
        return new ExceptionResolver() {
            @Override
            public boolean supports(HttpServletResponse response, Throwable ex) {
                return ex instanceof IllegalArgumentException;
            }

            @Override
            public Object handle(HttpServletResponse response, Throwable ex) {
                response.setStatus(HttpServletResponse.SC_BAD_REQUEST);
                return unifiedResult.fail("400", ex.getMessage());
            }
        };
    }

    /**
     * /raw 下的请求不包装
     */
    @Bean
    IgnoreResultsWrapperFilter rawPathFilter() {
        // Returning true exempts the body from wrapping. The check is a plain prefix match on the
        // URI path, so /raw/users sends the bare User while /users is wrapped.
        return (body, returnType, contentType, converterType, request, response) ->
                request.getURI().getPath().startsWith("/raw");
    }

    /**
     * profile headers：状态码和信息放在响应头 Server-Code 和 Server-Message
     */
    @Bean("unifiedResult")
    @Profile("headers")
    <T extends Serializable> HttpServletResponseResult<T> unifiedResult() {
        return new HttpServletResponseResult<>();
    }

    public static class User implements Serializable {
        @Desensitize
        public String password;
        @Desensitize(pattern = Desensitize.Pattern.FULL_NAME)
        public String name;
        @Desensitize(pattern = Desensitize.Pattern.ID_CARD)
        public String idCard;
        @Desensitize(pattern = Desensitize.Pattern.MOBILE_PHONE)
        public String mobile;
        @Desensitize(pattern = Desensitize.Pattern.FIXED_TELEPHONE)
        public String telephone;
        @Desensitize(pattern = Desensitize.Pattern.EMAIL)
        public String email;
        @Desensitize(pattern = Desensitize.Pattern.RANGE, start = "2", end = "#str.length() - 2", delimiter = '#')
        public String bankCard;
        public String nickname;
    }

    @RestController
    static class UserController {

        /**
         * Both paths share this echo handler; only the filter above makes /raw/users skip the
         * wrapper.
         */
        @PostMapping({"/users", "/raw/users"})
        public User users(@RequestBody User user) {
            return user;
        }

        @GetMapping("/numbers/{n}")
        public int number(@PathVariable int n) {
            // A negative value raises IllegalArgumentException, which the resolver above answers
            // with a 400 failure result instead of a number.
            if (n < 0) {
                throw new IllegalArgumentException("n must not be negative: " + n);
            }
            return n;
        }
    }

    @Controller
    static class MvcController {

        @PostMapping("/mvc/users")
        @ResponseBody
        public User users(@RequestBody User user) {
            return user;
        }
    }
}
