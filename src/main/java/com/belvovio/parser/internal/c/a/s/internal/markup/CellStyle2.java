/*
 * Holds the formatting properties of a table cell style: it reads them from one element's
 * attributes and children through an XmlReader2 and writes them back as an element through a
 * TransitionalUriWriter. The reading constructor first calls resetDefaults, so every property the
 * input leaves out keeps its "unset" marker, and writeTo omits attributes whose field still holds
 * that marker. The static attributeKeys table is shared by both sides: while reading, a name's
 * position selects the switch case, and writeTo emits attributes in that same order. Child
 * elements become either the background image or entries in items, and items are written back
 * after the attributes in input order.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

import java.util.Iterator;

public class CellStyle2 extends OoxmlHelper {

    /**
     * Enum code from VerticalAlignment.parse; unlike the other codes, writeTo writes it even when
     * it is 0.
     */
    private int verticalAlign;
    /**
     * This and the next two codes come from the matching parse helpers; 0 means unset, and writeTo
     * then leaves the attribute out.
     */
    private int textAlignSource;
    private int direction;
    private int glyphOrientation;
    /**
     * The String fields from here through paddingRight, and cellProtect, keep the raw attribute
     * text without checking it; null means the attribute was absent and is not written.
     */
    private String shadow;
    private String backgroundColor;
    private String border;
    private String borderTop;
    private String borderBottom;
    private String borderLeft;
    private String borderRight;
    private String diagonalTlBr;
    private String diagonalTlBrWidths;
    private String diagonalBlTr;
    private String diagonalBlTrWidths;
    private String borderLineWidth;
    private String borderLineWidthTop;
    private String borderLineWidthBottom;
    private String borderLineWidthLeft;
    private String borderLineWidthRight;
    private String padding;
    private String paddingTop;
    private String paddingBottom;
    private String paddingLeft;
    private String paddingRight;
    /**
     * wrapOption and rotationAlign also use 0 as unset.
     */
    private int wrapOption;
    /**
     * rotationAngle and decimalPlaces hold unsigned 32-bit values in a long; 4294967295L, the
     * largest unsigned 32-bit value, is the unset marker that resetDefaults assigns.
     */
    private long rotationAngle;
    private int rotationAlign;
    private String cellProtect;
    /**
     * Tribool
     */
    private byte printContent;
    private long decimalPlaces;
    /**
     * Tribool
     */
    private byte repeatContent;
    /**
     * Tribool
     */
    private byte shrinkToFit;
    /**
     * Set only when a background-image child element is read; while it is null, writeTo writes no
     * background image.
     */
    private ImageFillStyle backgroundImage;
    /**
     * Every child element other than background-image, parsed as an AltChunkItem and kept in
     * document order so writeTo can emit it again after the attributes. resetDefaults creates it,
     * so it is not null after either constructor.
     */
    private List<AltChunkItem> items;

    /**
     * Each name's position is the case number used in the constructor's switches: indexes 0 to 32
     * are attribute names and 33 is the one child element handled specially. Inserting or
     * reordering entries therefore shifts every case, and the switches must be changed to match.
     */
    private static final NameTable attributeKeys =
            new NameTable("style:vertical-align",
                    "style:text-align-source",
                    "style:direction",
                    "style:glyph-orientation-vertical",
                    "style:shadow",
                    "fo:background-color",
                    "fo:border",
                    "fo:border-top",
                    "fo:border-bottom",
                    "fo:border-left",
                    "fo:border-right",
                    "style:diagonal-tl-br",
                    "style:diagonal-tl-br-widths",
                    "style:diagonal-bl-tr",
                    "style:diagonal-bl-tr-widths",
                    "style:border-line-width",
                    "style:border-line-width-top",
                    "style:border-line-width-bottom",
                    "style:border-line-width-left",
                    "style:border-line-width-right",
                    "fo:padding",
                    "fo:padding-top",
                    "fo:padding-bottom",
                    "fo:padding-left",
                    "fo:padding-right",
                    "fo:wrap-option",
                    "style:rotation-angle",
                    "style:rotation-align",
                    "style:cell-protect",
                    "style:print-content",
                    "style:decimal-places",
                    "style:repeat-content",
                    "style:shrink-to-fit",
                    "background-image");


    /**
     * Reads attributes first; then, unless the element is self-closing, walks its children until
     * the matching end tag. The reader must stand on the cell style's start element when this is
     * called.
     */
    public CellStyle2(final XmlReader2 reader) {
        // Must run before readAttributes so that values present in the input overwrite the unset
        // markers, not the other way round.
        this.resetDefaults();
        this.readAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handle(String attrName, String value) {
                // A name not in the table, or the background-image entry at index 33, falls to
                // default and returns false, so nothing is stored for it here.
                switch (attributeKeys.indexOf(attrName)) {
                    case 0:
                        verticalAlign = VerticalAlignment.parse(value);
                        return true;
                    case 1:
                        textAlignSource = TextAlignSource.parse(value);
                        return true;
                    case 2:
                        direction = TextDirection.parse(value);
                        return true;
                    case 3:
                        glyphOrientation = GlyphOrientation.parse(value);
                        return true;
                    case 4:
                        shadow = value;
                        return true;
                    case 5:
                        backgroundColor = value;
                        return true;
                    case 6:
                        border = value;
                        return true;
                    case 7:
                        borderTop = value;
                        return true;
                    case 8:
                        borderBottom = value;
                        return true;
                    case 9:
                        borderLeft = value;
                        return true;
                    case 10:
                        borderRight = value;
                        return true;
                    case 11:
                        diagonalTlBr = value;
                        return true;
                    case 12:
                        diagonalTlBrWidths = value;
                        return true;
                    case 13:
                        diagonalBlTr = value;
                        return true;
                    case 14:
                        diagonalBlTrWidths = value;
                        return true;
                    case 15:
                        borderLineWidth = value;
                        return true;
                    case 16:
                        borderLineWidthTop = value;
                        return true;
                    case 17:
                        borderLineWidthBottom = value;
                        return true;
                    case 18:
                        borderLineWidthLeft = value;
                        return true;
                    case 19:
                        borderLineWidthRight = value;
                        return true;
                    case 20:
                        padding = value;
                        return true;
                    case 21:
                        paddingTop = value;
                        return true;
                    case 22:
                        paddingBottom = value;
                        return true;
                    case 23:
                        paddingLeft = value;
                        return true;
                    case 24:
                        paddingRight = value;
                        return true;
                    case 25:
                        wrapOption = WrapOption.parse(value);
                        return true;
                    case 26:
                        // The parseUnsignedInt result is kept in a long; for example, "90" stores
                        // 90, and writeTo later writes "90" back.
                        rotationAngle = parseUnsignedInt(value);
                        return true;
                    case 27:
                        rotationAlign = RotationAlign.parse(value);
                        return true;
                    case 28:
                        cellProtect = value;
                        return true;
                    case 29:
                        // parseBoolean yields the tribool byte directly, so the field takes
                        // whatever marker it returns.
                        printContent = parseBoolean(value);
                        return true;
                    case 30:
                        decimalPlaces = parseUnsignedInt(value);
                        return true;
                    case 31:
                        repeatContent = parseBoolean(value);
                        return true;
                    case 32:
                        shrinkToFit = parseBoolean(value);
                        return true;
                    default:
                        return false;
                }
            }
        });
        // A self-closing element has no children, so nothing more is read and items stays empty.
        if (reader.isEmptyElement()) {
            return;
        }
        // Kept to recognise the end tag that closes this element, since child elements produce end
        // tags of their own.
        String startName = reader.getName();
        // After an item was read the reader already stands on the next node, so no read is needed.
        boolean added = false;
        // Example: after an AltChunkItem is read, added is true, so the condition is satisfied by
        // !reader.isAtEnd() and read() is skipped. After the background image or a non-element
        // node, added is false and read() advances. The loop also stops when read() returns false
        // at the end of input.
        while ((added && !reader.isAtEnd()) || reader.read()) {
            // Node type 15 is an end element
            if ((reader.getNodeType() == 15) && StringHelper.equals(reader.getName(), startName)) {
                break;
            }

            // Cleared on every pass, so text nodes, other non-element nodes and the background
            // image all go through read() on the next pass.
            added = false;
            // Node type 1 is an element
            if (reader.getNodeType() == 1) {
                // Matches the local name without its prefix; only index 33 has a case, so any
                // other element, including an unknown one, becomes an AltChunkItem.
                switch (attributeKeys.indexOf(reader.getLocalName())) {
                    case 33:
                        // added stays false here, so the loop calls read() after ImageFillStyle
                        // returns; a second background-image child replaces the first.
                        this.backgroundImage = new ImageFillStyle(reader);
                        break;
                    default:
                        AltChunkItem item = new AltChunkItem(reader);
                        this.items.addItem(item);
                        added = true;
                        break;
                }
            }
        }
    }


    /**
     * Builds a style with every property unset, to be filled through the setters.
     */
    public CellStyle2() {
        this.resetDefaults();
    }


    private void resetDefaults() {
        this.verticalAlign = 0;
        this.textAlignSource = 0;
        this.direction = 0;
        this.glyphOrientation = 0;
        this.wrapOption = 0;
        // The two unsigned fields use 4294967295L and the three tribools use -1 as unset; writeTo
        // tests for exactly these values to skip attributes.
        this.rotationAngle = 4294967295L;
        this.rotationAlign = 0;
        // Tribool bytes: -1 is unset, 1 is written as "true", and any other value is written as
        // "false".
        this.printContent = -1;
        this.decimalPlaces = 4294967295L;
        this.repeatContent = -1;
        this.shrinkToFit = -1;
        this.items = new List<AltChunkItem>();
    }


    /**
     * Writes attributes in attributeKeys order, skipping each one whose field holds its unset
     * marker, then the background image with prefix "style", then each item, and then closes the
     * element. The caller supplies the prefix and element name for this element.
     */
    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String elementName) {
        writer.writeStartElement(prefix, elementName, null);
        // Written for every style, even while verticalAlign is still 0.
        writer.writeMappedAttribute("style:vertical-align", VerticalAlignment.toName(this.verticalAlign));
        if (this.textAlignSource != 0) {
            writer.writeMappedAttribute("style:text-align-source", TextAlignSource.toName(this.textAlignSource));
        }

        if (this.direction != 0) {
            writer.writeMappedAttribute("style:direction", TextDirection.toName(this.direction));
        }

        if (this.glyphOrientation != 0) {
            writer.writeMappedAttribute("style:glyph-orientation-vertical", GlyphOrientation.toName(this.glyphOrientation));
        }

        if (this.shadow != null) {
            writer.writeMappedAttribute("style:shadow", this.shadow);
        }

        if (this.backgroundColor != null) {
            writer.writeMappedAttribute("fo:background-color", this.backgroundColor);
        }

        if (this.border != null) {
            writer.writeMappedAttribute("fo:border", this.border);
        }

        if (this.borderTop != null) {
            writer.writeMappedAttribute("fo:border-top", this.borderTop);
        }

        if (this.borderBottom != null) {
            writer.writeMappedAttribute("fo:border-bottom", this.borderBottom);
        }

        if (this.borderLeft != null) {
            writer.writeMappedAttribute("fo:border-left", this.borderLeft);
        }

        if (this.borderRight != null) {
            writer.writeMappedAttribute("fo:border-right", this.borderRight);
        }

        if (this.diagonalTlBr != null) {
            writer.writeMappedAttribute("style:diagonal-tl-br", this.diagonalTlBr);
        }

        if (this.diagonalTlBrWidths != null) {
            writer.writeMappedAttribute("style:diagonal-tl-br-widths", this.diagonalTlBrWidths);
        }

        if (this.diagonalBlTr != null) {
            writer.writeMappedAttribute("style:diagonal-bl-tr", this.diagonalBlTr);
        }

        if (this.diagonalBlTrWidths != null) {
            writer.writeMappedAttribute("style:diagonal-bl-tr-widths", this.diagonalBlTrWidths);
        }

        if (this.borderLineWidth != null) {
            writer.writeMappedAttribute("style:border-line-width", this.borderLineWidth);
        }

        if (this.borderLineWidthTop != null) {
            writer.writeMappedAttribute("style:border-line-width-top", this.borderLineWidthTop);
        }

        if (this.borderLineWidthBottom != null) {
            writer.writeMappedAttribute("style:border-line-width-bottom", this.borderLineWidthBottom);
        }

        if (this.borderLineWidthLeft != null) {
            writer.writeMappedAttribute("style:border-line-width-left", this.borderLineWidthLeft);
        }

        if (this.borderLineWidthRight != null) {
            writer.writeMappedAttribute("style:border-line-width-right", this.borderLineWidthRight);
        }

        if (this.padding != null) {
            writer.writeMappedAttribute("fo:padding", this.padding);
        }

        if (this.paddingTop != null) {
            writer.writeMappedAttribute("fo:padding-top", this.paddingTop);
        }

        if (this.paddingBottom != null) {
            writer.writeMappedAttribute("fo:padding-bottom", this.paddingBottom);
        }

        if (this.paddingLeft != null) {
            writer.writeMappedAttribute("fo:padding-left", this.paddingLeft);
        }

        if (this.paddingRight != null) {
            writer.writeMappedAttribute("fo:padding-right", this.paddingRight);
        }

        if (this.wrapOption != 0) {
            writer.writeMappedAttribute("fo:wrap-option", WrapOption.toName(this.wrapOption));
        }

        // The mask keeps the low 32 bits, so only those are compared with the marker; for example,
        // 4294967295L is skipped and 45 is written as "45".
        if ((this.rotationAngle & 4294967295L) != 4294967295L) {
            writer.writeMappedAttribute("style:rotation-angle", XmlConvert.toXmlString(this.rotationAngle));
        }

        if (this.rotationAlign != 0) {
            writer.writeMappedAttribute("style:rotation-align", RotationAlign.toName(this.rotationAlign));
        }

        if (this.cellProtect != null) {
            writer.writeMappedAttribute("style:cell-protect", this.cellProtect);
        }

        // Only 1 becomes "true"; 0, or any other byte except -1, becomes "false".
        if (this.printContent != -1) {
            writer.writeMappedAttribute("style:print-content", this.printContent == 1 ? "true" : "false");
        }

        if ((this.decimalPlaces & 4294967295L) != 4294967295L) {
            writer.writeMappedAttribute("style:decimal-places", XmlConvert.toXmlString(this.decimalPlaces));
        }

        if (this.repeatContent != -1) {
            writer.writeMappedAttribute("style:repeat-content", this.repeatContent == 1 ? "true" : "false");
        }

        if (this.shrinkToFit != -1) {
            writer.writeMappedAttribute("style:shrink-to-fit", this.shrinkToFit == 1 ? "true" : "false");
        }

        if (this.backgroundImage != null) {
            this.backgroundImage.writeTo("style", writer, "background-image");
        }


        // The finally block disposes the iterator when it implements IDisposable, even if an
        // item's writeTo throws partway through.
        Iterator iterator = this.items.iterator();
        try {
            while (iterator.hasNext()) {
                ((AltChunkItem) iterator.next()).writeTo("", writer, "");
            }
        } finally {
            if (ObjectCasts.isInstanceOf(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
        // Closes the element opened at the start, after the attributes and all child elements have
        // been written.
        writer.writeEndElement();
    }


    /**
     * Returns the raw code from VerticalAlignment.parse, or 0 if the attribute was absent.
     */
    public final int getVerticalAlign() {
        return this.verticalAlign;
    }


    public final void setVerticalAlign(int value) {
        this.verticalAlign = value;
    }


    public final String getBackgroundColor() {
        return this.backgroundColor;
    }


    /**
     * Stored as given; null leaves fo:background-color out of the next writeTo.
     */
    public final void setBackgroundColor(String value) {
        this.backgroundColor = value;
    }


    /**
     * There is no setter, so within this class the value comes only from the fo:border attribute
     * of the input.
     */
    public final String getBorder() {
        return this.border;
    }


    public final String getBorderTop() {
        return this.borderTop;
    }


    /**
     * Setting null drops the matching attribute from writeTo; the same holds for the other border
     * and padding setters below.
     */
    public final void setBorderTop(String value) {
        this.borderTop = value;
    }


    public final String getBorderBottom() {
        return this.borderBottom;
    }


    public final void setBorderBottom(String value) {
        this.borderBottom = value;
    }


    public final String getBorderLeft() {
        return this.borderLeft;
    }


    public final void setBorderLeft(String value) {
        this.borderLeft = value;
    }


    public final String getBorderRight() {
        return this.borderRight;
    }


    public final void setBorderRight(String value) {
        this.borderRight = value;
    }


    public final String getPaddingTop() {
        return this.paddingTop;
    }


    public final void setPaddingTop(String value) {
        this.paddingTop = value;
    }


    public final String getPaddingBottom() {
        return this.paddingBottom;
    }


    public final void setPaddingBottom(String value) {
        this.paddingBottom = value;
    }


    public final String getPaddingLeft() {
        return this.paddingLeft;
    }


    public final void setPaddingLeft(String value) {
        this.paddingLeft = value;
    }


    public final String getPaddingRight() {
        return this.paddingRight;
    }


    public final void setPaddingRight(String value) {
        this.paddingRight = value;
    }


    /**
     * Null unless a background-image child was read; there is no setter, so a style built empty
     * cannot get one through this class.
     */
    public final ImageFillStyle getBackgroundImage() {
        return this.backgroundImage;
    }

}
