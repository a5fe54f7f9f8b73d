/*
 * Checks ReplaceKit.replace, which masks code points from start up to but not including end.
 */
package org.dalnelix;

import static org.assertj.core.api.Assertions.assertThat;

import org.dalnelix.httpmessageconverter.kit.ReplaceKit;
import org.junit.jupiter.api.Test;

class ReplaceKitTest {

    @Test
    void replacesCodePointsInRange() {
        assertThat(ReplaceKit.replace("abcdef", 1, 3, '*')).isEqualTo("a**def");
        // A surrogate pair counts as one code point. An end past the length is clamped, and a
        // start past the length or above end changes nothing.
        assertThat(ReplaceKit.replace("a\uD83D\uDE00b", 1, 2, '*')).isEqualTo("a*b");
        assertThat(ReplaceKit.replace("abc", 1, 99, '#')).isEqualTo("a##");
        assertThat(ReplaceKit.replace("abc", 4, 9, '*')).isEqualTo("abc");
        assertThat(ReplaceKit.replace("abc", 2, 1, '*')).isEqualTo("abc");
    }
}
