package com.belvovio.parser;

/**
 * Shared by a Parser and the handlers it creates; holds the document the Parser loaded.
 */
final class ParserContext
{
    private DocumentSource document;

    public ParserContext()
    {
    }

    public final void cacheDocument(DocumentSource document)
    {
        this.document = document;
    }
}
