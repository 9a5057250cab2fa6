/*
 * Reads a Unicode range that follows a prefix already consumed by the caller, such as "4??" or
 * "0-7F". It produces a token holding the source text and the numeric start and end. Up to six hex
 * digits are collected first. Trailing '?' wildcards then give the low and high bounds. Without
 * wildcards, an optional '-' introduces a separate end value.
 */
package com.belvovio.parser.internal.css.value;

import com.belvovio.parser.internal.c.a.p.internal.chars.CharClassifier;
import com.belvovio.parser.internal.c.a.p.internal.input.Token;
import com.belvovio.parser.internal.c.a.p.internal.input.TokenReader;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IntParser;
import com.belvovio.parser.internal.c.a.p.internal.parsing.ValueParser;
import com.belvovio.parser.internal.c.a.p.internal.text.TextBuilder2;
import com.belvovio.parser.internal.c.a.p.internal.cssparser.ParserContext;
import com.belvovio.parser.internal.c.a.p.internal.cssparser.ValueFactory;

public class ReferenceReader extends ValueParser {

    public Token readReference(ParserContext parserContext) {
        TokenReader tokenReader = parserContext.getReader();
        // Position and column step back one character so that the token span includes the
        // character read just before this method was called.
        int start = tokenReader.getPosition() - 1;
        int line = tokenReader.getLine();
        int column = tokenReader.getColumn() - 1;
        // Six slots are enough because hex digits and wildcards together are capped at six.
        char[] digits = new char[6];
        int i = 0;
        boolean hasWildcard = false;
        while (i < 6 && CharClassifier.isHexDigit(tokenReader.peekNext())) {
            digits[i] = (char) tokenReader.read();
            i++;
        }

        // '?' wildcards fill the remaining of the six positions
        while (i < 6 && 63 == tokenReader.peekNext()) {
            digits[i] = (char) tokenReader.read();
            i++;
            hasWildcard = true;
        }

        TextBuilder2 low = new TextBuilder2(6);
        TextBuilder2 high = new TextBuilder2(6);
        // For "4??", low becomes "400" and high becomes "4FF", and both are parsed by IntParser. A
        // wildcard range never goes on to read a "-end" part.
        if (hasWildcard) {
            for (int i2 = 0; i2 < i && 0 != digits[i2]; i2++) {
                if (63 == digits[i2]) {
                    low.append('0');
                    high.append('F');
                } else {
                    low.append(digits[i2]);
                    high.append(digits[i2]);
                }
            }
            ValueFactory.UnicodeRangeToken rangeToken = ValueFactory.createUnicodeRange(
                    tokenReader.substring(start, tokenReader.getPosition()), line, column, start,
                    tokenReader.getPosition());
            rangeToken.setStart(IntParser.parse(low.toString(), 515));
            rangeToken.setEnd(IntParser.parse(high.toString(), 515));
            return rangeToken;
        }
        for (int i3 = 0; i3 < i && 0 != digits[i3]; i3++) {
            low.append(digits[i3]);
        }
        // Nothing here checks that at least one digit was read; with no digits, an empty string is
        // passed to IntParser.
        int rangeStart = IntParser.parse(low.toString(), 515);
        // Without a '-' part, the range covers a single value, so "41" gives the same start and
        // end.
        int rangeEnd = rangeStart;
        // A '-' is taken as a range only when a hex digit follows; the end may then have up to
        // six hex digits.
        if (45 == tokenReader.peekAt(1) && CharClassifier.isHexDigit(tokenReader.peekAt(2))) {
            tokenReader.read();
            // All six rounds run, but once a non-hex character is seen nothing more is read. For
            // "0-7F", high becomes "7F".
            for (int i5 = 0; i5 < 6; i5++) {
                if (CharClassifier.isHexDigit(tokenReader.peekNext())) {
                    high.append((char) tokenReader.read());
                }
            }
            rangeEnd = IntParser.parse(high.toString(), 515);
        }
        ValueFactory.UnicodeRangeToken rangeToken = ValueFactory.createUnicodeRange(
                tokenReader.substring(start, tokenReader.getPosition()), line, column, start,
                tokenReader.getPosition());
        rangeToken.setStart(rangeStart);
        rangeToken.setEnd(rangeEnd);
        return rangeToken;
    }

    @Override
    public Object parse(ParserContext parserContext) {
        return readReference(parserContext);
    }
}
