/*
 * Turns a table shape into a choice field that lists the table's labels as options and shows one
 * of them. The constructor reads the options, font and selected index, widens the bounds, and only
 * then builds the single appearance stream, so that stream uses the enlarged size. At write time
 * the field dictionary lists every option in /Opt, names the selected one in /V, sets the default
 * appearance through the shared form fonts and points /N at the stream.
 */
package com.belvovio.parser.internal.c.a.n.internal.acroform;

import com.belvovio.parser.internal.vendor.engine.pdf.internal.drawing.Color2;
import com.belvovio.parser.internal.vendor.engine.pdf.internal.drawing.Font2;
import com.belvovio.parser.internal.c.a.n.internal.content.TableShape;
import com.belvovio.parser.internal.vendor.engine.pdf.internal.streams.MemoryStream2;
import com.belvovio.parser.internal.vendor.engine.pdf.internal.fonts.FontResource;
import com.belvovio.parser.internal.c.a.n.internal.graphics2.Rectangle3;
import com.belvovio.parser.internal.vendor.engine.pdf.system.collections.Generic.List;
import com.belvovio.parser.internal.pdf.writer.PageWriter;
import com.belvovio.parser.internal.pdf.writer.PdfContentWriter;
import com.belvovio.parser.internal.pdf.writer.PdfWriter;

class ListBoxWidget extends WidgetAnnotation2 {
    private final int selectedIndex;
    private final List<String> options;
    private final Font2 font;
    private final Color2 textColor;

    private FormXObject appearance;

    private static final byte LIST_FLAGS = 0x11;
    private static final int PADDING = 10;

    private static final int LIST_BOX_FIELD_TYPE = 2;

    public ListBoxWidget(PageWriter page, TableShape table) {
        super(page, table);
        textColor = Color2.DEFAULT_FOREGROUND;
        // The table's count is used as the index into options, both for /V and for the text drawn,
        // so it must be below the number of labels.
        selectedIndex = table.getCount();
        options = table.getLabels();
        font = table.getFont();
        fitBounds();
        buildAppearance();
    }

    @Override
    protected int getFieldType() {
        return LIST_BOX_FIELD_TYPE;
    }

    @Override
    protected int getVisibilityFlags() {
        // Bit 17 (value 131072) is the Combo flag of a choice field; it is ORed with whatever the
        // base class sets.
        int comboFlag = 1 << 17;
        return comboFlag | super.getVisibilityFlags();
    }

    @Override
    protected void writeFieldDictionary(PdfWriter writer) {

        /* An array of options available to the user */
        writer.write("/Opt [");
        // Each option is written as a string followed by a space inside the brackets.
        for (int i = 0; i < options.size(); i++) {
            writer.writeString(options.get_Item(i));
            writer.writeSpace();
        }
        writer.write("]");

        /* The current value of the field */
        writer.writeStringEntry("/V", options.get_Item(selectedIndex));

        /*
         * This entry shall be required in all field, annotation, or
         * annotation widget dictionaries that contain variable text,
         * and optional in all other cases where it is used
         * ("/Helv 12 Tf 0 g") for example
         */
        writer.writeLiteralEntry(DEFAULT_APPEARANCE_KEY, buildDefaultAppearance(font, textColor), false);

        /*
         * Dictionary - The annotation’s appearance dictionary and
         * appearance streams.
         */
        writer.write(APPEARANCE_KEY);
        writer.beginDictionary();

        /*
         * Appearance stream - dictionary:
         * A grouping of named entries that shall be individually selectable,
         * depending on the annotation’s current value or state.
         */
        writer.writeToken(NORMAL_APPEARANCE_KEY);

        /* A reference to an appearance stream object. */
        writer.write(appearance.getReference());

        writer.endDictionary();
    }

    @Override
    protected void writeAppearance(PdfWriter writer) {
        appearance.writeTo(writer);
    }

    /**
     * Adds 10 to the width and 2 to the height, then clamps each to the page media size. A 100 by
     * 20 shape on a page 90 wide becomes 90 by 22, and the position is kept.
     */
    private void fitBounds() {
        float width = getBounds().getWidth() + PADDING;
        float height = getBounds().getHeight() + 2;
        if (height > page.getMediaHeight()) {
            height = page.getMediaHeight();
        }
        if (width > page.getMediaWidth()) {
            width = page.getMediaWidth();
        }

        Rectangle3 bounds = Rectangle3.create(getBounds().getX(), getBounds().getY(), width, height);
        copyBoundsTo(bounds.copy());
    }

    private void buildAppearance() {
        appearance = new FormXObject(ownsOutput);
        appearance.copyBoundsTo(new Rectangle3(0, 0, this.getBounds().getRectWidth(), this.getBounds().getRectHeight()));
        appearance.setContents(buildAppearanceStream());
    }

    private MemoryStream2 buildAppearanceStream() {
        MemoryStream2 buffer = new MemoryStream2();
        PdfContentWriter writer = new PdfContentWriter(buffer);

        // The stream draws the border first, then one text object that holds only the selected
        // option.
        writeBorder(writer, appearance.getBounds().copy());
        beginMarkedContent(writer);
        writeFillColor(writer, textColor);
        FontResource fontResource = writeFont(writer, font);
        // Places the baseline one unit plus the font size below the top; with a height of 22 and a
        // 12-point font the text matrix y is 9.
        writeTextMatrix(writer, this.getBounds().getRectHeight() - font.getSize() - 1);
        writeTextPosition(writer, 0, 0);
        writeText(writer, options.get_Item(selectedIndex), fontResource);
        endMarkedContent(writer);

        return buffer;
    }

}
