package com.belvovio.parser.options;

import java.nio.charset.Charset;

/**
 * The document information of a text document, with its charset.
 */
public abstract class TextDocumentInfo extends DocumentInfo {
    protected TextDocumentInfo() {
    }

    /**
     * Subclasses give the charset of the text document.
     */
    public abstract Charset getCharset();
}
