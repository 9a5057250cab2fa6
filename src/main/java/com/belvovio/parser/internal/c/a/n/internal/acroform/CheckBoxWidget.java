/*
 * Builds a check box widget from a circle shape, checked when the circle is filled. Two appearance
 * streams are prepared at construction: an off state with only a bordered box, and an on state
 * with the same box plus a cross. The field dictionary maps /Off and /On to these streams and
 * selects one through /AS. writeAppearance emits both stream objects after the widget.
 */
package com.belvovio.parser.internal.c.a.n.internal.acroform;

import com.belvovio.parser.internal.vendor.engine.pdf.internal.streams.MemoryStream2;
import com.belvovio.parser.internal.c.a.n.internal.content.Circle2;
import com.belvovio.parser.internal.c.a.n.internal.graphics2.Rectangle3;
import com.belvovio.parser.internal.pdf.writer.PageWriter;
import com.belvovio.parser.internal.pdf.writer.PdfContentWriter;
import com.belvovio.parser.internal.pdf.writer.PdfWriter;

public class CheckBoxWidget extends WidgetAnnotation2 {

    /**
     * Comes from the circle's fill state and decides the /AS entry and whether /DV is written.
     */
    private boolean checked;

    private FormXObject offAppearance;
    private FormXObject onAppearance;

    private static final boolean DEFAULT_CHECKED = false;
    private static final String ON_STATE = "/On";
    private static final String OFF_STATE = "/Off";
    private static final String STROKE_BLACK_OPERATOR = "0 G ";

    public CheckBoxWidget(PageWriter page, Circle2 circle) {
        super(page, circle);
        checked = DEFAULT_CHECKED;
        checked = circle.isFilled();
        buildAppearances();
    }

    @Override
    protected int getFieldType() {
        return 0;
    }

    @Override
    protected void writeFieldDictionary(PdfWriter writer) {
        // A default value of /On is written only for a checked box.
        if (checked) {
            writer.writeEntry(DEFAULT_VALUE_KEY, checked ? ON_STATE : OFF_STATE);
        }
        // Writes /AP << /N << /Off ref /On ref >> >> so that viewers can switch between the two
        // streams.
        writer.write(APPEARANCE_KEY);
        writer.beginDictionary();
        writer.write(NORMAL_APPEARANCE_KEY);
        writer.beginDictionary();
        writer.writeToken(OFF_STATE);
        writer.writeToken(offAppearance.getReference());
        writer.writeToken(ON_STATE);
        writer.writeToken(onAppearance.getReference());
        writer.endDictionary();
        writer.endDictionary();
        writer.writeEntry(APPEARANCE_STATE_KEY, checked ? ON_STATE : OFF_STATE);
    }

    @Override
    protected void writeAppearance(PdfWriter writer) {
        onAppearance.writeTo(writer);
        offAppearance.writeTo(writer);
    }

    private void buildAppearances() {
        // Appearance bounds start at the origin with the widget's size, because form coordinates
        // are relative to the form's own box.
        Rectangle3 bounds = new Rectangle3(0, 0, getBounds().getRectWidth(), getBounds().getRectHeight());
        offAppearance = new FormXObject(ownsOutput);
        offAppearance.copyBoundsTo(bounds.copy());
        offAppearance.setContents(new MemoryStream2());
        writeBorder(new PdfContentWriter(offAppearance.getContents()), offAppearance.getBounds().copy());
        onAppearance = new FormXObject(ownsOutput);
        onAppearance.copyBoundsTo(bounds.copy());
        onAppearance.setContents(new MemoryStream2());
        PdfContentWriter writer = new PdfContentWriter(onAppearance.getContents());
        // The on stream draws the border first and the cross second, so the white inner fill does
        // not cover the cross.
        writeBorder(writer, bounds.copy());
        writeCross(writer, bounds.copy());
    }

    /**
     * Strokes two lines, one from (x, y) to (width, height) and one from (x, height) to (width,
     * y). With origin-based bounds of 20 by 20 this emits 0 0 m 20 20 l s and 0 20 m 20 0 l s,
     * which are the two diagonals.
     */
    private static void writeCross(PdfContentWriter writer, Rectangle3 bounds) {

        /* Set stroke color */
        writer.write(STROKE_BLACK_OPERATOR);

        /* Draw the cross */
        writer.writeNumber(bounds.getX());
        writer.writeSpace();
        writer.writeNumber(bounds.getY());
        writer.write(MOVE_TO_OPERATOR);
        writer.writeNumber(bounds.getWidth());
        writer.writeSpace();
        writer.writeNumber(bounds.getHeight());
        writer.write(LINE_STROKE_OPERATOR);
        writer.writeNumber(bounds.getX());
        writer.writeSpace();
        writer.writeNumber(bounds.getHeight());
        writer.write(MOVE_TO_OPERATOR);
        writer.writeNumber(bounds.getWidth());
        writer.writeSpace();
        writer.writeNumber(bounds.getY());
        writer.write(LINE_STROKE_OPERATOR);
    }

}
