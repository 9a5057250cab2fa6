package com.belvovio.parser.exceptions;

/**
 * Represents errors when file format is not supported.
 */
public final class UnsupportedDocumentFormatException extends BelvoVioParserException {
}
