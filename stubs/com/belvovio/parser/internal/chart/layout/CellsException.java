package com.belvovio.parser.internal.chart.layout;

/**
 * Stand-in for the spreadsheet engine's CellsException: the error a load or detection raises, with
 * the engine's error code (4 the file format, 8 an incorrect password).
 */
public class CellsException extends RuntimeException {
    private final int code;

    public CellsException(int code, String message, Throwable cause) {
        super(message, cause);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
