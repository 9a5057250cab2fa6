/*
 * Decides whether the character at the reader's position starts a hash token or is only a
 * delimiter. To do this it looks at the next one to three characters without consuming them. For a
 * hash, the name that follows is collected by the shared string literal reader, and the token's
 * value and end position are filled in afterwards.
 */
package com.belvovio.parser.internal.css.value;

import com.belvovio.parser.internal.c.a.p.internal.chars.CharClassifier;
import com.belvovio.parser.internal.c.a.p.internal.input.Token;
import com.belvovio.parser.internal.c.a.p.internal.input.TokenReader;
import com.belvovio.parser.internal.c.a.p.internal.parsing.ValueParser;
import com.belvovio.parser.internal.c.a.p.internal.cssparser.ParserContext;
import com.belvovio.parser.internal.c.a.p.internal.cssparser.ValueFactory;

public class NameReader extends ValueParser {

    public Token readName(ParserContext parserContext) {
        TokenReader tokenReader = parserContext.getReader();
        int first = tokenReader.peekAt(1);
        int second = tokenReader.peekAt(2);
        if (!CharClassifier.isNameChar(first) && !CharClassifier.isValidEscape(first, second)) {
            // If neither a name character nor an escape follows, the current character becomes a
            // delimiter token. Its start and end positions are equal, and nothing is consumed
            // here.
            return ValueFactory.createDelim((char) tokenReader.peekAt(0), tokenReader.getLine(),
                    tokenReader.getColumn(), tokenReader.getPosition(), tokenReader.getPosition());
        }
        // The token is created with an empty value and a provisional end position; both are
        // overwritten below once the name has been read.
        ValueFactory.HashToken hashToken = ValueFactory.createHash("", tokenReader.getLine(),
                tokenReader.getColumn(), tokenReader.getPosition(), tokenReader.getPosition());
        if (CharClassifier.startsIdentifier(first, second, tokenReader.peekAt(3))) {
            // Flag 1 marks that the next three characters would start an identifier; otherwise the
            // flag is left as createHash set it.
            hashToken.setFlag((byte) 1);
        }
        hashToken.setValue(ParserContext.stringLiteralReader.readQuotedString(parserContext));
        hashToken.setEndPosition(tokenReader.getPosition());
        return hashToken;
    }

    @Override
    public Object parse(ParserContext parserContext) {
        return readName(parserContext);
    }
}
