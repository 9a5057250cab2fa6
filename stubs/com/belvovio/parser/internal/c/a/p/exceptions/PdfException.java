package com.belvovio.parser.internal.c.a.p.exceptions;

/**
 * Stand-in for the PDF engine's PdfException: the base of the errors the Apache PDFBox stand-ins
 * raise while opening or reading a PDF.
 */
public class PdfException extends RuntimeException
{
    public PdfException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
