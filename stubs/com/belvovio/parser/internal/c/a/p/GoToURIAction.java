package com.belvovio.parser.internal.c.a.p;

/**
 * Stand-in for the PDF engine's GoToURIAction: the URI of a PDFBox URI action.
 */
public final class GoToURIAction extends PdfAction
{
    private final String uri;

    GoToURIAction(String uri)
    {
        this.uri = uri;
    }

    public String getURI()
    {
        return uri;
    }
}
