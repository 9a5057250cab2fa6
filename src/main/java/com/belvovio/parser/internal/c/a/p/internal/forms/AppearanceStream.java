/*
 * Models a PDF form XObject whose content comes from an in-memory stream. Callers set a bounding
 * box, an optional matrix and the stream. writeTo copies the stream's bytes into the inherited
 * data just before the base class writes the object, and writeFormAttributes adds the form XObject
 * keys and the document's font resources after the base entries.
 */
package com.belvovio.parser.internal.c.a.p.internal.forms;

import com.belvovio.parser.internal.c.a.p.internal.epub.PdfStreamObject;
import com.belvovio.parser.internal.c.a.p.internal.epub.RenderContext2;
import com.belvovio.parser.internal.c.a.p.internal.epub.buildParagraphIcon;
import com.belvovio.parser.internal.c.a.p.internal.drawing4.Matrix2;
import com.belvovio.parser.internal.c.a.p.internal.graphics.RectangleF2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.MemoryStream2;

public class AppearanceStream extends PdfStreamObject {
    /**
     * Starts as a copy of the empty rectangle so setBBox can copy into it. getBBox returns this
     * same instance, so changes made through it reach the written /BBox.
     */
    private RectangleF2 bbox = RectangleF2.EMPTY.copy();
    private MemoryStream2 stream;
    private Matrix2 matrix;

    public AppearanceStream(RenderContext2 context) {
        super(context);
    }

    @Override
    public void writeFormAttributes(buildParagraphIcon writer) {
        super.writeFormAttributes(writer);
        writer.writeEntry("/Type", "/XObject");
        writer.writeEntry("/Subtype", "/Form");
        writer.writeIntEntry("/FormType", 1);
        writer.writeRectEntry("/BBox", this.bbox.copy());
        // /Matrix is left out when no matrix was set.
        if (this.matrix != null) {
            writer.writeMatrixEntry("/Matrix", this.matrix);
        }

        this.document.getFonts().writeResources(writer, "/Resources");
    }

    @Override
    public void writeTo(buildParagraphIcon writer) {
        // setStream must have been called first. The length is cast to int and covers all bytes
        // written to the stream so far.
        setData(this.stream.toArray(), 0, (int) this.stream.getLength());
        super.writeTo(writer);
    }

    public RectangleF2 getBBox() {
        return this.bbox;
    }

    public void setBBox(RectangleF2 value) {
        value.copyTo(this.bbox);
    }

    public Matrix2 getMatrix() {
        return this.matrix;
    }

    public void setMatrix(Matrix2 value) {
        this.matrix = value;
    }

    public MemoryStream2 getStream() {
        return this.stream;
    }

    public void setStream(MemoryStream2 value) {
        this.stream = value;
    }
}
