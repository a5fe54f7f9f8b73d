/*
 * Masks a range of a string with one repeated character, counting positions in Unicode code points
 * rather than UTF-16 chars.
 */
package org.dalnelix.httpmessageconverter.kit;

/**
 * 替换字符串
 */
public class ReplaceKit {

    private ReplaceKit() {
        throw new IllegalAccessError();
    }

    /**
     * 替换字符串
     *
     * @param source     原字符串
     * @param startIndex 替换开始的下标
     * @param endIndex   替换结束的下标（不包含）
     * @param delimiter  用于替换的字符
     * @return 替换后的字符串
     */
    public static String replace(CharSequence source, int startIndex, int endIndex, char delimiter) {
        String str = source.toString();
        // Positions count code points, so a character outside the BMP is one index and becomes a
        // single delimiter.
        int[] strCodePoints = str.codePoints().toArray();
        int strLength = strCodePoints.length;
        if (startIndex > strLength || startIndex > endIndex) return str;
        // A start past the length or after the end returns the text unchanged, and an end past the
        // length is clamped: replace("abcdef", 1, 3, '*') gives "a**def", and an end of 99 masks
        // through the last character.
        if (endIndex > strLength) endIndex = strLength;
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < strLength; i++) {
            if (i >= startIndex && i < endIndex) {
                builder.append(delimiter);
            } else {
                builder.append(new String(strCodePoints, i, 1));
            }
        }
        return builder.toString();
    }

}
