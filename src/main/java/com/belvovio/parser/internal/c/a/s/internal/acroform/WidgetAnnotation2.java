/*
 * Base for the form widgets: it copies a shape's name, origin, visibility and bounds, and writes
 * the widget annotation dictionary that all fields share. write emits the shared entries and calls
 * the subclass hooks getFieldType, getFieldFlags and writeAttributes inside the dictionary, then
 * writeAppearance once the object is closed. The protected helpers write content-stream operators
 * that subclasses chain together to draw a background, open a text block, set color, font and
 * position, and show text. setFont and buildDefaultAppearance register fonts with the context's
 * AcroForm so that their names appear in its resources.
 */
package com.belvovio.parser.internal.c.a.s.internal.acroform;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2;
import com.belvovio.parser.internal.c.a.s.internal.pdffonts.CidType0Font;
import com.belvovio.parser.internal.c.a.s.internal.fonts.FontResource;
import com.belvovio.parser.internal.c.a.s.internal.fonts.SimpleFont;
import com.belvovio.parser.internal.c.a.s.internal.layout.NamedShape;
import com.belvovio.parser.internal.pdf.content.PdfDictionaryWriter;
import com.belvovio.parser.internal.pdf.content.PdfNames;
import com.belvovio.parser.internal.pdf.content.PdfObject;
import com.belvovio.parser.internal.pdf.content.PdfTokenWriter;
import com.belvovio.parser.internal.pdf.content.TaggedPage;
import com.belvovio.parser.internal.c.a.s.internal.styles.ArgbColor;
import com.belvovio.parser.internal.c.a.s.internal.styles.ChartSeries;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

public abstract class WidgetAnnotation2 extends PdfObject {
    private final String fieldName;
    private final PointF2 state = PointF2.EMPTY.copy();
    protected final TaggedPage page;
    private int flags;
    private boolean visible = true;
    /**
     * The widget's own copy of the shape's bounds; transformBounds replaces it only by copying
     * into it.
     */
    private RectangleF2 bounds = RectangleF2.EMPTY.copy();

    protected WidgetAnnotation2(TaggedPage tp, NamedShape namedShape) {
        super(tp.getContext());
        // Joins the shape name and this object's number with an underscore; shape "email" with
        // object 17 gives "email_17". AcroForm uses this as the unique key.
        this.fieldName = StringHelper.format("{0}_{1}", new Object[]{namedShape.getName(), this.getObjectNumber()});
        namedShape.getOrigin().copyTo(this.state);
        this.visible = namedShape.isVisible();
        namedShape.getBounds().copyTo(this.bounds);
        this.page = tp;
    }

    @Override
    public void write(PdfDictionaryWriter pdfDictionaryWriter) {
        // The encryptor is set before any part of this object is written.
        pdfDictionaryWriter.setEncryptor(this.createEncryptor());
        pdfDictionaryWriter.writeObject(this);
        pdfDictionaryWriter.beginDictionary();
        pdfDictionaryWriter.writeNameValue("/Type", "/Annot");
        pdfDictionaryWriter.writeNameValue("/Subtype", "/Widget");
        pdfDictionaryWriter.writeNameValue("/P", this.page.getReference());
        pdfDictionaryWriter.writeNameValue("/FT", PdfNames.getFieldTypeName(this.getFieldType()));
        // An /F value of 4 is the annotation Print flag; a shape that is not visible gets 2, the
        // Hidden flag, instead.
        pdfDictionaryWriter.writeNameInt("/F", this.visible ? 4 : 2);
        // Rect takes the left edge, the page height minus the top, then the right and bottom as
        // given; bounds 50,100 to 150,120 on a page 842 high give [50 742 150 120].
        pdfDictionaryWriter.writeNameRectangle("/Rect", new RectangleF2(this.bounds.getLeft(), this.page.getHeight() - this.bounds.getTop(), this.bounds.getRight(), this.bounds.getBottom()).copy());
        // Subclass flags are ORed into the stored flags, and the bits stay set across later calls
        // to write.
        this.flags |= this.getFieldFlags();
        if (this.hasFlags()) {
            pdfDictionaryWriter.writeNameInt("/Ff", this.flags);
        }
        pdfDictionaryWriter.writeNameHexString("/T", this.fieldName);
        this.writeAttributes(pdfDictionaryWriter);
        pdfDictionaryWriter.endDictionary();
        pdfDictionaryWriter.endObject();
        // Appearance streams are written as separate objects after the widget is closed, because
        // writeAttributes only refers to them.
        this.writeAppearance(pdfDictionaryWriter);
    }

