/*
 * Builds a combo box widget from a list element, which supplies the options, the position of the
 * entry shown and the font. The constructor first widens the bounds and then renders one
 * appearance stream that draws that option on a framed background. The order matters because the
 * stream's box is taken from the bounds. writeAttributes emits /Opt, /V, /DA and an /AP reference,
 * and writeAppearance writes the stream after the widget.
 */
package com.belvovio.parser.internal.c.a.s.internal.acroform;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2;
import com.belvovio.parser.internal.c.a.s.internal.fonts.FontResource;
import com.belvovio.parser.internal.imaging.io.MemoryStream2;
import com.belvovio.parser.internal.c.a.s.internal.layout.ListElement2;
import com.belvovio.parser.internal.pdf.content.PdfDictionaryWriter;
import com.belvovio.parser.internal.pdf.content.PdfTokenWriter;
import com.belvovio.parser.internal.pdf.content.TaggedPage;
import com.belvovio.parser.internal.c.a.s.internal.styles.ArgbColor;
import com.belvovio.parser.internal.c.a.s.internal.styles.ChartSeries;

public class ChoiceField2 extends WidgetAnnotation2 {
    private final int selectedIndex;
    private final List<String> options;
    /**
     * The same text color constant is used by every instance, for both /DA and the appearance
     * stream.
     */
    private final ArgbColor color = ArgbColor.ctor;
    private final ChartSeries font;
    private AppearanceStream appearance;

    public ChoiceField2(TaggedPage tp, ListElement2 listElement2) {
        super(tp, listElement2);
        // Used as an index into options, both for /V and for the text drawn in the appearance.
        this.selectedIndex = listElement2.getCount();
        this.options = listElement2.getItems();
        this.font = listElement2.getFont();
        this.sizeBounds();
        this.initAppearance();
    }

    @Override
    protected int getFieldType() {
        // Type 2 is turned into a PDF field type name by PdfNames.getFieldTypeName.
        return 2;
    }

    /**
     * ORs the combo bit onto the base flags, so hasFlags is true and /Ff is written for this
     * field.
     */
    @Override
    protected int getFieldFlags() {
        // combo box flag
        return 0x20000 | super.getFieldFlags();
    }

    @Override
    protected void writeAttributes(PdfDictionaryWriter writer) {
        // Each option is written as a hex string followed by a space inside the /Opt array.
        writer.writeString("/Opt [");
        for (int i = 0; i < this.options.size(); ++i) {
            writer.writeHexString(this.options.get_Item(i));
            writer.writeSpace();
        }
        writer.writeString("]");
        writer.writeNameHexString("/V", this.options.get_Item(this.selectedIndex));
        writer.writeNameText("/DA", this.buildDefaultAppearance(this.font, this.color), false);
        writer.writeString("/AP");
        writer.beginDictionary();
        writer.writeLine("/N");
        writer.writeString(this.appearance.getReference());
        writer.endDictionary();
    }

    @Override
    protected void writeAppearance(PdfDictionaryWriter writer) {
        this.appearance.write(writer);
    }

    /**
     * Adds 10 to the width and 2 to the height, and caps each at the page size. A 100 by 14 list
     * on a 595 by 842 page becomes 110 by 16 at the same origin.
     */
    private void sizeBounds() {
        float f = this.getBounds().getWidth() + 10.0F;
        float f2 = this.getBounds().getHeight() + 2.0F;
        if (f2 > this.page.getHeight()) {
            f2 = this.page.getHeight();
        }
        if (f > this.page.getWidth()) {
            f = this.page.getWidth();
        }
        this.transformBounds(RectangleF2.create(this.getBounds().getX(), this.getBounds().getY(), f, f2).copy());
    }

    private void initAppearance() {
        this.appearance = new AppearanceStream(this.context);
        // The box spans from the origin to the widget's right and bottom edges, after sizeBounds
        // has widened them.
        this.appearance.setBBox(new RectangleF2(0.0F, 0.0F, this.getBounds().getRight(), this.getBounds().getBottom()));
        this.appearance.setContent(this.buildAppearanceStream());
    }

    private MemoryStream2 buildAppearanceStream() {
        MemoryStream2 memoryStream2 = new MemoryStream2();
        PdfTokenWriter pdfTokenWriter = new PdfTokenWriter(memoryStream2);
        // The background uses the box set in initAppearance, so appearance must already be
        // assigned when this runs.
        ChoiceField2.drawBackground(pdfTokenWriter, this.appearance.getBBox().copy());
        ChoiceField2.beginMarkedContent(pdfTokenWriter);
        ChoiceField2.setFillColor(pdfTokenWriter, this.color);
        FontResource fontResource = this.setFont(pdfTokenWriter, this.font);
        // The text matrix y is the bottom edge minus the font size minus 1; a bottom of 40 with
        // size 12 gives 27.
        ChoiceField2.setTextMatrix(pdfTokenWriter, this.getBounds().getBottom() - this.font.getSize() - 1.0F);
        ChoiceField2.setTextPosition(pdfTokenWriter, 0.0F, 0.0F);
        ChoiceField2.drawText(pdfTokenWriter, this.options.get_Item(this.selectedIndex), fontResource);
        ChoiceField2.endMarkedContent(pdfTokenWriter);
        return memoryStream2;
    }
}
