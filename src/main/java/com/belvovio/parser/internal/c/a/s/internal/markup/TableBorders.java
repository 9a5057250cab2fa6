package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.exceptions.Exception;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

/**
 * Table Borders
 * <p>
 * Holds the set of table cell border definitions:
 * <p>
 * Top - Table Top Border
 * Bottom - Table Bottom Border
 * Left - Table Left Border
 * Right - Table Right Border
 * InsideH - Table Interior Horizontal Cell Border.
 * InsideV - Table Interior Vertical Cell Border.
 * tl2br - Table Interior Top Left to Bottom Right Cell Border.
 * tr2bl - Table Interior Top Right to Bottom Left Cell Border.
 */
public class TableBorders extends ElementBase {

    private ThemeableLineStyleElement left;

    private ThemeableLineStyleElement right;

    private ThemeableLineStyleElement top;

    private ThemeableLineStyleElement bottom;

    private ThemeableLineStyleElement insideH;

    private ThemeableLineStyleElement insideV;

    private ThemeableLineStyleElement tl2br;

    private ThemeableLineStyleElement tr2bl;

    private ExtensionList2 extLst;

    /**
     * The index of each name here is the case label in the constructor's switch, so reordering or
     * inserting names silently reassigns which field a child element fills.
     */
    private static final NameTable childNames = new NameTable("left", "right", "top", "bottom", "insideH", "insideV", "tl2br", "tr2bl", "extLst");

    /**
     * Constructs from the reader.
     * 
     * @param reader XML reader.
     */
    public TableBorders(XmlReader2 reader) {
        ElementBase.ElementHandler handler = new ElementBase.ElementHandler() {
            @Override
            public boolean handle(XmlReader2 r) {
                // The switch reads the local name from the outer reader rather than the handler
                // argument r; both name the element currently positioned on.
                switch (childNames.indexOf(reader.getLocalName())) {
                    case 0:
                        // A repeated child element replaces the earlier one, so the last
                        // occurrence wins; the add methods, by contrast, refuse duplicates.
                        left = new ThemeableLineStyleElement(reader);
                        return true;
                    case 1:
                        right = new ThemeableLineStyleElement(reader);
                        return true;
                    case 2:
                        top = new ThemeableLineStyleElement(reader);
                        return true;
                    case 3:
                        bottom = new ThemeableLineStyleElement(reader);
                        return true;
                    case 4:
                        insideH = new ThemeableLineStyleElement(reader);
                        return true;
                    case 5:
                        insideV = new ThemeableLineStyleElement(reader);
                        return true;
                    case 6:
                        tl2br = new ThemeableLineStyleElement(reader);
                        return true;
                    case 7:
                        tr2bl = new ThemeableLineStyleElement(reader);
                        return true;
                    case 8:
                        extLst = new ExtensionList2(reader);
                        return true;
                    default:
                        // Returning false leaves an unrecognised child to readChildren's own
                        // handling rather than storing it.
                        return false;
                }
            }
        };

        this.readChildren(reader, handler);
    }

    /**
     * Constructs an empty object.
     */
    public TableBorders() {
    }

    /**
     * Writes the element; child borders are written with the "a" prefix.
     * 
     * @param elementPrefix Element prefix.
     * @param uriWriter URI writer.
     * @param elementName Element name.
     */
    @Override
    public void writeContent(String elementPrefix, TransitionalUriWriter uriWriter, String elementName) {
        // Children are written in a fixed order regardless of the order they were read in: left,
        // right, top, bottom, insideH, insideV, tl2br, tr2bl, then extLst.
        uriWriter.writeStartElement(elementPrefix, elementName, null);
        if (left != null) {
            // Absent borders are skipped entirely, so an empty TableBorders writes just an empty
            // element.
            this.left.writeContent("a", uriWriter, "left");
        }

        if (right != null) {
            this.right.writeContent("a", uriWriter, "right");
        }

        if (top != null) {
            this.top.writeContent("a", uriWriter, "top");
        }

        if (bottom != null) {
            this.bottom.writeContent("a", uriWriter, "bottom");
        }

        if (insideH != null) {
            this.insideH.writeContent("a", uriWriter, "insideH");
        }

        if (insideV != null) {
            this.insideV.writeContent("a", uriWriter, "insideV");
        }

        if (tl2br != null) {
            this.tl2br.writeContent("a", uriWriter, "tl2br");
        }

        if (tr2bl != null) {
            this.tr2bl.writeContent("a", uriWriter, "tr2bl");
        }

        if (extLst != null) {
            extLst.writeContent("a", uriWriter, "extLst");
        }

        uriWriter.writeEndElement();
    }

