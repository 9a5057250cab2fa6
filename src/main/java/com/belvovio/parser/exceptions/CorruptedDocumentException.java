/*
 * Exception for a corrupted document, created with or without a message.
 */
package com.belvovio.parser.exceptions;

/**
 * The requested file is corrupted.
 *
 */
public final class CorruptedDocumentException extends BelvoVioParserException {
    /**
     * Sets no message; the parent's no-argument constructor runs implicitly.
     */
    public CorruptedDocumentException() {
    }

    public CorruptedDocumentException(String message) {
        super(message);
    }
}
