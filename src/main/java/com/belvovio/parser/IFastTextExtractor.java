package com.belvovio.parser;

/**
 * Provides text extraction capability that works faster than a typical one.
 */
public interface IFastTextExtractor {

    /**
     * Gets a value indicating the mode that defines how text is extracted.
     */
    int getExtractMode();

    /**
     * Sets a value indicating the mode that defines how text is extracted.
     * @param extractMode The value.
     */
    void setExtractMode(int extractMode);
}
