/*
 * A PDF resource holding stroke and fill opacity, written as an ExtGState dictionary whose
 * resource name ContentWriter refers to with the gs operator. Both values default to 1.0, fully
 * opaque.
 */
package com.belvovio.parser.internal.c.a.n.internal.graphics;

import com.belvovio.parser.internal.pdf.writer.PdfContext;
import com.belvovio.parser.internal.c.a.n.internal.pdf.PdfObjectWriter;
import com.belvovio.parser.internal.c.a.n.internal.pdf.PdfResource;

public class ExtGraphicsState extends PdfResource {
    private float strokeAlpha = 1.0f;
    private float fillAlpha = 1.0f;

    public ExtGraphicsState(PdfContext context) {
        super(context);
    }

    @Override
    public void write(PdfObjectWriter writer) {
        writer.beginObject(this);
        writer.beginDictionary();
        writer.writeEntry("/Type", "/ExtGState");
        // When ownsOutput reports that transparency is disabled, both entries are written as 1.0
        // whatever values are stored, so translucent settings have no visible effect.
        if (ownsOutput.isTransparencyDisabled()) {
            writer.writeEntry("/CA", "1.0");
            writer.writeEntry("/ca", "1.0");
        } else {
            // In PDF, /CA is the stroking opacity and /ca the non-stroking (fill) opacity.
            writer.writeNumberEntry("/CA", strokeAlpha);
            writer.writeNumberEntry("/ca", fillAlpha);
        }
        writer.endDictionary();
        writer.endObject();
    }

    public boolean isSameAs(ExtGraphicsState other) {
        // Compares both alphas with exact float equality; a null argument gives false.
        return other != null && strokeAlpha == other.strokeAlpha && fillAlpha == other.fillAlpha;
    }

    @Override
    public int getResourceType() {
        return 3;
    }

    public float getStrokeAlpha() {
        return strokeAlpha;
    }

    public void setStrokeAlpha(float value) {
        strokeAlpha = value;
    }

    public float getFillAlpha() {
        return fillAlpha;
    }

    public void setFillAlpha(float value) {
        fillAlpha = value;
    }
}