    protected abstract int getFieldType();

    protected int getFieldFlags() {
        // Visibility is written in the annotation /F entry, so no field flag is set here.
        return 0;
    }

    protected abstract void writeAttributes(PdfDictionaryWriter writer);

    protected abstract void writeAppearance(PdfDictionaryWriter writer);

    /**
     * Returns the /DA string in the form "color rg /Name size Tf "; a font named F1 of size 12
     * gives the colorToString text, then " rg /F1 12 Tf ". It also adds the font to the form's
     * resources.
     */
    protected final String buildDefaultAppearance(ChartSeries chartSeries, ArgbColor argbColor) {
        FontResource fontResource = this.context.getAcroForm().addFont(chartSeries);
        return StringHelper.format("{0} rg /{1} {2} Tf ", new Object[]{PdfTokenWriter.colorToString(argbColor), fontResource.getName(), PdfTokenWriter.floatToString(chartSeries.getSize())});
    }

    /**
     * Fills the whole box in black, then fills a white rectangle inset by 1 on each side, which
     * leaves a black frame 1 unit wide. A box of 0,0,20,10 gets a white interior of 1,1,18,8.
     */
    protected static void drawBackground(PdfTokenWriter pdfTokenWriter, RectangleF2 rectangleF2) {
        pdfTokenWriter.writeString("0 g ");
        pdfTokenWriter.writeFloat(rectangleF2.getX());
        pdfTokenWriter.writeSpace();
        pdfTokenWriter.writeFloat(rectangleF2.getY());
        pdfTokenWriter.writeSpace();
        pdfTokenWriter.writeFloat(rectangleF2.getWidth());
        pdfTokenWriter.writeSpace();
        pdfTokenWriter.writeFloat(rectangleF2.getHeight());
        pdfTokenWriter.writeString(" re f ");
        pdfTokenWriter.writeString("1 g ");
        pdfTokenWriter.writeFloat(rectangleF2.getX() + 1.0F);
        pdfTokenWriter.writeSpace();
        pdfTokenWriter.writeFloat(rectangleF2.getY() + 1.0F);
        pdfTokenWriter.writeSpace();
        pdfTokenWriter.writeFloat(rectangleF2.getWidth() - 2.0F);
        pdfTokenWriter.writeSpace();
        pdfTokenWriter.writeFloat(rectangleF2.getHeight() - 2.0F);
        pdfTokenWriter.writeString(" re f ");
    }

    /**
     * Opens a /Tx marked-content section, saves the graphics state and begins a text object.
     * endMarkedContent closes these in reverse order, so the two calls must always be paired.
     */
    protected static void beginMarkedContent(PdfTokenWriter pdfTokenWriter) {
        pdfTokenWriter.writeString(" /Tx BMC\r\n  q\r\n   BT\r\n    ");
    }

    protected static void endMarkedContent(PdfTokenWriter pdfTokenWriter) {
        pdfTokenWriter.writeString("\r\n   ET\r\n  Q\r\n EMC");
    }

    protected static void setFillColor(PdfTokenWriter pdfTokenWriter, ArgbColor argbColor) {
        pdfTokenWriter.writeString(PdfTokenWriter.colorToString(argbColor));
        pdfTokenWriter.writeString(" rg ");
    }

