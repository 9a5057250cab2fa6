/*
 * Holds one widget appearance as a form XObject stream: a content buffer, a bounding box and an
 * optional matrix. The owner sets the bounds and contents after construction. writeTo copies the
 * buffer into the stream data, then writes the dictionary with /BBox, with /Matrix only when one
 * is set, and with the form's shared font list as /Resources.
 */
package com.belvovio.parser.internal.c.a.n.internal.acroform;

import com.belvovio.parser.internal.vendor.engine.pdf.internal.drawing.Matrix2;
import com.belvovio.parser.internal.vendor.engine.pdf.internal.streams.MemoryStream2;
import com.belvovio.parser.internal.c.a.n.internal.graphics2.Rectangle3;
import com.belvovio.parser.internal.pdf.writer.PdfContext;
import com.belvovio.parser.internal.vendor.engine.pdf.internal.writer.PdfStream;
import com.belvovio.parser.internal.pdf.writer.PdfWriter;

public class FormXObject extends PdfStream {
    private MemoryStream2 contents;
    private Rectangle3 bounds;
    private Matrix2 matrix;

    public FormXObject(PdfContext context) {
        super(context);
        // Bounds start as a private copy of the empty rectangle, so later copies into it never
        // alter the shared EMPTY instance.
        bounds = Rectangle3.EMPTY.copy();
    }

    @Override
    public void writeFormDictionary(PdfWriter writer) {

        super.writeFormDictionary(writer);

        writer.writeEntry("/Type", "/XObject");

        /* Name of the subtype */

        writer.writeEntry("/Subtype", "/Form");

        /* The type of form XObject that this represents. */

        writer.writeIntEntry("/FormType", 1);

        /* An array of four numbers in the form coordinate system */

        writer.writeRectEntry("/BBox", bounds.copy());

        if (matrix != null) {

            /* An array of six numbers specifying the matrix */

            writer.writeMatrixEntry("/Matrix", matrix);
        }

        /* Resources used by the form */
        ownsOutput.getAcroForm().writeFonts(writer, "/Resources");
    }

    @Override
    public void writeTo(PdfWriter writer) {
        // Contents must be set before this call; only the first getLength bytes of the buffer
        // become stream data.
        setData(contents.getBuffer(), 0, (int)contents.getLength());
        super.writeTo(writer);
    }

    public Rectangle3 getBounds() {
        return bounds;
    }

    /**
     * Copies the given rectangle into the owned bounds rather than keeping the argument.
     */
    public void copyBoundsTo(Rectangle3 value) {
        value.copyTo(bounds);
    }

    public Matrix2 getMatrix() {
        return matrix;
    }

    public void setMatrix(Matrix2 value) {
        matrix = value;
    }

    public MemoryStream2 getContents() {
        return contents;
    }

    public void setContents(MemoryStream2 value) {
        contents = value;
    }

}
