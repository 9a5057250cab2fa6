/*
 * Collects a run of name characters and escapes from the reader's position into a pooled builder
 * and returns it as a String. It stops before the first character that is neither, without
 * consuming it. The builder is borrowed from a pool and released in the finally block on every
 * path.
 */
package com.belvovio.parser.internal.css.value;

import com.belvovio.parser.internal.c.a.p.internal.chars.CharClassifier;
import com.belvovio.parser.internal.c.a.p.internal.input.TokenReader;
import com.belvovio.parser.internal.c.a.p.internal.parsing.ValueParser;
import com.belvovio.parser.internal.c.a.p.internal.text.TextBuilder2;
import com.belvovio.parser.internal.c.a.p.internal.cssparser.ParserContext;
import com.belvovio.parser.internal.c.a.p.internal.util.Pools;
import com.belvovio.parser.internal.c.a.p.internal.util.RasterImageBase;

public class StringLiteralReader extends ValueParser {

    public String readQuotedString(ParserContext parserContext) {
        TokenReader tokenReader = parserContext.getReader();
        RasterImageBase.Handle pooled = Pools.getBuilderPool().acquire();
        try {
            TextBuilder2 builder = (TextBuilder2) pooled.get();
            while (true) {
                int next = tokenReader.peekNext();
                // If the very first character is neither a name character nor a valid escape, the
                // loop ends at once and the result is an empty string.
                if (CharClassifier.isNameChar(next)) {
                    builder.append((char) tokenReader.read());
                } else if (CharClassifier.isValidEscape(next, tokenReader.peekAt(2))) {
                    // The backslash is consumed here, so that CharReader starts at the escape
                    // body.
                    tokenReader.read();
                    builder.append((char) ParserContext.charReader.readChar(parserContext).intValue());
                } else {
                    break;
                }
            }
            // The string is built before the finally block releases the builder back to the pool.
            return builder.toString();
        } finally {
            if (pooled != null) {
                pooled.dispose();
            }
        }
    }

    @Override
    public Object parse(ParserContext parserContext) {
        return readQuotedString(parserContext);
    }
}
