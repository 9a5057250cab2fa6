package com.belvovio.parser.internal.export.html;

/**
 * Stand-in for the OneNote engine's IncorrectDocumentStructureException: thrown when Apache Tika reads a OneNote file's headers but reports that it cannot parse the structure behind them.
 */
public class IncorrectDocumentStructureException extends RuntimeException {
    public IncorrectDocumentStructureException(String message) {
        super(message);
    }
}
