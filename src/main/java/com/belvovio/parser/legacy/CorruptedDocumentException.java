package com.belvovio.parser.legacy;

/**
 * The requested file is corrupted.
 *
 */
public final class CorruptedDocumentException extends BelvoVioParserException {
}
