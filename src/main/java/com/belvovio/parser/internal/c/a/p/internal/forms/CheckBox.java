/*
 * Builds a check-box widget with two appearance streams: an empty bordered box for the off state,
 * and the same box with a diagonal cross for the on state. The constructor reads the selected flag
 * and draws both streams from the bounds the base constructor already computed. writeAttributes
 * links them under /AP /N by state name and picks the current one with /AS. writeAppearance then
 * writes both stream objects after the widget dictionary.
 */
package com.belvovio.parser.internal.c.a.p.internal.forms;

import com.belvovio.parser.internal.c.a.p.internal.geometry.LabelElement;
import com.belvovio.parser.internal.c.a.p.internal.epub.buildHelpIcon;
import com.belvovio.parser.internal.c.a.p.internal.epub.buildParagraphIcon;
import com.belvovio.parser.internal.c.a.p.internal.epub.PdfWriter;
import com.belvovio.parser.internal.c.a.p.internal.graphics.RectangleF2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.MemoryStream2;

public class CheckBox extends FormField {
    private static final boolean DEFAULT_CHECKED = false;
    private static final String ON_STATE_NAME = "/On";
    private static final String OFF_STATE_NAME = "/Off";
    private static final String GRAY_STROKE = "0 G ";

    private AppearanceStream onAppearance;
    private AppearanceStream offAppearance;

    private boolean checked = DEFAULT_CHECKED;

    public CheckBox(buildHelpIcon page, LabelElement buttonElement) {
        super(page, buttonElement);
        this.checked = buttonElement.isSelected();
        createAppearances();
    }

    /**
     * Strokes the rectangle's two diagonals in black: each "x y m x y l s" moves to one corner,
     * draws a line to the opposite corner, then closes and strokes.
     */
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
        // /DV is written only when checked, so here it is always /On.
        if (this.checked) {
            writer.writeEntry(DV_KEY, this.checked ? ON_STATE_NAME : OFF_STATE_NAME);
        }

        writer.write(AP_KEY);
        writer.beginDictionary();
        writer.write(N_KEY);
        writer.beginDictionary();
        writer.writeToken(OFF_STATE_NAME);
        writer.writeToken(this.offAppearance.getReference());
        writer.writeToken(ON_STATE_NAME);
        writer.writeToken(this.onAppearance.getReference());
        writer.endDictionary();
        writer.endDictionary();

        // Selects the normal appearance to show, /On when checked and otherwise /Off, matching the
        // keys in the /N dictionary above.
        writer.writeEntry(AS_KEY, this.checked ? ON_STATE_NAME : OFF_STATE_NAME);
    }

    @Override
    protected void writeAppearance(buildParagraphIcon writer) {
        onAppearance.writeTo(writer);
        offAppearance.writeTo(writer);
    }

    private void createAppearances() {
        // Both boxes start at the origin with the field's width and height, so they are drawn in
        // the stream's own space rather than page space; a 15 by 15 field gives a box from 0,0 to
        // 15,15.
        RectangleF2 bounds = new RectangleF2(0, 0, this.getBounds().getWidth(), this.getBounds().getHeight());

        this.offAppearance = new AppearanceStream(this.document);
        this.offAppearance.setBBox(bounds.copy());
        offAppearance.setStream(new MemoryStream2());
        CheckBox.drawBorderedBox(new PdfWriter(offAppearance.getStream()), offAppearance.getBBox().copy());

        this.onAppearance = new AppearanceStream(this.document);
        this.onAppearance.setBBox(bounds.copy());
        onAppearance.setStream(new MemoryStream2());
        // The on state draws the box and then the cross into one stream, so the cross is painted
        // over the white inner fill.
        PdfWriter writer = new PdfWriter(onAppearance.getStream());
        CheckBox.drawBorderedBox(writer, bounds.copy());
        CheckBox.drawCross(writer, bounds.copy());
    }
}
