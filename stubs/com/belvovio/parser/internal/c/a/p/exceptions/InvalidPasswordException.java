package com.belvovio.parser.internal.c.a.p.exceptions;

/**
 * Stand-in for the PDF engine's InvalidPasswordException: Apache PDFBox refused the password (none
 * given, or a wrong one) of an encrypted PDF.
 */
public class InvalidPasswordException extends PdfException
{
    public InvalidPasswordException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
