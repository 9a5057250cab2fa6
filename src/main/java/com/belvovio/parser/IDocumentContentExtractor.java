package com.belvovio.parser;

/**
 * Represents an entity that is able to extract the {@link DocumentContent} object.
 */
public interface IDocumentContentExtractor {

    /**
     * Extracts the {@link DocumentContent} object.
     *
     * @return The {@link  DocumentContent}.
     */
    DocumentContent getDocumentContent();
}
