/*
 * Base for PDF form widget annotations. The constructor moves the element's bounds into page space
 * by flipping the y axis against the page height. writeTo emits the widget dictionary with type,
 * page, field type, visibility flag, /Rect, optional /Ff and the partial name. Subclasses supply
 * the field type, their own entries through writeAttributes, and their appearance objects through
 * writeAppearance, which runs after the widget object is closed. The static helpers write
 * content-stream operators for boxes, text blocks, colours, fonts and text into a PdfWriter.
 */
package com.belvovio.parser.internal.c.a.p.internal.forms;

import com.belvovio.parser.internal.c.a.p.internal.geometry.FormElement;
import com.belvovio.parser.internal.c.a.p.internal.epub.buildHelpIcon;
import com.belvovio.parser.internal.c.a.p.internal.epub.buildParagraphIcon;
import com.belvovio.parser.internal.c.a.p.internal.epub.PdfWriter;
import com.belvovio.parser.internal.c.a.p.internal.epub.PdfResourceBase;
import com.belvovio.parser.internal.c.a.p.internal.drawing.Matrix2;
import com.belvovio.parser.internal.c.a.p.internal.graphics.PointF2;
import com.belvovio.parser.internal.c.a.p.internal.graphics.RectangleF2;
import com.belvovio.parser.internal.c.a.p.internal.fonts.byteWriter;
import com.belvovio.parser.internal.c.a.p.internal.fonts.GlyphInfo;
import com.belvovio.parser.internal.c.a.p.internal.fonts.Pcl6PdfComposer;
import com.belvovio.parser.internal.c.a.p.internal.helpers.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;
import com.belvovio.parser.internal.drawing4.Color2;
import com.belvovio.parser.internal.drawing4.Font2;

public abstract class FormField extends PdfResourceBase {
    protected static final String DV_KEY = "/DV";
    protected static final String AP_KEY = "/AP";
    protected static final String AS_KEY = "/AS";
    protected static final String N_KEY = "/N";
    protected static final String R_KEY = "/R";
    protected static final String D_KEY = "/D";
    protected static final String DA_KEY = "/DA";
    protected static final String WHITE_FILL = "1 g ";
    protected static final String BLACK_FILL = "0 g ";
    protected static final String RECT_FILL_OP = " re f ";
    protected static final String MOVE_OP = " m ";
    protected static final String LINE_OP = " l s ";
    private static final boolean ENABLED_FLAG = true;

    private final String fieldName;

    private RectangleF2 bounds = RectangleF2.EMPTY.copy();
    private boolean visible = true;
    private int flags;

    protected buildHelpIcon page;

    protected FormField(buildHelpIcon page, FormElement formElement) {
        super(page.getContext());

        // The object number suffix keeps names distinct when several elements share one; "email"
        // on object 12 becomes "email_12".
        this.fieldName = StringHelper.format("{0}_{1}", new Object[]{formElement.getName(), this.getObjectNumber()});
        this.visible = formElement.isVisible();

        // flip the y axis to page coordinates and take the bounding box of the transformed corners
        Matrix2 transformMatrix = new Matrix2(1, 0, 0, -1, 0, page.getHeight());
        PointF2 ptTopLeft = new PointF2(formElement.getBounds().getLeft(), formElement.getBounds().getTop());
        PointF2 ptTopRight = new PointF2(formElement.getBounds().getRight(), formElement.getBounds().getTop());
        PointF2 ptBottomLeft = new PointF2(formElement.getBounds().getLeft(), formElement.getBounds().getBottom());
        PointF2 ptBottomRight = new PointF2(formElement.getBounds().getRight(), formElement.getBounds().getBottom());
        PointF2[] pointsToTransform = {ptTopLeft, ptTopRight, ptBottomLeft, ptBottomRight};
        transformMatrix.transformPoints(pointsToTransform);
        // With a page 800 high and element bounds left 10, top 20, right 110, bottom 50, each y
        // maps to 800 - y, giving 780 and 750. The result is left 10, bottom 750, right 110, top
        // 780, and taking min and max keeps this right whichever corner ends up highest.
        float left = MathHelper.min(MathHelper.min(pointsToTransform[0].getX(), pointsToTransform[1].getX()), MathHelper.min(pointsToTransform[2].getX(), pointsToTransform[3].getX()));
        float bottom = MathHelper.min(MathHelper.min(pointsToTransform[0].getY(), pointsToTransform[1].getY()), MathHelper.min(pointsToTransform[2].getY(), pointsToTransform[3].getY()));
        float right = MathHelper.max(MathHelper.max(pointsToTransform[0].getX(), pointsToTransform[1].getX()), MathHelper.max(pointsToTransform[2].getX(), pointsToTransform[3].getX()));
        float top = MathHelper.max(MathHelper.max(pointsToTransform[0].getY(), pointsToTransform[1].getY()), MathHelper.max(pointsToTransform[2].getY(), pointsToTransform[3].getY()));
        RectangleF2.fromEdges(left, bottom, right, top).copyTo(this.bounds);

        this.page = page;
    }

