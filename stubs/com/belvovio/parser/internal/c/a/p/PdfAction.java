package com.belvovio.parser.internal.c.a.p;

/**
 * Stand-in for the PDF engine's PdfAction: the action of a link annotation (see GoToURIAction).
 */
public class PdfAction
{
}
