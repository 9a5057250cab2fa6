package com.belvovio.parser.options;

/**
 * Base class of the document information that the parser returns.
 */
public abstract class DocumentInfo implements IDocumentInfo {
    /**
     * Protected, so only subclasses create document information.
     */
    protected DocumentInfo() {
    }
}
