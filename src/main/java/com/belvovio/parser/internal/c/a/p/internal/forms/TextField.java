/*
 * Builds a text-field widget from a text element's font, colour, maximum length, and plain and
 * rich values. The constructor builds one appearance stream from the plain value, split into lines
 * and drawn inside a /Tx marked-content block. writeAttributes writes either rich-text entries or
 * a /DA default appearance, then /V and a /N reference to that stream, which writeAppearance emits
 * after the widget.
 */
package com.belvovio.parser.internal.c.a.p.internal.forms;

import com.belvovio.parser.internal.c.a.p.internal.xml.FontNameChecker;
import com.belvovio.parser.internal.c.a.p.internal.geometry.TextFieldElement;
import com.belvovio.parser.internal.c.a.p.internal.epub.buildHelpIcon;
import com.belvovio.parser.internal.c.a.p.internal.epub.buildParagraphIcon;
import com.belvovio.parser.internal.c.a.p.internal.epub.PdfWriter;
import com.belvovio.parser.internal.c.a.p.internal.graphics.RectangleF2;
import com.belvovio.parser.internal.c.a.p.internal.fonts.byteWriter;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.MemoryStream2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;
import com.belvovio.parser.internal.drawing4.Color2;
import com.belvovio.parser.internal.drawing4.Font2;

public class TextField extends FormField {
    private final Font2 font;
    private final Color2 color;
    private final int maxLength;
    private final String plainValue;

    private static final int NO_FLAGS = 0;
    private static final byte FONT_SIZE = 12;
    private static final byte RICH_TEXT_FLAG_BIT = 25;
    private static final char[] LINE_SEPARATORS = new char[] {'\n', '\r'};

    private final String richValue;
    private final boolean richText;
    private AppearanceStream appearance;

    public TextField(buildHelpIcon page, TextFieldElement textElement) {
        super(page, textElement);
        richText   = textElement.isRichText();
        richValue  = textElement.getRichValue();
        font       = textElement.getFont();
        color      = textElement.getColor();
        maxLength  = textElement.getMaxLength();
        plainValue = textElement.getPlainValue();
        // Must run after the fields above are set, because the content reads the font, colour and
        // plain value, along with the bounds from the base constructor.
        createAppearance();
    }

    @Override
    protected int getFieldType() {
        return com.belvovio.parser.internal.c.a.p.internal.forms.FieldType.TEXT;
    }

    /**
     * Rich text gives 1 << 25 = 33554432 and plain text gives 0, since the base returns 0.
     */
    @Override
    protected int getFlags() {
        // Bit 25 (value 1 << 25) marks the field as rich text; the inherited flags are ORed in.
        return NO_FLAGS |
            (this.richText ? 1 : 0) << RICH_TEXT_FLAG_BIT |
        super.getFlags();
    }

    @Override
    protected void writeAttributes(buildParagraphIcon writer) {
        // A max length of 0 writes no /MaxLen entry.
        if (this.maxLength != 0)
            writer.writeIntEntry("/MaxLen", this.maxLength);

        // Rich-text fields get /RV and /DS only when the rich value is non-empty, and never /DA.
        // Plain fields always get /DA, and get /DV only when the rich value is non-empty.
        if (this.richText) {
            if (this.richValue.length() != 0) {
                writer.writeTextEntry("/RV", this.richValue);
                writer.writeTextEntry("/DS", "font: 12pt Arial");
            }
        } else {
            writer.writeStringEntry("/DA", this.buildFontOperator(this.font, this.color), false);
            if (this.richValue.length() != 0)
                writer.writeTextEntry("/DV", this.richValue);
        }

        // getValue returns plainValue when the field is rich text and richValue otherwise.
        writer.writeTextEntry("/V", this.getValue());

        writer.write("/AP");
        writer.beginDictionary();
        writer.writeToken("/N");
        writer.write(this.appearance.getReference());
        writer.endDictionary();
    }

    @Override
    protected void writeAppearance(buildParagraphIcon writer) {
        this.appearance.writeTo(writer);
    }

    private void createAppearance() {
        this.appearance = new AppearanceStream(this.document);
        this.appearance.setBBox(new RectangleF2(0, 0, this.getBounds().getWidth(), this.getBounds().getHeight()));
        this.appearance.setStream(this.buildAppearanceContent());
    }

    private MemoryStream2 buildAppearanceContent() {
        MemoryStream2 contentStream = new MemoryStream2();
        final PdfWriter contentWriter = new PdfWriter(contentStream);

        beginTextField(contentWriter);
        setFillColor(contentWriter, this.color);
        byteWriter _font = writeFontSetting(contentWriter, this.font);
        // The first baseline sits one unit below a full font height from the top; height 20 and
        // size 12 give y = 7.
        setTextMatrix(contentWriter, this.getBounds().getHeight() - this.font.getSize() - 1);

        // Lines are split on either newline character.
        String[] lines = StringHelper.split(this.plainValue, LINE_SEPARATORS);
        float posY = 0;
        // posY goes 0, -size, -2*size and so on, one step per line, and each value is passed to Td
        // as a relative move. A line rejected by FontNameChecker.isValid is not drawn but still
        // uses up a step.
        for (int i = 0; i < lines.length && !(posY > this.getBounds().getHeight()); posY -= this.font.getSize(), i++) {
            if (FontNameChecker.isValid(lines[i])) {
                moveTextPosition(contentWriter, 0, posY);
                showText(contentWriter, lines[i], _font);
            }
        }

        endTextField(contentWriter);
        return contentStream;
    }

    public String getValue() {
        return this.richText ? this.plainValue : this.richValue;
    }
}
