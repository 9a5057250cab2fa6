package com.belvovio.parser.internal.c.a.p.groupprocessor.interfaces;

/**
 * Stand-in for the PDF engine's IPdfTypeExtractor: the raw text of every page of a PDF.
 */
public interface IPdfTypeExtractor
{
    String[] extractAllText();

    void dispose();
}
