/*
 * Jackson serializer that masks a CharSequence according to the Desensitize annotation it was
 * built with. It computes the same per-pattern ranges as the Gson adapter factory, calls
 * ReplaceKit, and writes the masked string, while null or empty values are written unchanged.
 * RANGE bounds come from SpEL expressions evaluated against the value.
 */
package org.dalnelix.httpmessageconverter.jackson;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;

import java.io.IOException;
import java.lang.annotation.Annotation;

import org.dalnelix.httpmessageconverter.annotation.Desensitize;
import org.dalnelix.httpmessageconverter.kit.ReplaceKit;
import org.springframework.expression.Expression;
import org.springframework.expression.ExpressionParser;
import org.springframework.expression.spel.SpelParserConfiguration;
import org.springframework.expression.spel.standard.SpelExpressionParser;
import org.springframework.expression.spel.support.StandardEvaluationContext;
import org.springframework.util.StringUtils;

public class DesensitizeSerializer extends JsonSerializer<CharSequence> {

    // 表达式中可用的变量只有 #str
    private static final String VARIABLE = "str";

    /**
     * Held as Annotation and cast to Desensitize when serializing; the introspector only
     * constructs it with a Desensitize.
     */
    private final Annotation annotation;

    private SpelParserConfiguration config;

    private ExpressionParser parser;

    public DesensitizeSerializer(Annotation annotation) {
        this.annotation = annotation;
        // Each serializer instance owns its parser, with null references and collections
        // auto-grown during evaluation.
        config = new SpelParserConfiguration(true, true);
        parser = new SpelExpressionParser(config);
    }

    @Override
    public void serialize(CharSequence value, JsonGenerator gen, SerializerProvider serializers) throws IOException {
        // StringUtils.isEmpty is true for null and for a zero-length value, and both skip masking.
        if (StringUtils.isEmpty(value)) {
            gen.writeObject(value);
            return;
        }

        Desensitize desensitize = (Desensitize) annotation;
        char delimiter = desensitize.delimiter();
        String result;
        switch (desensitize.pattern()) {
            case FULL_NAME:
                result = ReplaceKit.replace(value, 1, value.length(), delimiter);
                break;
            case ID_CARD:
                // For an 18-character ID number the range passed is 1 to 17.
                result = ReplaceKit.replace(value, 1, value.length() - 1, delimiter);
                break;
            case MOBILE_PHONE:
                result = ReplaceKit.replace(value, 3, value.length() - 4, delimiter);
                break;
            case FIXED_TELEPHONE:
                result = ReplaceKit.replace(value, 4, value.length() - 2, delimiter);
                break;
            case EMAIL:
                // The value is turned into a String for indexOf; without an @ the end passed is
                // -1.
                result = ReplaceKit.replace(value, 1, String.valueOf(value).indexOf("@"), delimiter);
                break;
            case RANGE:
                result = ReplaceKit.replace(value, expressionIndex(value, desensitize.start()), expressionIndex(value, desensitize.end()), delimiter);
                break;
            default:
                result = ReplaceKit.replace(value, 0, value.length(), delimiter);
        }
        gen.writeObject(result);
    }

    private Integer expressionIndex(CharSequence source, String expressionString) {
        // Parses the expression on each call with #str bound to the value being written,
        // converting the result to Integer.
        StandardEvaluationContext context = new StandardEvaluationContext();
        context.setVariable(VARIABLE, source);
        Expression exp = parser.parseExpression(expressionString);
        return exp.getValue(context, Integer.class);
    }
}
