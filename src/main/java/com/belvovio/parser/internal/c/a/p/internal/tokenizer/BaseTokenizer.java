/*
 * Holds the character stream and a growing buffer for a scanner subclass. read advances one
 * character, keeps it in current as lookahead and appends it to the buffer. nextToken marks each
 * token by buffer positions taken before and after the subclass's scanToken. The constructor reads
 * the first character, so current is valid before the first nextToken. Token text is cut from the
 * buffer and shortened at its end by getTokenOffset.
 */
package com.belvovio.parser.internal.c.a.p.internal.tokenizer;

import com.belvovio.parser.internal.c.a.p.internal.input.InputSource;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Disposable;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.CharReader;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;

public abstract class BaseTokenizer implements Disposable {
    protected static final int EOF = -1;

    private String name;
    private char[] buffer;
    private int bufferLength;
    private boolean skipSpaces;
    private int tokenStart;
    private int tokenEnd;

    protected int current;
    protected int tokenType;
    private CharReader reader;

    protected BaseTokenizer(String name, boolean skipSpaces) {
        this.buffer = new char[128];
        this.name = name;
        this.skipSpaces = skipSpaces;
        this.reader = new CharReader(getName());
        this.current = this.read();
    }

    protected BaseTokenizer(InputSource source) {
        this(source.getName(), false);
    }

    public static BaseTokenizer create(InputSource source) {
        return new LengthTokenizer(source);
    }

    public String getName() {
        return name;
    }

    public char[] getBuffer() {
        return buffer;
    }

    /**
     * With skipSpaces on, runs of spaces are dropped before buffering. EOF is never stored. A full
     * buffer doubles, for example from 128 to 256 chars.
     */
    protected int read() {
        this.current = reader.read();
        if (skipSpaces && current == ' ') {
            do {
                this.current = reader.read();
            } while (current == ' ');
        }
        if (this.current == EOF) {
            return this.current;
        }
        if (this.bufferLength == buffer.length) {
            char[] temp = new char[buffer.length + buffer.length];
            System.arraycopy(buffer, 0, temp, 0, buffer.length);
            buffer = temp;
        }
        buffer[this.bufferLength++] = (char) this.current;
        return this.current;
    }

    public String getText() {
        return StringHelper.newString(buffer, this.tokenStart, this.tokenEnd - this.tokenStart);
    }

    /**
     * The start is one back because the lookahead char is already buffered. For "12px": start 0,
     * the buffer ends at 4, offset 2, so tokenEnd is 2 and getText returns "12".
     */
    public int nextToken() {
        this.tokenStart = this.bufferLength - 1;
        this.scanToken();
        this.tokenEnd = this.bufferLength - this.getTokenOffset();
        return this.tokenType;
    }

    protected abstract void scanToken();

    protected int getTokenOffset() {
        return 0;
    }

    protected void readToEnd() {
        while (true) {
            this.read();
            if (current == EOF) {
                break;
            }
        }
    }

    /**
     * A second call does nothing; read must not run after this, because reader is then null.
     */
    @Override
    public void dispose() {
        if (reader != null) {
            reader.dispose();
            reader = null;
        }
    }
}
