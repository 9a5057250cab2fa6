/*
 * Reads the part of a backslash escape that follows the backslash and returns it as a code point.
 * A run of one to six hex digits, plus one optional trailing whitespace character, is parsed as a
 * number. Any other character stands for itself. End of input and invalid values become 65533.
 */
package com.belvovio.parser.internal.css.value;

import com.belvovio.parser.internal.c.a.p.internal.chars.CharClassifier;
import com.belvovio.parser.internal.c.a.p.internal.input.TokenReader;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IntParser;
import com.belvovio.parser.internal.c.a.p.internal.parsing.ValueParser;
import com.belvovio.parser.internal.c.a.p.internal.cssparser.ParserContext;

public class CharReader extends ValueParser {

    public Integer readChar(ParserContext parserContext) {
        TokenReader tokenReader = parserContext.getReader();
        int next = tokenReader.read();
        if (CharClassifier.isHexDigit(next)) {
            int start = tokenReader.getPosition();
            // The first hex digit has already been read, so up to five more are allowed, six in
            // total. The mask keeps the byte counter unsigned, and the loop stops when it reaches
            // zero.
            byte remaining = 5;
            while (CharClassifier.isHexDigit(tokenReader.peekNext()) && (((int) remaining) & 255) > 0) {
                tokenReader.read();
                remaining--;
            }
            int end = tokenReader.getPosition();
            // A single whitespace character after a hex escape belongs to the escape and is
            // consumed. For "41 x", the space is eaten and x stays for the caller.
            if (CharClassifier.isWhitespace(tokenReader.peekNext())) {
                tokenReader.read();
            }
            next = IntParser.parse(tokenReader.substring(start, end), 515);
            // invalid code points become the replacement character
            if (0 == next || CharClassifier.isSurrogate(next) || next > 1114111) {
                return Integer.valueOf(
                        65533);
            }
        } else if (-1 == next) {
            // The backslash was the last character of the input, so the replacement value is
            // returned.
            return Integer.valueOf(
                    65533);
        }

        // A non-hex character, already consumed above, is its own value; for example, a backslash
        // before 'n' yields the code of 'n'.
        return Integer.valueOf(next);
    }

    @Override
    public Object parse(ParserContext parserContext) {
        return readChar(parserContext);
    }
}
