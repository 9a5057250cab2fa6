package com.belvovio.parser;

/**
 * Represents an entity that extracts text with structure from a document page or document.
 */
public interface IStructuredExtractor {

    /**
     * Extracts structured text from the document.
     * The handler receives elements of the structured text from the {@link StructuredHandler#processElement(StructuredElement)} method.
     * And when extraction is finished the {@link StructuredHandler#complete()} method is called.
     *
     * @param handler The structured text handler.
     *
     * @see StructuredElement
     */
    void extractStructured(StructuredHandler handler);
}
