package org.dalnelix.httpmessageconverter.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 脱敏注解
 *
 */

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD, ElementType.ANNOTATION_TYPE})
@Documented
public @interface Desensitize {

    /**
     * 脱敏模式
     *
     */
    Pattern pattern() default Pattern.DEFAULT;

    /**
     * 脱敏范围,起始位置,支持 SpEL 表达式
     *
     */
    String start() default "0";

    /**
     * 脱敏范围,结束位置,支持 SpEL 表达式
     *
     */
    String end() default "0";

    /**
     * 脱敏时替换的自定义字符,默认是 *
     *
     */
    char delimiter() default '*';


    /**
     * 脱敏模式枚举
     *
     */
    enum Pattern {
        /**
         * 默认,全部脱敏
         */
        DEFAULT,
        /**
         * 姓名,保留姓,名进行脱敏
         */
        FULL_NAME,
        /**
         * 身份证号,保留第一位和最后一位
         */
        ID_CARD,
        /**
         * 手机号,保留脑袋(前三位)和屁股(最后4位)
         */
        MOBILE_PHONE,
        /**
         * 固定电话
         */
        FIXED_TELEPHONE,
        /**
         * 电子邮箱,保留 @ 前首位和 @ 及其之后部分
         */
        EMAIL,
        /**
         * 范围脱敏
         */
        RANGE
    }

}
