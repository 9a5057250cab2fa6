package com.belvovio.parser.internal.c.a.n.internal.acroform;

import com.belvovio.parser.internal.vendor.engine.pdf.internal.drawing.Color2;
import com.belvovio.parser.internal.vendor.engine.pdf.internal.drawing.Font2;
import com.belvovio.parser.internal.vendor.engine.pdf.internal.fonts.FontResource;
import com.belvovio.parser.internal.vendor.engine.pdf.internal.streams.MemoryStream2;
import com.belvovio.parser.internal.vendor.engine.pdf.internal.content.TextShape;
import com.belvovio.parser.internal.foundation.StreamUtils;
import com.belvovio.parser.internal.c.a.n.internal.graphics2.Rectangle3;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.StringHelper;
import com.belvovio.parser.internal.pdf.writer.PageWriter;
import com.belvovio.parser.internal.pdf.writer.PdfContentWriter;
import com.belvovio.parser.internal.pdf.writer.PdfWriter;

/**
 * Text field whose appearance draws each line of the text, top-down, until the box height is
 * reached.
 */
class TextFieldWidget extends WidgetAnnotation2 {
    private final boolean multiline;
    private final String value;
    private final Font2 font;
    private final Color2 textColor;
    private final int maxLength;
    private final String richText;

    private FormXObject appearance;

    private static final int NO_FLAGS = 0;
    private static final byte DEFAULT_FONT_SIZE = 12;
    /**
     * Bit 26 of /Ff (1 << 25) is the Multiline flag for text fields.
     */
    private static final byte MULTILINE_BIT = 25;
    private static final char[] LINE_BREAKS = new char[] { '\n', '\r' };

    public TextFieldWidget(PageWriter page, TextShape shape) {
        super(page, shape);
        multiline = shape.isMultiline();
        value = shape.getValue();
        font = shape.getFont();
        textColor = shape.getTextColor();
        maxLength = shape.getMaxLength();
        richText = shape.getText();
        buildAppearance();
    }

    @Override
    protected int getFieldType() {
        return 1;
    }

    @Override
    protected int getVisibilityFlags() {

        /* Use built-in multiline mode of text field */
        int multilineFlag = (multiline ? 1 : 0) << MULTILINE_BIT;

        return multilineFlag | super.getVisibilityFlags();
    }

    @Override
    protected void writeFieldDictionary(PdfWriter writer) {

        /* Maximum length of the field's text */
        if (maxLength != NO_FLAGS) {
            writer.writeIntEntry("/MaxLen", maxLength);
        }

        // Multiline fields carry the value as rich text with a fixed default style and no /DA.
        // Single-line fields get /DA and /DV instead.
        if (multiline) {
            if (value.length() != NO_FLAGS) {

                /* Rich text value */
                writer.writeStringEntry("/RV", value);

                /* Default style string */
                writer.writeStringEntry("/DS", "font: 12pt Arial");
            }
        } else {

            /*
             * This entry shall be required in all field, annotation, or
             * annotation widget dictionaries that contain variable text,
             * and optional in all other cases where it is used
             * ("/Helv 12 Tf 0 g") for example.
             */
            writer.writeLiteralEntry(DEFAULT_APPEARANCE_KEY, buildDefaultAppearance(font, textColor), false);

            /* If the contents is set,then describe default value */
            if (value.length() != NO_FLAGS) {
                writer.writeStringEntry(DEFAULT_VALUE_KEY, value);
            }
        }

        /* Current value of the field */
        writer.writeStringEntry("/V", getCurrentValue());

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

    private void buildAppearance() {
        appearance = new FormXObject(ownsOutput);
        appearance.copyBoundsTo(new Rectangle3(0, 0, this.getBounds().getRectWidth(), this.getBounds().getRectHeight()));
        appearance.setContents(buildAppearanceStream());
    }

    private MemoryStream2 buildAppearanceStream() {
        MemoryStream2 buffer = new MemoryStream2();
        PdfContentWriter writer = new PdfContentWriter(buffer);

        beginMarkedContent(writer);
        writeFillColor(writer, textColor);
        FontResource fontResource = writeFont(writer, font);
        writeTextMatrix(writer, this.getBounds().getRectHeight() - font.getSize() - 1);
        float xPos = 0;
        float yPos = 0;
        float lastYPos = 0;

        // Splits on both \n and \r, so "\r\n" may produce an empty line between the two parts.
        // Empty lines are skipped when drawing but still advance the line position.
        String[] textLines = StringHelper.split(richText, LINE_BREAKS);

        for (int i = 0; i < textLines.length; i++) {
            // yPos only decreases from 0, so this check does not stop drawing at the bottom of the
            // box.
            if (yPos > this.getBounds().getRectHeight()) {
                break;
            }
            if (StreamUtils.hasText(textLines[i])) {
                writeTextPosition(writer, xPos, yPos - lastYPos);
                lastYPos = yPos;
                writeText(writer, textLines[i], fontResource);
            }
            // Td offsets are relative to the previous line start, so a constant step of one font
            // size per line moves downward.
            yPos -= font.getSize();
        }

        endMarkedContent(writer);

        return buffer;
    }

    public String getCurrentValue() {
        return multiline ? richText : value;
    }

}
