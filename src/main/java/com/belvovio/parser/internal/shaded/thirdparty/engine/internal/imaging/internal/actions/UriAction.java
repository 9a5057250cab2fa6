/*
 * Writes a link as a PDF URI action inside an /A dictionary.
 */
package com.belvovio.parser.internal.shaded.thirdparty.engine.internal.imaging.internal.actions;

import com.belvovio.parser.internal.imaging.internal.rendering.PdfWriter;

public class UriAction extends Action2 {
    private final String uri;

    public UriAction(String uri) {
        this.uri = uri;
    }

    @Override
    public void write(PdfWriter writer) {
        writer.writeKey("/A");
        writer.beginDictionary();
        writer.writeEntry("/Type", "/Action");
        writer.writeEntry("/S", "/URI");
        // The URI goes out as a string entry, whereas /Type and /S are written as names through
        // writeEntry.
        writer.writeStringEntry("/URI", uri, true);
        writer.endDictionary();
    }
}
