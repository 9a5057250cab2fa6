package com.belvovio.parser;

/**
 * Provides access to an object that formats  extracted text depending on the current document type. 
 */
public interface ITextExtractorWithFormatter {

    /**
     * Gets the high-level object that formats extracted text output depending on the current document type.
     */
    DocumentFormatter getDocumentFormatter();

    /**
     * Formats extracted text depending on the current document type.
     *
     * @param documentFormater The entity that formats document text part depending on the current document type.
     */
    void setDocumentFormatter(DocumentFormatter documentFormater);
}
