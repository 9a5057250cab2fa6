package com.belvovio.parser.legacy;

/**
 * Gives access to the document content.
 */
public interface IDocumentContentExtractor
{
    com.belvovio.parser.legacy.DocumentContent getDocumentContent();
}
