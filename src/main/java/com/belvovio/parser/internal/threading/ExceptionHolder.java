package com.belvovio.parser.internal.threading;

public class ExceptionHolder {

    /**
     * Package-visible, so code in this package can replace the held exception after construction.
     */
    Exception exception;
    /**
     * Gets an occurred exception.
     * @return The exception.
     */
    public Exception getException() {  return exception; }

    /**
     * Initializes a new instance with the occurred exception.
     */
    public ExceptionHolder(Exception exception) {this.exception = exception; }
}
