package com.belvovio.parser.internal.c.a.n.internal.acroform;

import com.belvovio.parser.internal.vendor.engine.pdf.internal.fonts.CompositeFontResource;
import com.belvovio.parser.internal.vendor.engine.pdf.internal.fonts.FontResource;
import com.belvovio.parser.internal.vendor.engine.pdf.internal.fonts.SimpleFontResource;
import com.belvovio.parser.internal.vendor.engine.pdf.internal.drawing.Color2;
import com.belvovio.parser.internal.vendor.engine.pdf.internal.drawing.Font2;
import com.belvovio.parser.internal.vendor.engine.pdf.internal.casting.ElementCaster;
import com.belvovio.parser.internal.c.a.n.internal.content.Shape2;
import com.belvovio.parser.internal.c.a.n.internal.graphics2.PointF2;
import com.belvovio.parser.internal.c.a.n.internal.graphics2.Rectangle3;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.StringHelper;
import com.belvovio.parser.internal.pdf.writer.PageElement;
import com.belvovio.parser.internal.pdf.writer.PageWriter;
import com.belvovio.parser.internal.pdf.writer.PdfContentWriter;
import com.belvovio.parser.internal.pdf.writer.PdfPrimitives;
import com.belvovio.parser.internal.pdf.writer.PdfWriter;

/**
 * Base class for one form field that is also its own widget annotation. Subclasses supply the
 * field type, the field-specific entries and the appearance streams.
 */
public abstract class WidgetAnnotation2 extends PageElement {
    private final String name;
    private final PointF2 transform;
    private boolean visible;
    private Rectangle3 bounds;
    private int flags;
    protected final PageWriter page;

    protected static final String DEFAULT_VALUE_KEY = "/DV";
    protected static final String APPEARANCE_KEY = "/AP";
    protected static final String APPEARANCE_STATE_KEY = "/AS";
    protected static final String NORMAL_APPEARANCE_KEY = "/N";
    protected static final String DEFAULT_APPEARANCE_KEY = "/DA";
    protected static final String WHITE_FILL_OPERATOR = "1 g ";
    protected static final String BLACK_FILL_OPERATOR = "0 g ";
    protected static final String RECT_FILL_OPERATOR = " re f "; // x y width height re f
    protected static final String MOVE_TO_OPERATOR = " m ";
    protected static final String LINE_STROKE_OPERATOR = " l s ";

    private static final boolean ENABLED = true;

    protected WidgetAnnotation2(PageWriter page, Shape2 shape) {
        super(page.getContext());
        // The object number is appended to the shape name so that fields built from shapes with
        // the same name get distinct /T values, for example "Name_17".
        name = StringHelper.format("{0}_{1}", new Object[] { shape.getName3(), getObjectNumber() });
        transform = PointF2.EMPTY.copy();
        visible = true;
        bounds = Rectangle3.EMPTY.copy();
        // The constructor overwrites the empty defaults with the shape's state. The bounds come
        // from the shape's path.
        shape.getColor().copyTo(transform);
        visible = shape.isVisible();
        shape.createPath().copyTo(bounds);
        this.page = page;
    }

    @Override
    public void writeTo(PdfWriter writer) {
        writer.write(getHeader());
        writer.beginObject(this);
        writer.beginDictionary();
        writer.writeEntry("/Type", "/Annot");
        writer.writeEntry("/Subtype", "/Widget");
        writer.writeEntry("/P", page.getReference());
        writer.writeEntry("/FT", PdfPrimitives.getFieldTypeName(getFieldType()));
        // /F 4 sets the annotation Print flag, so the field is printed with the page; a shape that
        // is not visible gets /F 2, the Hidden flag, instead.
        writer.writeIntEntry("/F", visible ? 4 : 2); // Print or Hidden
        // Page-space bounds grow downward, while PDF user space grows upward from the bottom. For
        // that reason y is flipped against the media height: on a 792-high page, a bottom of 100
        // becomes 692.
        Rectangle3 rectangle = new Rectangle3(bounds.getLeft(), page.getMediaHeight() - bounds.getBottom(), bounds.getRectWidth(), bounds
                .getRectHeight());
        writer.writeRectEntry("/Rect", rectangle.copy());
        // The flags are OR-ed into the field, so every call to writeTo adds the subclass bits
        // again; /Ff is emitted only when the result is non-zero.
        flags |= getVisibilityFlags(); // Field flags
        if (hasFlags()) {
            writer.writeIntEntry("/Ff", flags);
        }
        writer.writeStringEntry("/T", name);
        // Subclass entries must be written inside the same dictionary, before it is closed.
        writeFieldDictionary(writer);
        writer.endDictionary();
        writer.endObject();
        // Appearance XObjects are written as separate objects after the annotation object is
        // finished.
        writeAppearance(writer);
    }

    protected abstract int getFieldType();

    protected int getVisibilityFlags() {
        // Visibility is written in the annotation /F entry, so no field flag is set here.
        // Subclasses OR their own field flags onto this value.
        return 0;
    }

    protected abstract void writeFieldDictionary(PdfWriter writer);

    protected abstract void writeAppearance(PdfWriter writer);

    /**
     * Each call also registers the font with the form's /DR, so the resource name in the returned
     * string can be resolved.
     */
    protected String buildDefaultAppearance(Font2 font, Color2 color) {

        /*
         * This entry shall be required in all field, annotation, or
         * annotation widget dictionaries that contain variable text,
         * and optional in all other cases where it is used
         * ("/Helv 12 Tf 0 g") for example
         */

        FontResource resource = ownsOutput.getAcroForm().addFont(font);

        /*
         * rg - fill color
         * 
         * /Helv - font
         *         its equivalent resource dictionary should be distributed with
         *         a document's AcroForm dictionary
         * 
         * xx - font size in points
         */
        return StringHelper.format("{0} rg /{1} {2} Tf ", new Object[] { PdfContentWriter.formatColor(color), resource
                .getName(), PdfContentWriter.formatNumber(font.getSize()) });
    }

