/*
 * Builds a push-button widget whose field type is the button code and whose only own dictionary
 * entry is /Ff 0x10000, the PDF push-button flag. writeAppearance adds no objects after the
 * widget. createAppearance builds a bordered-box stream sized to the field, and drawCross strokes
 * the rectangle's two diagonals in black.
 */
package com.belvovio.parser.internal.c.a.p.internal.forms;

import com.belvovio.parser.internal.c.a.p.internal.geometry.PushButtonElement;
import com.belvovio.parser.internal.c.a.p.internal.epub.buildHelpIcon;
import com.belvovio.parser.internal.c.a.p.internal.epub.buildParagraphIcon;
import com.belvovio.parser.internal.c.a.p.internal.epub.PdfWriter;
import com.belvovio.parser.internal.c.a.p.internal.graphics.RectangleF2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.MemoryStream2;

public class PushButton extends FormField {
    private static final String GRAY_STROKE = "0 G ";
    private AppearanceStream appearance;

    public PushButton(buildHelpIcon page, PushButtonElement buttonElement) {
        super(page, buttonElement);
    }

    private static void drawCross(PdfWriter writer, RectangleF2 rect) {
        writer.write(GRAY_STROKE);

        writer.writeNumber(rect.getLeft());
        writer.writeSpace();
        writer.writeNumber(rect.getTop());
        writer.write(MOVE_OP);

        writer.writeNumber(rect.getRight());
        writer.writeSpace();
        writer.writeNumber(rect.getBottom());
        writer.write(LINE_OP);

        writer.writeNumber(rect.getLeft());
        writer.writeSpace();
        writer.writeNumber(rect.getBottom());
        writer.write(MOVE_OP);

        writer.writeNumber(rect.getRight());
        writer.writeSpace();
        writer.writeNumber(rect.getTop());
        writer.write(LINE_OP);
    }

    @Override
    protected int getFieldType() {
        return com.belvovio.parser.internal.c.a.p.internal.forms.FieldType.BUTTON;
    }

    @Override
    protected void writeAttributes(buildParagraphIcon writer) {
        // 0x10000 is 65536, or 1 << 16. The base getFlags returns 0 here, so the base writeTo
        // writes no /Ff of its own and this entry is the only one.
        writer.writeIntEntry("/Ff", 0x10000);
    }

    @Override
    protected void writeAppearance(buildParagraphIcon writer) {

    }

    private void createAppearance() {
        this.appearance = new AppearanceStream(document);
        // The box starts at the origin with the field's width and height, so it lies in the
        // stream's own coordinate space rather than page space.
        appearance.setBBox(new RectangleF2(0, 0, this.getBounds().getWidth(), this.getBounds().getHeight()));
        appearance.setStream(new MemoryStream2());
        drawBorderedBox(new PdfWriter(appearance.getStream()), appearance.getBBox().copy());
    }
}
