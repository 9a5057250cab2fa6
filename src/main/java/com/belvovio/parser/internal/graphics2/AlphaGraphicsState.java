/*
 * Writes a PDF ExtGState dictionary that sets the stroking (/CA) and non-stroking (/ca) alpha.
 * Both alphas start at 1 and are changed through the two setters before write runs.
 */
package com.belvovio.parser.internal.graphics2;

import com.belvovio.parser.internal.pdf.content.PdfContext;
import com.belvovio.parser.internal.pdf.content.PdfDictionaryWriter;
import com.belvovio.parser.internal.pdf.content.PdfObject;

public class AlphaGraphicsState extends PdfObject {

    private float strokeAlpha = 1;
    private float fillAlpha = 1;

    public AlphaGraphicsState(PdfContext resources) {
        super(resources);
    }

    @Override
    public void write(PdfDictionaryWriter builder) {
        builder.writeObject(this);
        builder.beginDictionary();
        builder.writeNameValue("/Type", "/ExtGState");
        // When the context reports opaque output, both alphas are written as 1.0 and the values
        // set through the setters are ignored.
        if (context.isOpaque()) {
            builder.writeNameValue("/CA", "1.0");
            builder.writeNameValue("/ca", "1.0");
        } else {
            builder.writeNameFloat("/CA", strokeAlpha);
            builder.writeNameFloat("/ca", fillAlpha);
        }
        builder.endDictionary();
        builder.endObject();
    }

    @Override
    public int getResourceType() {
        return 3;
    }

    public final void setStrokeAlpha(float value) {
        strokeAlpha = value;
    }

    public final void setFillAlpha(float value) {
        fillAlpha = value;
    }
}
