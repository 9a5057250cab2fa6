/*
 * Reads a string body after its opening quote up to a given terminator, building the unescaped
 * value in a fresh builder. A result of end of input or a newline ends the string as a bad-string
 * token and adds a ParseError to the context. Backslash escapes are decoded through the shared
 * char reader, and an escaped newline is dropped.
 */
package com.belvovio.parser.internal.css.value;

import com.belvovio.parser.internal.c.a.p.internal.chars.CharClassifier;
import com.belvovio.parser.internal.c.a.p.internal.input.Token;
import com.belvovio.parser.internal.c.a.p.internal.input.TokenReader;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.p.internal.parsing.ValueParser;
import com.belvovio.parser.internal.c.a.p.internal.text.TextBuilder2;
import com.belvovio.parser.internal.c.a.p.internal.cssparser.ParseError;
import com.belvovio.parser.internal.c.a.p.internal.cssparser.ParserContext;
import com.belvovio.parser.internal.c.a.p.internal.cssparser.ValueFactory;

public class QuotedStringReader extends ValueParser {

    public Token readString(ParserContext parserContext) {
        // 34 is the double quote
        return readUntil(parserContext, 34);
    }

    /**
     * On success the terminator is consumed; the value excludes it, while the token's end position
     * is after it.
     */
    public Token readUntil(ParserContext parserContext, int term) {
        TokenReader tokenReader = parserContext.getReader();
        int startIndex = tokenReader.getPosition();
        int line = tokenReader.getLine();
        int column = tokenReader.getColumn();
        TextBuilder2 builder = new TextBuilder2();
        while (true) {
            int next = tokenReader.read();
            if (next == term) {
                return ValueFactory.createString(builder.toString(), line, column, startIndex, tokenReader.getPosition());
            }
            // Reaching end of input before the terminator gives a bad-string token holding the
            // text collected so far.
            if (next == -1) {
                parserContext.getErrors().add(new ParseError("Unexpected end of stream."));
                return ValueFactory.createBadString(builder.toString(), line, column, startIndex,
                        tokenReader.getPosition());
            }
            if (CharClassifier.isNewline(next)) {
                parserContext.getErrors()
                        .add(new ParseError(StringHelper.format("Invalid character '{0}' at '{1},{2}.'",
                                new Object[]{Character.valueOf((char) tokenReader.getColumn()),
                                        Integer.valueOf(tokenReader.getColumn()),
                                        Integer.valueOf(tokenReader.getLine())})));
                // The newline is pushed back so that it is left for the next token rather than
                // lost inside the bad string.
                tokenReader.unread();
                return ValueFactory.createBadString(builder.toString(), line, column, startIndex,
                        tokenReader.getPosition());
            }
            // 92 is the backslash that starts an escape
            if (92 != next) {
                builder.append((char) next);
            } else {
                // A backslash at the very end of input adds nothing, and the next read then hits
                // end of input.
                int following = tokenReader.peekNext();
                if (-1 != following) {
                    if (CharClassifier.isNewline(following)) {
                        // A backslash followed by a newline is a line continuation: both
                        // characters are skipped and nothing is appended.
                        tokenReader.read();
                    } else if (CharClassifier.isValidEscape(next, following)) {
                        // The escape body is read by CharReader, which also swallows one
                        // whitespace character after a hex escape.
                        builder.append((char) ParserContext.charReader.readChar(parserContext).intValue());
                    }
                }
            }
        }
    }

    @Override
    public Object parse(ParserContext parserContext) {
        return readString(parserContext);
    }
}