    /**
     * Writes "/Name size Tf" for the series' font, with the name taken from the resource the form
     * registers.
     */
    protected final FontResource setFont(PdfTokenWriter pdfTokenWriter, ChartSeries chartSeries) {
        pdfTokenWriter.writeString("/");
        FontResource fontResource = this.context.getAcroForm().addFont(chartSeries);
        pdfTokenWriter.writeString(fontResource.getName());
        pdfTokenWriter.writeSpace();
        pdfTokenWriter.writeFloat(chartSeries.getSize());
        pdfTokenWriter.writeString(" Tf ");
        return fontResource;
    }

    /**
     * Sets an unscaled text matrix with x at 2 and y at the given value.
     */
    protected static void setTextMatrix(PdfTokenWriter pdfTokenWriter, float f) {
        pdfTokenWriter.writeString("1 0 0 1 2 ");
        pdfTokenWriter.writeFloat(f);
        pdfTokenWriter.writeString(" Tm ");
    }

    /**
     * Td moves relative to the start of the current line, so callers pass offsets from the
     * previous position, not absolute ones.
     */
    protected static void setTextPosition(PdfTokenWriter pdfTokenWriter, float f, float f2) {
        pdfTokenWriter.writeSpace();
        pdfTokenWriter.writeFloat(f);
        pdfTokenWriter.writeSpace();
        pdfTokenWriter.writeFloat(f2);
        pdfTokenWriter.writeString(" Td ");
    }

    /**
     * CID fonts are written as a TJ array; any other resource must be a SimpleFont, or the cast
     * throws ClassCastException.
     */
    protected static void drawText(PdfTokenWriter pdfTokenWriter, String string, FontResource fontResource) {
        CidType0Font cidType0Font = ObjectCasts.castTo(fontResource, CidType0Font.class);
        if (cidType0Font != null) {
            WidgetAnnotation2.drawTextArray(pdfTokenWriter, string, cidType0Font);
        } else {
            WidgetAnnotation2.drawTextSimple(pdfTokenWriter, string, (SimpleFont)fontResource);
        }
    }

    /**
     * Wraps the text that the font writes in "[(" and ")]" followed by TJ, with each closing token
     * on its own line.
     */
    protected static void drawTextArray(PdfTokenWriter pdfTokenWriter, String string, CidType0Font cidType0Font) {
        pdfTokenWriter.writeString("[");
        pdfTokenWriter.writeString("(");
        cidType0Font.writeSimpleText(string, pdfTokenWriter, true);
        pdfTokenWriter.writeLine(")");
        pdfTokenWriter.writeLine("]");
        pdfTokenWriter.writeLine("TJ");
    }

    protected static void drawTextSimple(PdfTokenWriter pdfTokenWriter, String string, SimpleFont simpleFont) {
        pdfTokenWriter.writeString("(");
        // The text is recorded on the font, presumably so the glyphs used are known when the font
        // is written. Parentheses and backslashes are escaped so they stay part of the text.
        simpleFont.recordText(string);
        pdfTokenWriter.writeString(WidgetAnnotation2.escapeText(string));
        pdfTokenWriter.writeString(") Tj ");
    }

    /**
     * Backslashes are escaped first so the ones added for parentheses are not doubled; a(b)\
     * becomes a\(b\)\\.
     */
    private static String escapeText(String string) {
        return string.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)");
    }

    /**
     * /Ff is left out when no flag bit is set.
     */
    private boolean hasFlags() {
        return this.flags != 0;
    }

    public final String getName() {
        return this.fieldName;
    }

    public final RectangleF2 getBounds() {
        return this.bounds;
    }

    /**
     * Copies the given rectangle into the stored bounds instead of keeping the caller's reference.
     */
    public final void transformBounds(RectangleF2 rectangleF2) {
        rectangleF2.copyTo(this.bounds);
    }

    public final TaggedPage getPage() {
        return this.page;
    }
}
