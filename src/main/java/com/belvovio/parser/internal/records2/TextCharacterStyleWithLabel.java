/*
 * Text character style whose string form begins with a fixed label line, followed by the inherited
 * text.
 */
package com.belvovio.parser.internal.records2;

import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.TextBuilder2;

public class TextCharacterStyleWithLabel extends TextCharacterStyle {
    @Override
    public String toString() {
        TextBuilder2 sb = new TextBuilder2();
        sb.appendLine("TextCFException9");
        sb.append(super.toString());
        return sb.toString();
    }
}
