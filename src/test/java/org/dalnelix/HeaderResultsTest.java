/*
 * Runs the test application under the "headers" profile, where the result bean writes code and
 * message into the Server-Code and Server-Message headers and the body holds only the payload. It
 * checks a normal response, a resolver failure, and that the kit holds no response once the
 * request is over.
 */
package org.dalnelix;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.header;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import org.dalnelix.testapp.TestApplication;
import org.dalnelix.unifiedresultswrapper.kit.ServletResponseResultKit;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.test.context.ActiveProfiles;
import org.springframework.test.web.servlet.MockMvc;

@SpringBootTest(classes = TestApplication.class)
@AutoConfigureMockMvc
@ActiveProfiles("headers")
class HeaderResultsTest {

    @Autowired
    MockMvc mockMvc;

    @Test
    void codeAndMessageGoInHeaders() throws Exception {
        DefaultSetupTest.postUser(mockMvc, "/users")
                .andExpect(header().string("Server-Code", "200"))
                .andExpect(header().string("Server-Message", "OK"))
                .andExpect(jsonPath("$.code").doesNotExist())
                .andExpect(jsonPath("$.nickname").value("neo"));
        // The interceptor's afterCompletion has cleared the kit, so nothing from the finished
        // request stays bound.
        assertThat(ServletResponseResultKit.getHttpServletResponse()).isNull();
    }

    @Test
    void failureFromResolverGoesInHeaders() throws Exception {
        mockMvc.perform(get("/numbers/-1")).andExpect(status().isBadRequest())
                .andExpect(header().string("Server-Code", "400"))
                .andExpect(header().string("Server-Message", "negative: -1"))
                .andExpect(content().json("{}", true));
    }
}