    /**
     * Adds optional element left.
     * 
     * @return element left object.
     */
    public final ThemeableLineStyleElement addLeft() {
        // Each border may exist only once; a second add call throws instead of replacing the
        // existing object.
        if (this.left != null) {
            throw new Exception("Only one <left> element can be added.");
        }

        this.left = new ThemeableLineStyleElement();
        return this.left;
    }

    /**
     * Adds optional element right.
     * 
     * @return element right object.
     */
    public final ThemeableLineStyleElement addRight() {
        if (this.right != null) {
            throw new Exception("Only one <right> element can be added.");
        }

        this.right = new ThemeableLineStyleElement();
        return this.right;
    }

    /**
     * Adds optional element top.
     * 
     * @return element top object.
     */
    public final ThemeableLineStyleElement addTop() {
        if (this.top != null) {
            throw new Exception("Only one <top> element can be added.");
        }

        this.top = new ThemeableLineStyleElement();
        return this.top;
    }

    /**
     * Adds optional element bottom.
     * 
     * @return element bottom object.
     */
    public final ThemeableLineStyleElement addBottom() {
        if (this.bottom != null) {
            throw new Exception("Only one <bottom> element can be added.");
        }

        this.bottom = new ThemeableLineStyleElement();
        return this.bottom;
    }

    /**
     * Adds optional element insideH.
     * 
     * @return element insideH object.
     */
    public final ThemeableLineStyleElement addInsideH() {
        if (this.insideH != null) {
            throw new Exception("Only one <insideH> element can be added.");
        }

        this.insideH = new ThemeableLineStyleElement();
        return this.insideH;
    }

    /**
     * Adds optional element insideV.
     * 
     * @return element insideV object.
     */
    public final ThemeableLineStyleElement addInsideV() {
        if (this.insideV != null) {
            throw new Exception("Only one <insideV> element can be added.");
        }

        this.insideV = new ThemeableLineStyleElement();
        return this.insideV;
    }

    /**
     * Adds optional element tl2br.
     * 
     * @return element tl2br object.
     */
    public final ThemeableLineStyleElement addTl2br() {
        if (this.tl2br != null) {
            throw new Exception("Only one <tl2br> element can be added.");
        }

        this.tl2br = new ThemeableLineStyleElement();
        return this.tl2br;
    }

    /**
     * Adds optional element tr2bl.
     * 
     * @return element tr2bl object.
     */
    public final ThemeableLineStyleElement addTr2bl() {
        if (this.tr2bl != null) {
            throw new Exception("Only one <tr2bl> element can be added.");
        }

        this.tr2bl = new ThemeableLineStyleElement();
        return this.tr2bl;
    }

    /**
     * Gets element Extension List.
     * 
     * @return element Extension List object.
     */
    public final ExtensionBase getExtLst() {
        return this.extLst;
    }

    /**
     * Sets element Extension List.
     * 
     * @param value element Extension List object.
     */
    public final void setExtLst(ExtensionBase value) {
        // The cast throws ClassCastException for any ExtensionBase that is not an ExtensionList2;
        // null passes through and clears the list.
        this.extLst = (ExtensionList2)value;
    }

    public final ThemeableLineStyleElement getLeft() {
        return this.left;
    }

    public final ThemeableLineStyleElement getRight() {
        return this.right;
    }

    public final ThemeableLineStyleElement getTop() {
        return this.top;
    }

    public final ThemeableLineStyleElement getBottom() {
        return this.bottom;
    }

    public final ThemeableLineStyleElement getInsideH() {
        return this.insideH;
    }

    public final ThemeableLineStyleElement getInsideV() {
        return this.insideV;
    }

    public final ThemeableLineStyleElement getTl2br() {
        return this.tl2br;
    }

    public final ThemeableLineStyleElement getTr2bl() {
        return this.tr2bl;
    }
}
