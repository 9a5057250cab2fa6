package com.belvovio.parser.data;

/**
 * Reads the text extracted from a document.
 */
public abstract class TextReader implements AutoCloseable {

    /**
     * The next character, or -1 at the end of the text.
     */
    public abstract int read();

    /**
     * The next line without its line break, or null at the end of the text.
     */
    public abstract String readLine();

    /**
     * The rest of the text.
     */
    public abstract String readToEnd();

    @Override
    public abstract void close();
}
