/*
 * Collects the longest numeric run at the reader's position into a pooled text builder: an
 * optional sign, digits, a fraction and an exponent. The collected text is parsed into a Decimal
 * and returned together with the text and a type byte. The text builder is borrowed from a pool
 * and always released in the finally block. Lookahead is done with peekAt before anything is
 * consumed, so characters that don't complete a part are left for the next token.
 */
package com.belvovio.parser.internal.css.value;

import com.belvovio.parser.internal.c.a.p.internal.chars.CharClassifier;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.FormatSettings;
import com.belvovio.parser.internal.c.a.p.internal.input.TokenReader;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Decimal;
import com.belvovio.parser.internal.c.a.p.internal.parsing.ValueParser;
import com.belvovio.parser.internal.c.a.p.internal.text.TextBuilder2;
import com.belvovio.parser.internal.c.a.p.internal.cssparser.ParserContext;
import com.belvovio.parser.internal.c.a.p.internal.types.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.util.Pools;
import com.belvovio.parser.internal.c.a.p.internal.util.RasterImageBase;
import com.belvovio.parser.internal.c.a.p.internal.util.Triple;

public class NumberReader extends ValueParser {

    public Triple<Decimal, String, Byte> readNumber(ParserContext parserContext) {
        TokenReader tokenReader = parserContext.getReader();
        // The handle must be disposed on every path; the finally block below does this, even if
        // parsing throws.
        RasterImageBase.Handle resource = Pools.getBuilderPool().acquire();
        try {
            TextBuilder2 builder = (TextBuilder2) resource.get();
            // 3 while the number is an integer, 4 once it has a fraction or an exponent
            byte numberType = 3;

            // A sign is accepted here, but nothing checks that a digit follows. If there are no
            // digits at all, the text passed to Decimal.parse may be just a sign or empty.
            int next = tokenReader.peekAt(1);
            if (43 == next || 45 == next) {
                builder.append((char) tokenReader.read());
            }

            while (CharClassifier.isDigit(tokenReader.peekNext())) {
                builder.append((char) tokenReader.read());
            }

            int first = tokenReader.peekAt(1);
            int second = tokenReader.peekAt(2);
            // The dot is only taken when a digit follows. "1." leaves the dot unread and the
            // number stays an integer, while ".5" is read as ".5" with type 4.
            if (46 == first && CharClassifier.isDigit(second)) {
                builder.append((char) tokenReader.read());
                builder.append((char) tokenReader.read());
                numberType = 4;
                while (CharClassifier.isDigit(tokenReader.peekNext())) {
                    builder.append((char) tokenReader.read());
                }
            }

            // Three characters are peeked before anything is read, so an 'e' that starts no
            // exponent stays unread; in "10em" the text is "10" and "em" is left for the next
            // token.
            int exponentMark = tokenReader.peekAt(1);
            int afterMark = tokenReader.peekAt(2);
            int afterSign = tokenReader.peekAt(3);
            if ((69 == exponentMark || 101 == exponentMark) && CharClassifier.isDigit(afterMark)) {
                builder.append((char) tokenReader.read());
                builder.append((char) tokenReader.read());
                numberType = 4;
                while (CharClassifier.isDigit(tokenReader.peekNext())) {
                    builder.append((char) tokenReader.read());
                }
            } else if ((69 == exponentMark || 101 == exponentMark) && (43 == afterMark || 45 == afterMark) &&
                    CharClassifier.isDigit(afterSign)) {
                // This reads the mark, the sign and the first digit. For "-12.5e+3" the builder
                // ends as "-12.5e+3" with type 4.
                builder.append((char) tokenReader.read());
                builder.append((char) tokenReader.read());
                builder.append((char) tokenReader.read());
                numberType = 4;
                while (CharClassifier.isDigit(tokenReader.peekNext())) {
                    builder.append((char) tokenReader.read());
                }
            }

            String number = builder.toString();
            Decimal decimal = Decimal.parse(number, 511,
                    FormatSettings.numberFormat).copy();
            // integers are clamped to the Int32 range
            if (numberType == 3) {
                // Only integer text is clamped. For "99999999999" the Decimal becomes 2147483647,
                // while the returned text keeps the original digits.
                if (Decimal.lessThan(decimal, TypeHelper.toDecimal(Integer.valueOf(Integer.MIN_VALUE), 9))) {
                    TypeHelper.fromInt(Integer.MIN_VALUE, 9).copyTo(decimal);
                } else if (Decimal.greaterThan(decimal, TypeHelper.toDecimal(Integer.valueOf(Integer.MAX_VALUE), 9))) {
                    TypeHelper.fromInt(Integer.MAX_VALUE, 9).copyTo(decimal);
                }
            }

            // The Triple holds the value, the exact text that was read, and 3 or 4 as the type.
            return new Triple<Decimal, String, Byte>(decimal.copy(), number,
                    Byte.valueOf(numberType));
        } finally {
            if (resource != null) {
                resource.dispose();
            }
        }
    }

    @Override
    public Object parse(ParserContext parserContext) {
        return readNumber(parserContext);
    }
}
