package com.belvovio.parser.internal.c.a.p;

import org.apache.pdfbox.pdmodel.interactive.action.PDAction;
import org.apache.pdfbox.pdmodel.interactive.action.PDActionURI;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationLink;

/**
 * Stand-in for the PDF engine's LinkAnnotation: a PDFBox link annotation; a URI action is given as a
 * GoToURIAction, an action of another kind as a plain PdfAction.
 */
public final class LinkAnnotation extends Annotation
{
    private final PDAnnotationLink link;

    LinkAnnotation(PDAnnotationLink link)
    {
        super(link);
        this.link = link;
    }

    public PdfAction getAction()
    {
        PDAction action = link.getAction();
        if (action == null)
            return null;
        return action instanceof PDActionURI ? new GoToURIAction(((PDActionURI) action).getURI()) : new PdfAction();
    }
}
