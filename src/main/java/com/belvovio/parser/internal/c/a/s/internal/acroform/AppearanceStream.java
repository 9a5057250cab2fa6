/*
 * Holds one form XObject used as a widget appearance: a content buffer, a bounding box and an
 * optional matrix. writeDictionary emits the XObject entries and reuses the AcroForm's font
 * resources as /Resources. write copies the buffer into the stream before the base class writes
 * the object, so setContent must be called before write.
 */
package com.belvovio.parser.internal.c.a.s.internal.acroform;

import com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2;
import com.belvovio.parser.internal.imaging.io.MemoryStream2;
import com.belvovio.parser.internal.pdf.content.PdfContext;
import com.belvovio.parser.internal.pdf.content.PdfDictionaryWriter;
import com.belvovio.parser.internal.pdf.content.PdfObject2;
import com.belvovio.parser.internal.c.a.s.internal.brushes.Matrix2;

public class AppearanceStream extends PdfObject2 {
    private MemoryStream2 buffer;
    /**
     * Starts as a copy of EMPTY so that setBBox can copy into it instead of keeping the caller's
     * rectangle.
     */
    private RectangleF2 boundingBox = RectangleF2.EMPTY.copy();
    private Matrix2 matrix;

    public AppearanceStream(PdfContext pdfContext) {
        super(pdfContext);
    }

    @Override
    public void writeDictionary(PdfDictionaryWriter pdfDictionaryWriter) {
        super.writeDictionary(pdfDictionaryWriter);
        pdfDictionaryWriter.writeNameValue("/Type", "/XObject");
        pdfDictionaryWriter.writeNameValue("/Subtype", "/Form");
        pdfDictionaryWriter.writeNameInt("/FormType", 1);
        pdfDictionaryWriter.writeNameRectangle("/BBox", this.boundingBox.copy());
        if (this.matrix != null) {
            pdfDictionaryWriter.writeNameMatrix("/Matrix", this.matrix);
        }
        this.context.getAcroForm().writeResources(pdfDictionaryWriter, "/Resources");
    }

    @Override
    public void write(PdfDictionaryWriter pdfDictionaryWriter) {
        // Only the first getLength bytes of the backing array are passed on, because the array may
        // be longer than the written content.
        this.writeBytes(this.buffer.getBuffer(), 0, (int)this.buffer.getLength());
        super.write(pdfDictionaryWriter);
    }

    public final RectangleF2 getBBox() {
        return this.boundingBox;
    }

    public final void setBBox(RectangleF2 rectangleF2) {
        rectangleF2.copyTo(this.boundingBox);
    }

    public final MemoryStream2 getContent() {
        return this.buffer;
    }

    public final void setContent(MemoryStream2 memoryStream2) {
        this.buffer = memoryStream2;
    }
}
