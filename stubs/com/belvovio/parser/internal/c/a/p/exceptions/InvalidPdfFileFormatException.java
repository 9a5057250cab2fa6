package com.belvovio.parser.internal.c.a.p.exceptions;

/**
 * Stand-in for the PDF engine's InvalidPdfFileFormatException: Apache PDFBox could not read the data as
 * a PDF.
 */
public class InvalidPdfFileFormatException extends PdfException
{
    public InvalidPdfFileFormatException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