    /**
     * Draws a 1-unit black frame as a black rectangle with a white rectangle inset by 1 on every
     * side. For a 20x10 box, the inner fill is at 1,1 with size 18x8.
     */
    protected static void writeBorder(PdfContentWriter writer, Rectangle3 bounds) {

        /* Set border color */
        writer.write(BLACK_FILL_OPERATOR);

        /* Draw the border */
        writer.writeNumber(bounds.getX());
        writer.writeSpace();
        writer.writeNumber(bounds.getY());
        writer.writeSpace();
        writer.writeNumber(bounds.getWidth());
        writer.writeSpace();
        writer.writeNumber(bounds.getHeight());
        writer.write(RECT_FILL_OPERATOR);

        /* Set fill color */
        writer.write(WHITE_FILL_OPERATOR);

        /* Fill the inner area */
        writer.writeNumber(bounds.getX() + 1);
        writer.writeSpace();
        writer.writeNumber(bounds.getY() + 1);
        writer.writeSpace();
        writer.writeNumber(bounds.getWidth() - 2);
        writer.writeSpace();
        writer.writeNumber(bounds.getHeight() - 2);
        writer.write(RECT_FILL_OPERATOR);
    }

    protected static void beginMarkedContent(PdfContentWriter writer) {

        /*
         * Beginning marked content sequence:
         * /Tx - is tag,
         * BMC - begins the sequence.
         * 
         * q - Save the current graphics state on the graphics state
         * stack
         * <new line>
         * BT - Begin a text object, initializing the text matrix, Tm,
         * and the text line matrix, Tlm, to the identity matrix.
         * Text objects shall not be nested; a second BT shall not
         * appear before an ET.
         */
        writer.write(" /Tx BMC\r\n  q\r\n   BT\r\n    ");
    }

    protected static void endMarkedContent(PdfContentWriter writer) {

        /*
         * Ending marked content sequence:
         * <new line>
         * ET - End a text object, discarding the text matrix.
         * <new line>
         * Q - Restore the graphics state by removing the most
         * recently saved state from the stack and making it the
         * current state.
         * <new line>
         * EMC - End a marked-content sequence begun by a BMC or BDC
         * operator.
         */
        writer.write("\r\n   ET\r\n  Q\r\n EMC");
    }

    protected static void writeFillColor(PdfContentWriter writer, Color2 color) {
        writer.write(PdfContentWriter.formatColor(color));
        writer.write(" rg ");
    }

    protected FontResource writeFont(PdfContentWriter writer, Font2 font) {

        /*
         * /p0 - any name assigned to font object
         * 
         * followed by the font size and Tf
         */
        writer.write("/");
        // The font is registered in the form's resources before its name is written, so the name
        // always matches a /DR entry.
        FontResource result = ownsOutput.getAcroForm().addFont(font);
        writer.write(result.getName());
        writer.writeSpace();
        writer.writeNumber(font.getSize());
        writer.write(" Tf ");
        return result;
    }

    protected static void writeTextMatrix(PdfContentWriter writer, float y) {

        /* Text matrix */
        writer.write("1 0 0 1 2 ");
        writer.writeNumber(y);
        writer.write(" Tm ");
    }

    protected static void writeTextPosition(PdfContentWriter writer, float x, float y) {

        /*
         * x y - Move to the start of the next line, offset from the
         * start of the current line by x, y.
         * 
         * Td - moves the start of next line by tx and ty units.
         */
        writer.writeSpace();
        writer.writeNumber(x);
        writer.writeSpace();
        writer.writeNumber(y);
        writer.write(" Td ");
    }

    /**
     * Composite fonts need their text encoded. Any other font is assumed to be a
     * SimpleFontResource and is cast directly.
     */
    protected static void writeText(PdfContentWriter writer, String text, FontResource font) {

        /*
         * Text.
         */
        CompositeFontResource complexFont = ElementCaster.safeCast(font, CompositeFontResource.class);
        if (complexFont != null) {
            writeEncodedText(writer, text, complexFont);
        } else {
            writeSimpleText(writer, text, (SimpleFontResource)font);
        }
    }

    static protected void writeEncodedText(PdfContentWriter writer, String text, CompositeFontResource font) {

        /*
         * Text - to display.
         * 
         * Tj - show text.
         */
        writer.write("(");
        font.writeEncoded(text, writer);
        writer.write(") Tj ");
    }

    static protected void writeSimpleText(PdfContentWriter writer, String text, SimpleFontResource font) {

        /*
         * Text - to display.
         * 
         * Tj - show text.
         */
        writer.write("(");
        // Marks the characters as used so the font resource can include their glyphs.
        font.markUsed(text);
        // Parentheses and backslashes are escaped so they stay part of the text.
        writer.write(escapeText(text));
        writer.write(") Tj ");
    }

    private static String escapeText(String text) {
        return text.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)");
    }

    private boolean hasFlags() {
        return flags != 0;
    }

    public PointF2 getTransform() {
        return transform;
    }

    public String getName() {
        return name;
    }

    public Rectangle3 getBounds() {
        return bounds;
    }

    public void copyBoundsTo(Rectangle3 value) {
        value.copyTo(bounds);
    }

    public PageWriter getPage() {
        return page;
    }

}
