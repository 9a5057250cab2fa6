/*
 * Builds a check box widget with two appearance streams: an unchecked one that shows only the
 * framed background, and a checked one that adds a diagonal cross. The starting state comes from
 * whether the source shape is filled. writeAttributes points /AP /N at both streams and selects
 * one with /AS, and writeAppearance then writes the two stream objects after the widget.
 */
package com.belvovio.parser.internal.c.a.s.internal.acroform;

import com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2;
import com.belvovio.parser.internal.imaging.io.MemoryStream2;
import com.belvovio.parser.internal.c.a.s.internal.layout.StrokedShape;
import com.belvovio.parser.internal.pdf.content.PdfDictionaryWriter;
import com.belvovio.parser.internal.pdf.content.PdfTokenWriter;
import com.belvovio.parser.internal.pdf.content.TaggedPage;

public class CheckBoxField extends WidgetAnnotation2 {
    private boolean checked = false;
    private AppearanceStream onAppearance;
    private AppearanceStream offAppearance;

    public CheckBoxField(TaggedPage tp, StrokedShape se) {
        super(tp, se);
        // A filled shape means the box starts checked.
        this.checked = se.isFilled();
        this.createAppearances();
    }

    @Override
    protected int getFieldType() {
        // Type 0 is turned into a PDF field type name by PdfNames.getFieldTypeName.
        return 0;
    }

    @Override
    protected void writeAttributes(PdfDictionaryWriter writer) {
        if (this.checked) {
            // /DV is written only for a box that starts checked.
            writer.writeNameValue("/DV", this.checked ? "/On" : "/Off");
        }
        writer.writeString("/AP");
        writer.beginDictionary();
        writer.writeString("/N");
        writer.beginDictionary();
        // The normal appearance dictionary maps the state names /Off and /On to the two stream
        // references, and /AS below must use one of these names.
        writer.writeLine("/Off");
        writer.writeLine(this.offAppearance.getReference());
        writer.writeLine("/On");
        writer.writeLine(this.onAppearance.getReference());
        writer.endDictionary();
        writer.endDictionary();
        writer.writeNameValue("/AS", this.checked ? "/On" : "/Off");
    }

    @Override
    protected void writeAppearance(PdfDictionaryWriter writer) {
        this.onAppearance.write(writer);
        this.offAppearance.write(writer);
    }

    private void createAppearances() {
        // The box runs from the origin to the widget's right and bottom edges; bounds at x 10, y
        // 20 with size 12 by 12 give a box 22 wide and 32 high.
        RectangleF2 rect = new RectangleF2(0.0F, 0.0F, this.getBounds().getRight(), this.getBounds().getBottom());
        this.offAppearance = new AppearanceStream(this.context);
        this.offAppearance.setBBox(rect.copy());
        this.offAppearance.setContent(new MemoryStream2());
        PdfTokenWriter writer = new PdfTokenWriter(this.offAppearance.getContent());
        drawBackground(writer, this.offAppearance.getBBox().copy());
        this.onAppearance = new AppearanceStream(this.context);
        this.onAppearance.setBBox(rect.copy());
        this.onAppearance.setContent(new MemoryStream2());
        writer = new PdfTokenWriter(this.onAppearance.getContent());
        drawBackground(writer, rect.copy());
        drawCross(writer, rect.copy());
    }

    /**
     * Strokes both diagonals in black, one from (x, y) to (width, height) and one from (x, height)
     * to (width, y); with the origin-based box these run corner to corner.
     */
    private static void drawCross(PdfTokenWriter writer, RectangleF2 bounds) {
        writer.writeString("0 G ");
        writer.writeFloat(bounds.getX());
        writer.writeSpace();
        writer.writeFloat(bounds.getY());
        writer.writeString(" m ");
        writer.writeFloat(bounds.getWidth());
        writer.writeSpace();
        writer.writeFloat(bounds.getHeight());
        writer.writeString(" l s ");
        writer.writeFloat(bounds.getX());
        writer.writeSpace();
        writer.writeFloat(bounds.getHeight());
        writer.writeString(" m ");
        writer.writeFloat(bounds.getWidth());
        writer.writeSpace();
        writer.writeFloat(bounds.getY());
        writer.writeString(" l s ");
    }
}
