package com.belvovio.parser.internal.c.a.p.internal.actions;

import com.belvovio.parser.internal.c.a.p.internal.epub.PdfWriter;

/**
 * A URI action to access a resource at the given URI.
 */
public class UriAction extends Action2 {
    private final String uri;

    /**
     * Initializes a new instance of the {@link UriAction} class.
     *
     * @param uri the uri.
     */
    public UriAction(String uri) {
        this.uri = uri;
    }

    /* (non-Javadoc)
     * @see Action2#writeTo(PdfWriter)
     */
    public void writeTo(PdfWriter writer) {
        writer.writeKey("/A");
        writer.beginDictionary();
        writer.writeEntry("/Type", "/Action");
        writer.writeEntry("/S", "/URI");
        // Written as a PDF string entry rather than a name, since URIs may contain characters not
        // allowed in names.
        writer.writeStringEntry("/URI", this.uri, true);
        writer.endDictionary();
    }
}
