package com.belvovio.parser.options;

/**
 * The kinds of documents.
 */
public enum FileFormat {
    /**
     * Unknown comes first, so its ordinal is 0.
     */
    Unknown,
    WordProcessing,
    Spreadsheet,
    Presentation,
    Pdf,
    Email,
    Markup,
    Note,
    Ebook,
    Archive,
    Image,
    Database
}
