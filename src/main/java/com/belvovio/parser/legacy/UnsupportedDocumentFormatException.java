package com.belvovio.parser.legacy;

/**
 * Represents errors when file format is not supported.
 */
public final class UnsupportedDocumentFormatException extends BelvoVioParserException {
}
