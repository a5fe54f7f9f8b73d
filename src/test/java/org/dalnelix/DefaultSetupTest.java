/*
 * Runs the test application with the default result bean and checks through MockMvc the JSON shape
 * the library produces. Handler results come back wrapped as code, message and data, while a
 * filter-exempt path and a ready-made UnifiedResult are left unwrapped. IllegalArgumentException
 * is answered by the caller's resolver and other exceptions are rethrown. It also checks each
 * @Desensitize pattern and that short values pass through both Jackson and Gson unchanged. The two
 * static helpers are reused by the Gson and header tests.
 */
package org.dalnelix;

import static org.assertj.core.api.Assertions.assertThat;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.gson.Gson;

import org.dalnelix.globalexception.RestGlobalExceptionHandler;
import org.dalnelix.globalexception.annotation.EnableGlobalExceptionSupport;
import org.dalnelix.testapp.TestApplication;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.context.runner.ApplicationContextRunner;
import org.springframework.http.MediaType;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.ResultActions;
import org.springframework.web.util.NestedServletException;

@SpringBootTest(classes = TestApplication.class)
@AutoConfigureMockMvc
class DefaultSetupTest {

    /**
     * One value for each masked field of TestApplication.User, plus an unmasked nickname. Each
     * value is long enough for its pattern to mask something.
     */
    static final String USER = "{\"secret\":\"abc\",\"name\":\"张三丰\",\"idCard\":\"110101199003071234\","
            + "\"mobile\":\"13812345678\",\"telephone\":\"010-12345678\",\"email\":\"alice@example.com\","
            + "\"range\":\"abcdef\",\"nickname\":\"neo\"}";

    @Autowired
    MockMvc mockMvc;

    @Autowired
    ObjectMapper objectMapper;

    @Autowired
    Gson gson;

    static ResultActions postUser(MockMvc mockMvc, String path) throws Exception {
        return mockMvc.perform(post(path).contentType(MediaType.APPLICATION_JSON).content(USER));
    }

    /**
     * prefix is the JSON path to the user object: "$.data." when the wrapper applies, "$." when it
     * does not. For example, mobile 13812345678 keeps its first three and last four digits. Range
     * abcdef with start 1 and end 6 - 1 = 5 masks indices 1 to 4.
     */
    static void assertMasked(ResultActions result, String prefix) throws Exception {
        result.andExpect(jsonPath(prefix + "secret").value("***"))
                .andExpect(jsonPath(prefix + "name").value("张**"))
                .andExpect(jsonPath(prefix + "idCard").value("1****************4"))
                .andExpect(jsonPath(prefix + "mobile").value("138****5678"))
                .andExpect(jsonPath(prefix + "telephone").value("010-******78"))
                .andExpect(jsonPath(prefix + "email").value("a****@example.com"))
                .andExpect(jsonPath(prefix + "range").value("a####f"))
                .andExpect(jsonPath(prefix + "nickname").value("neo"));
    }

    @Test
    void restControllerResultIsWrapped() throws Exception {
        postUser(mockMvc, "/users").andExpect(status().isOk())
                .andExpect(jsonPath("$.code").value("200"))
                .andExpect(jsonPath("$.message").value("OK"))
                .andExpect(jsonPath("$.data.nickname").value("neo"));
        // A String return value is wrapped too, and the response is JSON rather than plain text.
        mockMvc.perform(get("/greetings")).andExpect(status().isOk())
                .andExpect(content().contentTypeCompatibleWith(MediaType.APPLICATION_JSON))
                .andExpect(jsonPath("$.code").value("200"))
                .andExpect(jsonPath("$.data").value("hello"));
    }

    @Test
    void responseBodyHandlerIsWrappedAndUnifiedResultIsNotWrappedTwice() throws Exception {
        postUser(mockMvc, "/mvc/users")
                .andExpect(jsonPath("$.code").value("200"))
                .andExpect(jsonPath("$.data.nickname").value("neo"));
        // The handler already returns a UnifiedResult, so code 409 sits at the top level instead
        // of under data.
        mockMvc.perform(get("/results"))
                .andExpect(jsonPath("$.code").value("409"))
                .andExpect(jsonPath("$.message").value("taken"));
    }

    @Test
    void filterSkipsWrapper() throws Exception {
        postUser(mockMvc, "/raw/users")
                .andExpect(jsonPath("$.code").doesNotExist())
                .andExpect(jsonPath("$.nickname").value("neo"));
    }

    @Test
    void resolverAnswersException() throws Exception {
        mockMvc.perform(get("/numbers/-1")).andExpect(status().isBadRequest())
                .andExpect(jsonPath("$.code").value("400"))
                .andExpect(jsonPath("$.message").value("negative: -1"));
    }

    @Test
    void unsupportedExceptionIsLeftToSpring() {
        // No resolver supports IllegalStateException, so it leaves the handler chain and MockMvc
        // rethrows it wrapped in NestedServletException.
        NestedServletException thrown = assertThrows(NestedServletException.class,
                () -> mockMvc.perform(get("/failures")));
        assertThat(thrown).hasCauseInstanceOf(IllegalStateException.class);
    }

    @EnableGlobalExceptionSupport(EnableGlobalExceptionSupport.Mode.MODEL_ADN_VIEW)
    static class ModelAndViewMode {
    }

    @Test
    void modelAndViewModeRegistersNoHandler() {
        // The context holds only the annotated class, so this checks what the annotation itself
        // registers in MODEL_ADN_VIEW mode.
        new ApplicationContextRunner().withUserConfiguration(ModelAndViewMode.class)
                .run(context -> assertThat(context).doesNotHaveBean(RestGlobalExceptionHandler.class));
    }

    @Test
    void jacksonMasksEachPattern() throws Exception {
        assertMasked(postUser(mockMvc, "/users"), "$.data.");
    }

    @Test
    void bothMappersKeepEdgeValues() throws Exception {
        // The same object is written once by Jackson and once by Gson. The Gson text is read back
        // with Jackson, so one set of assertions covers both.
        for (boolean useGson : new boolean[]{false, true}) {
            TestApplication.User user = new TestApplication.User();
            // Each value is empty or too short for its pattern, such as a one-letter name or an
            // email without @, and must come out unchanged rather than masked or failing.
            user.secret = "";
            user.name = "李";
            user.email = "nobody";
            user.range = "x";
            user.mobile = "12345";
            JsonNode json = objectMapper.readTree(useGson ? gson.toJson(user) : objectMapper.writeValueAsString(user));
            assertThat(json.get("secret").asText()).isEmpty();
            assertThat(json.get("name").asText()).isEqualTo("李");
            assertThat(json.get("email").asText()).isEqualTo("nobody");
            assertThat(json.get("range").asText()).isEqualTo("x");
            assertThat(json.get("mobile").asText()).isEqualTo("12345");
        }
    }
}
