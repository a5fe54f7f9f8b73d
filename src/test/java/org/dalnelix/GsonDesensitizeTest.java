/*
 * Repeats the masking check with Gson as the preferred JSON mapper, both over HTTP and by calling
 * Gson directly.
 */
package org.dalnelix;

import static org.assertj.core.api.Assertions.assertThat;

import com.google.gson.Gson;

import org.dalnelix.testapp.TestApplication;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.test.web.servlet.MockMvc;

@SpringBootTest(classes = TestApplication.class, properties = "spring.mvc.converters.preferred-json-mapper=gson")
@AutoConfigureMockMvc
class GsonDesensitizeTest {

    @Autowired
    MockMvc mockMvc;

    @Autowired
    Gson gson;

    @Test
    void gsonMasksEachPattern() throws Exception {
        DefaultSetupTest.assertMasked(DefaultSetupTest.postUser(mockMvc, "/users"), "$.data.");
        TestApplication.User user = new TestApplication.User();
        user.name = "张三丰";
        // Gson leaves out null fields by default, so only name appears. The assertion after it
        // shows that masking changes the written JSON but not the object's field.
        assertThat(gson.toJson(user)).isEqualTo("{\"name\":\"张**\"}");
        assertThat(user.name).isEqualTo("张三丰");
    }
}
