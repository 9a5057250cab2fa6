/*
 * Collects the parts of a spreadsheet stylesheet: number formats, fonts, fills, borders, style and
 * cell formats, named cell styles, differential formats, table styles, colors and an extension
 * list. The XML constructor fills each part from its matching child element. Code can instead
 * build parts through the two add methods or the setters. writeTo emits the parts in one fixed
 * order under the ssml prefix and the spreadsheetml namespace, skipping any part that is null, so
 * the output order does not depend on the order in which the children were read.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.exceptions.Exception;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

public class SpreadsheetStyles extends ElementBase {
    private NumberFormats numberFormats;
    private FontCollection2 fonts;
    private CountedFills fills;
    private BorderCollection borders;
    private CellStyleList cellStyleXfs;
    private CellFormatCollection cellXfs;
    private CellStyleList2 cellStyles;
    private DifferentialFormats dxfs;
    private WorkbookStyles tableStyles;
    private ColorPalette2 colors;
    private ExtListElement extensionList;

    public SpreadsheetStyles(XmlReader2 reader) {
        readChildren(reader, new ElementHandler() {
            public boolean handle(XmlReader2 childReader) {
                // The index into childNames picks the field, for example 5 for cellXfs. A repeated
                // child replaces the earlier one, and unknown children return false and are left
                // to readChildren.
                switch (childNames.indexOf(reader.getLocalName())) {
                    case 0:
                        numberFormats = new NumberFormats(reader);
                        return true;
                    case 1:
                        fonts = new FontCollection2(reader);
                        return true;
                    case 2:
                        fills = new CountedFills(reader);
                        return true;
                    case 3:
                        borders = new BorderCollection(reader);
                        return true;
                    case 4:
                        cellStyleXfs = new CellStyleList(reader);
                        return true;
                    case 5:
                        cellXfs = new CellFormatCollection(reader);
                        return true;
                    case 6:
                        cellStyles = new CellStyleList2(reader);
                        return true;
                    case 7:
                        dxfs = new DifferentialFormats(reader);
                        return true;
                    case 8:
                        tableStyles = new WorkbookStyles(reader);
                        return true;
                    case 9:
                        colors = new ColorPalette2(reader);
                        return true;
                    case 10:
                        extensionList = new ExtListElement(reader);
                        return true;
                    default:
                        return false;
                }
            }
        });
    }

    /**
     * An instance from this constructor has every part null and writes only an empty root element
     * until parts are added.
     */
    public SpreadsheetStyles() {
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String name) {
        // The prefix argument is ignored; the root and every child are written with ssml, and the
        // start tag names the spreadsheetml namespace.
        writer.writeStartElement("ssml", name, "http://schemas.openxmlformats.org/spreadsheetml/2006/main");
        // The order of these blocks sets the output element order; moving a block changes the
        // order of children in the written stylesheet.
        if (numberFormats != null) {
            numberFormats.writeTo("ssml", writer, "numFmts");
        }

        if (fonts != null) {
            fonts.writeTo("ssml", writer, "fonts");
        }

        if (fills != null) {
            fills.writeTo("ssml", writer, "fills");
        }

        if (borders != null) {
            borders.writeTo("ssml", writer, "borders");
        }

        if (cellStyleXfs != null) {
            cellStyleXfs.writeTo("ssml", writer, "cellStyleXfs");
        }

        if (cellXfs != null) {
            cellXfs.writeTo("ssml", writer, "cellXfs");
        }

        if (cellStyles != null) {
            cellStyles.writeTo("ssml", writer, "cellStyles");
        }

        if (dxfs != null) {
            dxfs.writeTo("ssml", writer, "dxfs");
        }

        if (tableStyles != null) {
            tableStyles.writeTo("ssml", writer, "tableStyles");
        }

        if (colors != null) {
            colors.writeTo("ssml", writer, "colors");
        }

        if (extensionList != null) {
            extensionList.writeTo("ssml", writer, "extLst");
        }

        writer.writeEndElement();
    }

    /**
     * Creates the numFmts part for a new stylesheet; it throws if one is already present, whether
     * from XML or from an earlier call.
     */
    public final NumberFormats addNumberFormats() {
        if (numberFormats != null)
            throw new Exception("Only one <numFmts> element can be added.");

        numberFormats = new NumberFormats();
        return numberFormats;
    }

    /**
     * Setters replace any existing part without a check, and passing null drops that element from
     * the output.
     */
    public final void setFonts(FontCollection2 fonts) {
        this.fonts = fonts;
    }

    public final void setFills(CountedFills fills) {
        this.fills = fills;
    }

    public final void setBorders(BorderCollection borders) {
        this.borders = borders;
    }

    public final void setCellStyleXfs(CellStyleList cellStyleXfs) {
        this.cellStyleXfs = cellStyleXfs;
    }

    /**
     * Like addNumberFormats, this throws if cellXfs already exists instead of replacing it.
     */
    public final CellFormatCollection addCellXfs() {
        if (cellXfs != null)
            throw new Exception("Only one <cellXfs> element can be added.");

        cellXfs = new CellFormatCollection();
        return cellXfs;
    }

    public final void setCellStyles(CellStyleList2 cellStyles) {
        this.cellStyles = cellStyles;
    }

    public final void setDxfs(DifferentialFormats dxfs) {
        this.dxfs = dxfs;
    }

    public final void setTableStyles(WorkbookStyles tableStyles) {
        this.tableStyles = tableStyles;
    }

    public final void setColors(ColorPalette2 colors) {
        this.colors = colors;
    }

    public final void setExtensionList(ExtListElement extensionList) {
        this.extensionList = extensionList;
    }

    public final NumberFormats getNumberFormats() {
        return numberFormats;
    }

    public final FontCollection2 getFonts() {
        return fonts;
    }

    public final CountedFills getFills() {
        return fills;
    }

    public final BorderCollection getBorders() {
        return borders;
    }

    public final CellStyleList getCellStyleXfs() {
        return cellStyleXfs;
    }

    public final CellFormatCollection getCellXfs() {
        return cellXfs;
    }

    public final CellStyleList2 getCellStyles() {
        return cellStyles;
    }

    public final DifferentialFormats getDxfs() {
        return dxfs;
    }

    public final WorkbookStyles getTableStyles() {
        return tableStyles;
    }

    public final ColorPalette2 getColors() {
        return colors;
    }

    public final ExtListElement getExtensionList() {
        return extensionList;
    }

    /**
     * The names follow the same order as the constructor's switch cases and the writeTo blocks,
     * from index 0 numFmts through index 10 extLst.
     */
    private static final NameTable childNames = new NameTable(
            "numFmts",
            "fonts",
            "fills",
            "borders",
            "cellStyleXfs",
            "cellXfs",
            "cellStyles",
            "dxfs",
            "tableStyles",
            "colors",
            "extLst"
    );
}
