package com.belvovio.parser.exceptions;

/**
 * Base BelvoVio.Parser exception.
 */
public class BelvoVioParserException extends java.lang.RuntimeException 
{
    /**
     * Creates a new instance of <code>BelvoVioParserException</code> without detail message.
     */
    public BelvoVioParserException() {
    }


    /**
     * Constructs an instance of <code>BelvoVioParserException</code> with the specified detail message.
     * @param msg the detail message.
     */
    public BelvoVioParserException(String msg) {
        // Passes the message to RuntimeException so getMessage returns it. The class is unchecked,
        // so methods that throw it need no throws clause.
        super(msg);
    }
}