    /**
     * Paints a black filled rectangle and then a white one over it, passing the rectangle's edge
     * values as the four "re" operands; the white one is offset by +1 on left and top and by -2 on
     * right and bottom.
     */
    protected static void drawBorderedBox(PdfWriter writer, RectangleF2 rect) {
        writer.write(BLACK_FILL);
        writer.writeNumber(rect.getLeft());
        writer.writeSpace();
        writer.writeNumber(rect.getTop());
        writer.writeSpace();
        writer.writeNumber(rect.getRight());
        writer.writeSpace();
        writer.writeNumber(rect.getBottom());
        writer.write(RECT_FILL_OP);

        writer.write(WHITE_FILL);
        writer.writeNumber(rect.getLeft() + 1);
        writer.writeSpace();
        writer.writeNumber(rect.getTop() + 1);
        writer.writeSpace();
        writer.writeNumber(rect.getRight() - 2);
        writer.writeSpace();
        writer.writeNumber(rect.getBottom() - 2);
        writer.write(RECT_FILL_OP);
    }

    /**
     * Opens a /Tx marked-content section, saves the graphics state and begins a text object;
     * endTextField must follow to close them in reverse order.
     */
    protected static void beginTextField(PdfWriter contentWriter) {
        contentWriter.write(" /Tx BMC\r\n" +
		    "  q\r\n" +
		    "   BT\r\n" +
		    "    ");
    }

    protected static void endTextField(PdfWriter contentWriter) {
        contentWriter.write("\r\n" +
		    "   ET\r\n" +
		    "  Q\r\n" +
		    " EMC");
    }

    protected static void setFillColor(PdfWriter contentWriter, Color2 color) {
        contentWriter.write(PdfWriter.formatColor(color));
        contentWriter.write(" rg ");
    }

    /**
     * Sets a text matrix with no scaling and an x offset of 2, putting the baseline at the given
     * y.
     */
    protected static void setTextMatrix(PdfWriter contentWriter, float y1) {
        contentWriter.write("1 0 0 1 2 ");
        contentWriter.writeNumber(y1);
        contentWriter.write(" Tm ");
    }

    /**
     * Td moves relative to the start of the current line, so x and y are offsets, not absolute
     * positions.
     */
    protected static void moveTextPosition(PdfWriter contentWriter, float x, float y) {
        contentWriter.writeSpace();
        contentWriter.writeNumber(x);
        contentWriter.writeSpace();
        contentWriter.writeNumber(y);

        contentWriter.write(" Td ");
    }

