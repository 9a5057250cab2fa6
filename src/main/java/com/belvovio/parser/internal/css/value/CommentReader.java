package com.belvovio.parser.internal.css.value;

import com.belvovio.parser.internal.c.a.p.internal.input.Token;
import com.belvovio.parser.internal.c.a.p.internal.input.TokenReader;
import com.belvovio.parser.internal.c.a.p.internal.parsing.ValueParser;
import com.belvovio.parser.internal.c.a.p.internal.cssparser.ParserContext;
import com.belvovio.parser.internal.c.a.p.internal.cssparser.ValueFactory;

public class CommentReader extends ValueParser {

    public Token readComment(ParserContext parserContext) {
        TokenReader tokenReader = parserContext.getReader();
        int startIndex = tokenReader.getPosition();
        int line = tokenReader.getLine();
        int column = tokenReader.getColumn();

        while (true) {
            int next = tokenReader.read();
            // An unterminated comment is not reported as an error; everything up to the end of
            // input is returned as the comment.
            if (next == -1) {
                return ValueFactory.createComment(tokenReader.substring(startIndex, tokenReader.getPosition()), line,
                        column, startIndex, tokenReader.getPosition());
            }

            // '*' followed by '/' closes the comment
            if (42 == next && 47 == tokenReader.peekAt(1)) {
                tokenReader.read();
                return ValueFactory.createComment(tokenReader.substring(startIndex, tokenReader.getPosition()), line,
                        column, startIndex, tokenReader.getPosition());
            }
        }
    }

    @Override
    public Object parse(ParserContext parserContext) {
        return readComment(parserContext);
    }
}
