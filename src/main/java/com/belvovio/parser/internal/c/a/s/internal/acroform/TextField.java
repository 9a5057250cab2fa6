/*
 * Builds a text field widget from a text element and renders its display text into one appearance
 * stream, one text line per line of output. A rich-text element emits /RV and /DS and reports the
 * display text as its value; a plain element emits /DA and /DV and reports the element's text. The
 * appearance is built in the constructor after every field has been read, and writeAppearance
 * writes it after the widget.
 */
package com.belvovio.parser.internal.c.a.s.internal.acroform;

import com.belvovio.parser.internal.c.a.s.internal.comparison.ListHelper;
import com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2;
import com.belvovio.parser.internal.c.a.s.internal.fonts.FontResource;
import com.belvovio.parser.internal.imaging.io.MemoryStream2;
import com.belvovio.parser.internal.c.a.s.internal.layout.TextElement;
import com.belvovio.parser.internal.pdf.content.PdfDictionaryWriter;
import com.belvovio.parser.internal.pdf.content.PdfTokenWriter;
import com.belvovio.parser.internal.pdf.content.TaggedPage;
import com.belvovio.parser.internal.c.a.s.internal.styles.ArgbColor;
import com.belvovio.parser.internal.c.a.s.internal.styles.ChartSeries;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

public class TextField extends WidgetAnnotation2 {
    private final boolean richText;
    private final String defaultValue;
    private final ChartSeries font;
    private final ArgbColor color;
    private final int maxLength;
    private AppearanceStream appearance;
    /**
     * Splitting on both characters handles LF, CR and CR LF breaks, and the drawing loop skips any
     * empty pieces.
     */
    private static final char[] lineSeparators = new char[]{'\n', '\r'};
    private final String multilineValue;

    public TextField(TaggedPage tp, TextElement tf) {
        super(tp, tf);
        this.richText = tf.isWrapped();
        this.defaultValue = tf.getText();
        this.font = tf.getFont();
        this.color = tf.getFontStyle();
        this.maxLength = tf.getLevel();
        this.multilineValue = tf.getDisplayText();
        this.initAppearance();
    }

    @Override
    protected int getFieldType() {
        // Type 1 is turned into a PDF field type name by PdfNames.getFieldTypeName.
        return 1;
    }

    /**
     * Sets bit 25 when rich text is on, so 1 << 25 gives 0x2000000, which is then ORed with the
     * base flags.
     */
    @Override
    protected int getFieldFlags() {
        // rich text flag
        return 0 | (this.richText ? 1 : 0) << 25 | super.getFieldFlags();
    }

    @Override
    protected void writeAttributes(PdfDictionaryWriter pdfDictionaryWriter) {
        // Zero means the field gets no /MaxLen entry.
        if (this.maxLength != 0) {
            pdfDictionaryWriter.writeNameInt("/MaxLen", this.maxLength);
        }
        // Rich text writes /RV and /DS only when the default value is non-empty. Plain text always
        // writes /DA and writes /DV only when the value is non-empty.
        if (this.richText) {
            if (this.defaultValue.length() != 0) {
                pdfDictionaryWriter.writeNameHexString("/RV", this.defaultValue);
                pdfDictionaryWriter.writeNameHexString("/DS", "font: 12pt Arial");
            }
        } else {
            pdfDictionaryWriter.writeNameText("/DA", this.buildDefaultAppearance(this.font, this.color), false);
            if (this.defaultValue.length() != 0) {
                pdfDictionaryWriter.writeNameHexString("/DV", this.defaultValue);
            }
        }
        // /V is written in both cases and takes its value from getValue.
        pdfDictionaryWriter.writeNameHexString("/V", this.getValue());
        pdfDictionaryWriter.writeString("/AP");
        pdfDictionaryWriter.beginDictionary();
        pdfDictionaryWriter.writeLine("/N");
        pdfDictionaryWriter.writeString(this.appearance.getReference());
        pdfDictionaryWriter.endDictionary();
    }

    @Override
    protected void writeAppearance(PdfDictionaryWriter pdfDictionaryWriter) {
        this.appearance.write(pdfDictionaryWriter);
    }

    private void initAppearance() {
        this.appearance = new AppearanceStream(this.context);
        this.appearance.setBBox(new RectangleF2(0.0F, 0.0F, this.getBounds().getRight(), this.getBounds().getBottom()));
        this.appearance.setContent(this.buildAppearanceStream());
    }

    private MemoryStream2 buildAppearanceStream() {
        MemoryStream2 memoryStream2 = new MemoryStream2();
        PdfTokenWriter pdfTokenWriter = new PdfTokenWriter(memoryStream2);
        beginMarkedContent(pdfTokenWriter);
        setFillColor(pdfTokenWriter, this.color);
        FontResource fontResource = this.setFont(pdfTokenWriter, this.font);
        // Text starts at the bottom edge minus the font size minus 1, with the x offset of 2 set
        // by setTextMatrix.
        setTextMatrix(pdfTokenWriter, this.getBounds().getBottom() - this.font.getSize() - 1.0F);
        // f is the y offset of the current line and drops by the font size on each step; lastF
        // holds the offset of the last drawn line so that Td gets a relative move.
        float f = 0.0F;
        float lastF = 0.0F;
        String[] stringArray = StringHelper.split(this.multilineValue, lineSeparators);
        // The loop ends after the last line or once f exceeds the bottom edge. f still steps down
        // for skipped empty lines, so each blank line leaves a gap.
        for (int i = 0; i < stringArray.length && !(f > this.getBounds().getBottom()); f -= this.font.getSize(), ++i) {
            if (!ListHelper.isNotEmpty(stringArray[i])) continue;
            // With size 12, the lines "a", "" and "b" are drawn at offsets 0 and -24, so the
            // second Td moves by -24.
            setTextPosition(pdfTokenWriter, 0.0f, f - lastF);
            lastF = f;
            drawText(pdfTokenWriter, stringArray[i], fontResource);
        }
        endMarkedContent(pdfTokenWriter);
        return memoryStream2;
    }

    /**
     * Rich text reports the display text and plain text reports the element's text.
     */
    public final String getValue() {
        return this.richText ? this.multilineValue : this.defaultValue;
    }
}