    /**
     * Dispatches on the font's runtime type. A Pcl6PdfComposer writes its own encoded text;
     * anything else is cast to GlyphInfo, which throws ClassCastException if the font is neither.
     */
    protected static void showText(PdfWriter contentWriter, String str, byteWriter font) {
        Pcl6PdfComposer composer = TypeHelper.safeCast(font, Pcl6PdfComposer.class);
        if (composer != null) {
            showText(contentWriter, str, composer);
        } else {
            showText(contentWriter, str, (GlyphInfo) font);
        }
    }

    protected static void showText(PdfWriter contentWriter, String str, Pcl6PdfComposer font) {
        contentWriter.write("(");
        font.writeText(str, contentWriter);
        contentWriter.write(") Tj ");
    }

    /**
     * Glyphs are registered with the font before the text is written. Backslash is escaped first
     * so the backslashes added for parentheses are not doubled again; a(b)\ becomes a\(b\)\\.
     */
    protected static void showText(PdfWriter contentWriter, String str, GlyphInfo font) {
        contentWriter.write("(");
        font.registerText(str);
        contentWriter.write(str.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)"));
        contentWriter.write(") Tj ");
    }

    protected abstract int getFieldType();

    protected abstract void writeAttributes(buildParagraphIcon writer);

    protected abstract void writeAppearance(buildParagraphIcon writer);

    /**
     * Builds a default-appearance string of the form "<colour> rg /<resource> <size> Tf " from the
     * document's font resource for this font.
     */
    protected String buildFontOperator(Font2 font, Color2 color) {
        byteWriter fontRes = this.document.getFonts().getFontResource(font);

        return StringHelper.format("{0} rg /{1} {2} Tf ", new Object[]{
            PdfWriter.formatColor(color),
            fontRes.getResourceName(),
            PdfWriter.formatNumber(font.getSize())});
    }

    /**
     * Writes only the font selection, without colour, and returns the resource so callers can pass
     * it to showText.
     */
    protected byteWriter writeFontSetting(PdfWriter contentWriter, Font2 font) {
        contentWriter.write("/");
        byteWriter _font = this.document.getFonts().getFontResource(font);
        contentWriter.write(_font.getResourceName());
        contentWriter.writeSpace();
        contentWriter.writeNumber(font.getSize());
        contentWriter.write(" Tf ");
        return _font;
    }

    protected void writePartialName(buildParagraphIcon writer) {
        writer.writeTextEntry("/T", this.fieldName);
    }

    private boolean hasFlags() {
        return this.flags != 0;
    }

    protected int getFlags() {
        // No field flags are set here; visibility is written as annotation flags.
        return 0;
    }

    @Override
    public void writeTo(buildParagraphIcon writer) {
        writer.setEncryption(getEncryption());
        writer.beginObject(this);
        writer.beginDictionary();

        writer.writeEntry("/Type", "/Annot");
        writer.writeEntry("/Subtype", "/Widget");
        writer.writeEntry("/P", this.page.getReference());
        writer.writeEntry("/FT", com.belvovio.parser.internal.c.a.p.internal.epub.PdfNames.getFieldType(this.getFieldType()));
        // annotation flags: print, or hidden
        writer.writeIntEntry("/F", this.visible == ENABLED_FLAG ? 4 : 2);
        writer.writeRectEntry("/Rect", new RectangleF2(bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight()).copy());
        // Flags are ORed into the field rather than assigned, so repeated writes keep earlier
        // bits; /Ff is written only when the result is nonzero.
        this.flags |= this.getFlags();
        if (this.hasFlags())
            writer.writeIntEntry("/Ff", this.flags);
        writePartialName(writer);
        writeAttributes(writer);
        writer.endDictionary();
        writer.endObject();
        // Appearance objects are written after endObject so they do not nest inside the widget
        // object.
        writeAppearance(writer);
    }

    public String getName() {
        return this.fieldName;
    }

    public RectangleF2 getBounds() {
        return this.bounds;
    }

    public void setBounds(RectangleF2 value) {
        value.copyTo(this.bounds);
    }

    public buildHelpIcon getPage() {
        return this.page;
    }
}
