package com.belvovio.parser.legacy;

/**
 * Lets the document formatter used for text extraction be read and replaced.
 */
public interface ITextExtractorWithFormatter
{
    com.belvovio.parser.legacy.DocumentFormatter getDocumentFormatter();

    void setDocumentFormatter(com.belvovio.parser.legacy.DocumentFormatter value);
}
