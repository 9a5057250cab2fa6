/*
 * Exception that keeps, besides its message, the first constructor number as line and the second
 * as column; the four-argument form also stores a third as position, which otherwise stays zero.
 */
package com.belvovio.parser.internal.mapi;

class LexerException extends AsposeException
{
    /**
     * Line.
     */
    private final int line;

    private int position;

    public LexerException(String message, int x, int y)
    {
        super(message);
        this.line = x;
        this.column = y;
    }
    
    public LexerException(String message, int x, int y, int z)
    {
        super(message);
        this.line = x;
        this.column = y;
        position = z;
    }
    
    /**
     * Column.
     */
    private final int column;
}
