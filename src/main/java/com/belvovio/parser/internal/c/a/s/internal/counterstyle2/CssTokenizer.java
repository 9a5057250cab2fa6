/*
 * Base scanner over a string: readChar pulls characters from a StringSource into current and
 * appends each one to a growing buffer, and drops runs of spaces when skipWhitespace is set.
 * Subclasses implement scanToken, which consumes a token through readChar and sets tokenType.
 * scanNext records buffer offsets around that call so that getTokenValue can cut the token's text
 * out of the buffer.
 */
package com.belvovio.parser.internal.c.a.s.internal.counterstyle2;

import com.belvovio.parser.internal.imaging.io.StringSource;
import com.belvovio.parser.internal.c.a.s.internal.lexer.Token;
import com.belvovio.parser.internal.c.a.s.internal.gg.NumberScanner;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

public abstract class CssTokenizer implements IDisposable {

    private StringSource reader;
    private char[] buffer = new char[128];
    private int bufferLength;
    private int tokenStart;
    private int tokenEnd;
    private boolean skipWhitespace;
    private String text;
    protected int tokenType;
    protected int current;

    protected CssTokenizer(String txt, boolean skipWhitespace) {
        this.text = txt;
        this.skipWhitespace = skipWhitespace;
        this.reader = new StringSource(getText());
        // current must already hold the first character before the first scanNext call.
        this.current = readChar();
    }

    protected CssTokenizer(Token token) {
        this(token.getValue(), false);
    }

    public final String getText() {
        return text;
    }

    public static CssTokenizer forToken(Token token) {
        return new NumberScanner(token);
    }

    protected final int readChar() {
        current = reader.read();
        // Only the ' ' character is skipped; tabs and line breaks are still buffered.
        if (skipWhitespace && current == ' ') {
            do {
                current = reader.read();
            } while (current == ' ');
        }

        // End of input, -1, is never buffered.
        if (current == -1) {
            return current;
        }

        // Grow the buffer by doubling when full
        if (bufferLength == buffer.length) {
            char[] newBuffer = new char[buffer.length + buffer.length];
            System.arraycopy(buffer, 0, newBuffer, 0, buffer.length);
            buffer = newBuffer;
        }
        buffer[bufferLength++] = (char) current;
        return current;
    }

    public final String getTokenValue() {
        return StringHelper.fromChars(buffer, tokenStart, tokenEnd - tokenStart);
    }

    public final int scanNext() {
        // The character in current was buffered last, so the token begins at bufferLength - 1.
        tokenStart = bufferLength - 1;
        scanToken();
        // For example, a token starting at 4, with bufferLength 8 after scanning and a lookahead
        // of 1, gets tokenEnd 7, so its value is characters 4 to 6.
        tokenEnd = bufferLength - getLookaheadLength();
        return tokenType;
    }

    protected abstract void scanToken();

    protected int getLookaheadLength() {
        return 0;
    }

    protected final void skipToEnd() {
        do {
            readChar();
        } while (current != -1);
    }

    @Override
    public final void dispose() {
        if (reader != null) {
            reader.dispose();
            reader = null;
        }
    }
}
