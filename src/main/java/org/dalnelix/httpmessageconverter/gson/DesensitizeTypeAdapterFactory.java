/*
 * Gson side of desensitization: for every type Gson serializes, it wraps the adapter Gson would
 * otherwise use, turns the value into a JSON tree, and overwrites the properties of
 * String-compatible fields marked with Desensitize with masked text from ReplaceKit. Mask ranges
 * come from the pattern, or for RANGE from SpEL start and end expressions evaluated against the
 * field value. Reading passes straight to the delegate, so only output is masked.
 */
package org.dalnelix.httpmessageconverter.gson;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.Arrays;
import java.util.Objects;

import org.dalnelix.httpmessageconverter.annotation.Desensitize;
import org.dalnelix.httpmessageconverter.kit.ReplaceKit;
import org.springframework.expression.Expression;
import org.springframework.expression.ExpressionParser;
import org.springframework.expression.spel.SpelParserConfiguration;
import org.springframework.expression.spel.standard.SpelExpressionParser;
import org.springframework.expression.spel.support.StandardEvaluationContext;
import org.springframework.util.ReflectionUtils;

public class DesensitizeTypeAdapterFactory implements TypeAdapterFactory {

    /**
     * Variable name under which expressionIndex binds the field value, so expressions refer to it
     * as #str.
     */
    private static final String VARIABLE = "str";

    /**
     * Parser set to auto-grow null references and collections while evaluating; shared by all
     * adapters this factory creates.
     */
    private SpelParserConfiguration config = new SpelParserConfiguration(true, true);

    private ExpressionParser parser = new SpelExpressionParser(config);

    @Override
    public <T> TypeAdapter<T> create(final Gson gson, TypeToken<T> type) {
        // Asking for the delegate with this factory skipped avoids getting this same wrapper back
        // and recursing.
        final TypeAdapter<T> delegate = gson.getDelegateAdapter(this, type);
        // Only the raw class is inspected, so generic type arguments play no part in finding
        // annotated fields.
        final Class<? super T> targetType = type.getRawType();
        return new TypeAdapter<T>() {
            @Override
            public void write(JsonWriter out, T value) throws IOException {
                if (value == null) {
                    delegate.write(out, null);
                    return;
                }
                // The masked text goes into a JSON tree of the value, so the object itself is left as it is.
                JsonElement tree = delegate.toJsonTree(value);
                // 获取实体类的所有字段，也省去递归父类
                Arrays.stream(targetType.getDeclaredFields())
                        .filter(field -> field.isAnnotationPresent(Desensitize.class) && field.getType().isAssignableFrom(String.class))
                        .forEach(field -> {
                            Desensitize desensitize = field.getAnnotation(Desensitize.class);
                            char delimiter = desensitize.delimiter();
                            field.setAccessible(true);
                            // Reads the field value from the original object, restoring the
                            // accessible flag right after.
                            String targetValue = (String) ReflectionUtils.getField(field, value);
                            field.setAccessible(false);
                            // A null field is left as the delegate wrote it.
                            if (Objects.isNull(targetValue)) {
                                return;
                            }
                            String result;
                            switch (desensitize.pattern()) {
                                case FULL_NAME:
                                    result = ReplaceKit.replace(targetValue, 1, targetValue.length(), delimiter);
                                    break;
                                case ID_CARD:
                                    result = ReplaceKit.replace(targetValue, 1, targetValue.length() - 1, delimiter);
                                    break;
                                case MOBILE_PHONE:
                                    // For an 11-character phone number the range passed is 3 to 7.
                                    result = ReplaceKit.replace(targetValue, 3, targetValue.length() - 4, delimiter);
                                    break;
                                case FIXED_TELEPHONE:
                                    result = ReplaceKit.replace(targetValue, 4, targetValue.length() - 2, delimiter);
                                    break;
                                case EMAIL:
                                    // Without an @ in the value, indexOf gives -1 and that is
                                    // passed as the end.
                                    result = ReplaceKit.replace(targetValue, 1, targetValue.indexOf("@"), delimiter);
                                    break;
                                case RANGE:
                                    // Both bounds are evaluated per value; for example end
                                    // "#str.length() - 2" on "abcdef" gives 4, and the "0"
                                    // defaults give 0 to 0.
                                    result = ReplaceKit.replace(targetValue, expressionIndex(targetValue, desensitize.start()), expressionIndex(targetValue, desensitize.end()), delimiter);
                                    break;
                                default:
                                    // DEFAULT passes the whole string, 0 to its length.
                                    result = ReplaceKit.replace(targetValue, 0, targetValue.length(), delimiter);
                            }
                            // The field's JSON name, as the delegate wrote it; a field it left out stays out.
                            SerializedName serializedName = field.getAnnotation(SerializedName.class);
                            // An explicit SerializedName wins; otherwise this Gson instance's
                            // naming strategy maps the Java field name.
                            String name = serializedName == null ? gson.fieldNamingStrategy().translateName(field) : serializedName.value();
                            if (tree.isJsonObject() && tree.getAsJsonObject().has(name)) {
                                // addProperty overwrites the value the delegate wrote under that
                                // name.
                                tree.getAsJsonObject().addProperty(name, result);
                            }
                        });
                // The possibly edited tree is written through Gson's JsonElement adapter.
                gson.getAdapter(JsonElement.class).write(out, tree);
            }

            @Override
            public T read(JsonReader in) throws IOException {
                return delegate.read(in);
            }
        };
    }

    private Integer expressionIndex(CharSequence source, String expressionString) {
        // A fresh context and a fresh parse on every call bind #str to the current value; the
        // result is converted to Integer.
        StandardEvaluationContext context = new StandardEvaluationContext();
        context.setVariable(VARIABLE, source);
        Expression exp = parser.parseExpression(expressionString);
        return exp.getValue(context, Integer.class);
    }
}
