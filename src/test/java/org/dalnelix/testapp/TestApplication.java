/*
 * A test app that switches on unified results and global exception support. It supplies a caller's
 * own exception resolver, a filter that skips the wrapper and, under the "headers" profile, a
 * header-based result bean. Its controllers give the tests one endpoint per case: a masked User
 * echoed on wrapped, raw and @Controller paths, a number that fails when negative, a plain String,
 * an unsupported exception, and a ready-made UnifiedResult.
 */
package org.dalnelix.testapp;

import java.io.Serializable;

import javax.servlet.http.HttpServletResponse;

import org.dalnelix.globalexception.ExceptionResolver;
import org.dalnelix.globalexception.annotation.EnableGlobalExceptionSupport;
import org.dalnelix.httpmessageconverter.annotation.Desensitize;
import org.dalnelix.unifiedresultswrapper.HttpServletResponseResult;
import org.dalnelix.unifiedresultswrapper.UnifiedResult;
import org.dalnelix.unifiedresultswrapper.annotation.EnableUnifiedResults;
import org.dalnelix.unifiedresultswrapper.filter.IgnoreResultsWrapperFilter;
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
 * A caller of the library: the annotations, its own resolver, filter and (under "headers") result bean.
 */
@SpringBootApplication
@EnableUnifiedResults
@EnableGlobalExceptionSupport
public class TestApplication {

    @Bean
    ExceptionResolver illegalArgumentResolver(UnifiedResult<Object> unifiedResult) {
        // Claims only IllegalArgumentException. handle sets status 400 and returns fail("400",
        // message), so GET /numbers/-1 answers 400 with message "negative: -1". Other exceptions,
        // such as the one from /failures, are not handled here.
        return new ExceptionResolver() {
            @Override
            public boolean supports(HttpServletResponse response, Throwable ex) {
                return ex instanceof IllegalArgumentException;
            }

            @Override
            public Object handle(HttpServletResponse response, Throwable ex) {
                response.setStatus(400);
                return unifiedResult.fail("400", ex.getMessage());
            }
        };
    }

    @Bean
    IgnoreResultsWrapperFilter rawPathFilter() {
        // A true result skips the wrapper. The check is a prefix match on the URI path, so
        // /raw/users returns the bare User.
        return (body, returnType, contentType, converterType, request, response) ->
                request.getURI().getPath().startsWith("/raw");
    }

    /**
     * Registered only under the "headers" profile and named unifiedResult. With that profile
     * active, the tests see code and message in headers instead of the body.
     */
    @Bean("unifiedResult")
    @Profile("headers")
    <T extends Serializable> HttpServletResponseResult<T> unifiedResult() {
        return new HttpServletResponseResult<>();
    }

    public static class User implements Serializable {
        @Desensitize
        public String secret;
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
        /**
         * For "abcdef", start is 1 and end is 6 - 1 = 5, so indices 1 to 4 are masked, giving
         * "a####f". For "x", end is 0, below start, so the value stays unchanged.
         */
        @Desensitize(pattern = Desensitize.Pattern.RANGE, start = "1", end = "#str.length() - 1", delimiter = '#')
        public String range;
        public String nickname;
    }

    @RestController
    static class UserController {

        /**
         * Injected through the constructor so /results builds its failure with whichever result
         * bean the active profile supplies.
         */
        private final UnifiedResult<Object> unifiedResult;

        UserController(UnifiedResult<Object> unifiedResult) {
            this.unifiedResult = unifiedResult;
        }

        @PostMapping({"/users", "/raw/users"})
        public User users(@RequestBody User user) {
            return user;
        }

        @GetMapping("/numbers/{n}")
        public int number(@PathVariable int n) {
            if (n < 0) {
                throw new IllegalArgumentException("negative: " + n);
            }
            return n;
        }

        @GetMapping("/greetings")
        public String greeting() {
            return "hello";
        }

        /**
         * The resolver above does not support IllegalStateException, so this is left to Spring.
         */
        @GetMapping("/failures")
        public String failure() {
            throw new IllegalStateException("unsupported");
        }

        /**
         * Returns a ready-made failure result to check that an already wrapped value is not
         * wrapped again.
         */
        @GetMapping("/results")
        public UnifiedResult<Object> result() {
            return unifiedResult.fail("409", "taken");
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
