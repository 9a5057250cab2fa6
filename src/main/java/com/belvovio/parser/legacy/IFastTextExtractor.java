package com.belvovio.parser.legacy;

/**
 * Exposes the extraction mode as an int value.
 */
public interface IFastTextExtractor
{
    int getExtractMode();

    void setExtractMode(int value);
}
