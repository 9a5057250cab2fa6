/*
 * Represents a text value that is always the single character "?", offered both as a text source
 * and through length(), which returns 1.
 */
package com.belvovio.parser.internal.rendering2;

import com.belvovio.parser.internal.rendering2.internal.TextBase;
import com.belvovio.parser.internal.rendering2.internal.TextSource;

final class UnknownValue extends TextBase {
    private String text;
    private StringTextSource textSource;

    UnknownValue() {
        this.text = "?";
        this.textSource = new StringTextSource(text);
    }

    @Override
    public final TextSource getTextSource() {
        return textSource;
    }

    @Override
    public final int length() {
        return text.length();
    }
}
