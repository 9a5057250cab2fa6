/*
 * Models a sheet view element. The reader constructor first applies the defaults, then overrides
 * them from up to twenty attributes, then fills up to ten child objects. writeContents emits the
 * guid on every call, but emits each other attribute only when it differs from the value
 * resetDefaults assigns, so a round trip drops attributes that were set to their defaults. Child
 * objects stay null unless read, and they are written in a fixed order, not in the order they were
 * read. The attribute parsing, the defaults and the write-side comparisons must stay in step for
 * each field.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Guid;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class SheetView extends ElementBase {
    /**
     * Created here and then overwritten by resetDefaults through copyTo, so every instance starts
     * with the value copied from Guid.EMPTY; a guid attribute replaces this instance outright.
     */
    private Guid guid = new Guid();

    /**
     * Sheet/View Zoom Scale (default 100).
     */
    private long scale;

    /**
     * The color of the gridlines, ST_IndexedColor (default 64).
     */
    private long colorId;

    /**
     * Sheet View Show Page Breaks (default 0).
     */
    private boolean showPageBreaks;

    /**
     * Sheet View Show Formulas Flag (default 0).
     */
    private boolean showFormulas;

    /**
     * Sheet View Show Grid Lines Flag (default 1).
     */
    private boolean showGridLines;

    /**
     * Sheet View Show Row Col Headers Flag (default 1).
     */
    private boolean showRowCol;

    /**
     * Sheet View Show Outline Symbols Flag (default 1).
     */
    private boolean outlineSymbols;

    /**
     * Sheet View Show Zero Values Flag (default 1).
     */
    private boolean zeroValues;

    /**
     * Fit Sheet to Page Flag (default 0).
     */
    private boolean fitToPage;

    /**
     * Print Area Flag (default 0).
     */
    private boolean printArea;

    /**
     * Sheet Filter Flag (default 0).
     */
    private boolean filter;

    /**
     * Show Automatic Filter Flag (default 0).
     */
    private boolean showAutoFilter;

    /**
     * Sheet View Show Hidden Rows (default 0).
     */
    private boolean hiddenRows;

    /**
     * Sheet View Show Hidden Columns (default 0).
     */
    private boolean hiddenColumns;

    /**
     * Worksheet Visibility State, ST_SheetState (default visible).
     */
    private int state;

    /**
     * Filter Unique Rows Flag (default 0).
     */
    private boolean filterUnique;

    /**
     * View State for Workbook Window, ST_SheetViewType (default normal).
     */
    private int view;

    /**
     * Show Print Layout View Ruler (default 1).
     */
    private boolean showRuler;

    /**
     * Top Left Visible Cell in Sheet.
     */
    private String topLeftCell;

    /**
     * Sheet View Pane.
     */
    private Pane pane;

    /**
     * Sheet Selection.
     */
    private SheetView2 selection;

    /**
     * Horizontal Page Breaks.
     */
    private RowBreaks rowBreaks;

    /**
     * Vertical Page Breaks.
     */
    private RowBreaks colBreaks;

    /**
     * Page Margins.
     */
    private PageMargins2 pageMargins;

    /**
     * Printing Options.
     */
    private PrintOptions printOptions;

    /**
     * Page Setup.
     */
    private PageSetup2 pageSetup;

    /**
     * Header Footer Settings.
     */
    private HeaderFooter4 headerFooter;

    /**
     * AutoFilter Data.
     */
    private FilterColumns autoFilter;

    /**
     * Extension List.
     */
    private ExtListElement extLst;

    // ST_SheetState
    public static final int DEFAULT_STATE = SheetStateCodes.parse("visible");

    // ST_SheetViewType
    public static final int DEFAULT_VIEW = SheetViewCodes.parse("normal");

    /**
     * One table serves both passes: indices 0 to 19 are attribute names and indices 20 to 29 are
     * child element names. Each case number in the two switches depends on this order, so
     * inserting a name shifts every later case.
     */
    private static final NameTable ATTRIBUTES =
            new NameTable(
                    "guid",
                    "scale",
                    "colorId",
                    "showPageBreaks",
                    "showFormulas",
                    "showGridLines",
                    "showRowCol",
                    "outlineSymbols",
                    "zeroValues",
                    "fitToPage",
                    "printArea",
                    "filter",
                    "showAutoFilter",
                    "hiddenRows",
                    "hiddenColumns",
                    "state",
                    "filterUnique",
                    "view",
                    "showRuler",
                    "topLeftCell",
                    "pane",
                    "selection",
                    "rowBreaks",
                    "colBreaks",
                    "pageMargins",
                    "printOptions",
                    "pageSetup",
                    "headerFooter",
                    "autoFilter",
                    "extLst");

    public SheetView(final XmlReader2 reader) {
        // Defaults are applied before the attributes are read, so any attribute that is absent
        // keeps its documented default.
        resetDefaults();
        readAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handle(String name, String value) {
                switch (ATTRIBUTES.indexOf(name)) {
                    case 0:
                        guid = new Guid(value);
                        return true;
                    case 1:
                        // The unsigned value is held in a long; for example "150" gives 150, which
                        // writeContents later emits because it differs from 100.
                        scale = parseUnsignedInt(value);
                        return true;
                    case 2:
                        colorId = parseUnsignedInt(value);
                        return true;
                    case 3:
                        showPageBreaks = XmlConvert.toBoolean(value);
                        return true;
                    case 4:
                        showFormulas = XmlConvert.toBoolean(value);
                        return true;
                    case 5:
                        showGridLines = XmlConvert.toBoolean(value);
                        return true;
                    case 6:
                        showRowCol = XmlConvert.toBoolean(value);
                        return true;
                    case 7:
                        outlineSymbols = XmlConvert.toBoolean(value);
                        return true;
                    case 8:
                        zeroValues = XmlConvert.toBoolean(value);
                        return true;
                    case 9:
                        fitToPage = XmlConvert.toBoolean(value);
                        return true;
                    case 10:
                        printArea = XmlConvert.toBoolean(value);
                        return true;
                    case 11:
                        filter = XmlConvert.toBoolean(value);
                        return true;
                    case 12:
                        showAutoFilter = XmlConvert.toBoolean(value);
                        return true;
                    case 13:
                        hiddenRows = XmlConvert.toBoolean(value);
                        return true;
                    case 14:
                        hiddenColumns = XmlConvert.toBoolean(value);
                        return true;
                    case 15:
                        // The state text is converted to an int code by SheetStateCodes;
                        // writeContents converts it back with SheetStateCodes.format only when the
                        // code differs from DEFAULT_STATE.
                        state = SheetStateCodes.parse(value);
                        return true;
                    case 16:
                        filterUnique = XmlConvert.toBoolean(value);
                        return true;
                    case 17:
                        view = SheetViewCodes.parse(value);
                        return true;
                    case 18:
                        showRuler = XmlConvert.toBoolean(value);
                        return true;
                    case 19:
                        // Stored as raw text; when the attribute is absent the field stays null
                        // and the attribute is not written.
                        topLeftCell = value;
                        return true;
                }
                // Names outside indices 0 to 19, including the child names in the same table,
                // return false from this handler.
                return false;
            }
        });
        readChildren(reader, new ElementHandler() {
            @Override
            public boolean handle(final XmlReader2 element) {
                // Only cases 20 to 29 match here. Each child lands in a single field, so if the
                // same child element appears twice, the later object replaces the earlier one.
                switch (ATTRIBUTES.indexOf(reader.getName())) {
                    case 20:
                        pane = new Pane(reader);
                        break;
                    case 21:
                        selection = new SheetView2(reader);
                        break;
                    case 22:
                        rowBreaks = new RowBreaks(reader);
                        break;
                    case 23:
                        // Column breaks use the same RowBreaks type as row breaks; the two are
                        // told apart only by the element name they were read from and are written
                        // back under.
                        colBreaks = new RowBreaks(reader);
                        break;
                    case 24:
                        pageMargins = new PageMargins2(reader);
                        break;
                    case 25:
                        printOptions = new PrintOptions(reader);
                        break;
                    case 26:
                        pageSetup = new PageSetup2(reader);
                        break;
                    case 27:
                        headerFooter = new HeaderFooter4(reader);
                        break;
                    case 28:
                        autoFilter = new FilterColumns(reader);
                        break;
                    case 29:
                        extLst = new ExtListElement(reader);
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });
    }

    /**
     * Leaves every child null and every attribute at its default, so writeContents emits only the
     * guid attribute.
     */
    public SheetView() {
        resetDefaults();
    }

    private void resetDefaults() {
        Guid.EMPTY.copyTo(guid);
        // These values must equal the ones writeContents compares against (100, 64, the flag
        // defaults and the two code constants). If one changes here but not there, a default value
        // would be written or a non-default one dropped.
        scale = 100L;
        colorId = 64L;
        showPageBreaks = false;
        showFormulas = false;
        showGridLines = true;
        showRowCol = true;
        outlineSymbols = true;
        zeroValues = true;
        fitToPage = false;
        printArea = false;
        filter = false;
        showAutoFilter = false;
        hiddenRows = false;
        hiddenColumns = false;
        state = DEFAULT_STATE;
        filterUnique = false;
        view = DEFAULT_VIEW;
        showRuler = true;
    }

    @Override
    public void writeContents(final String prefix,
                              final TransitionalUriWriter writer,
                              final String elementName) {
        writer.writeStartElement(prefix, elementName, null);

        // The guid is written on every call, with no default check: the text of guid.getValue() is
        // upper-cased with the invariant culture and wrapped in braces, so a value text "ab" would
        // be written as "{AB}".
        writer.writeMappedAttribute("guid",
                StringHelper.concat(new String[]{
                        "{",
                        StringHelper.toUpperInvariant(XmlConvert.toString(guid.getValue())),
                        "}"}));
        // Only the low 32 bits are compared with the default. A scale of 100 is omitted, while 75
        // is written as "75".
        if ((0xFFFFFFFFL & scale) != 100L) {
            writer.writeMappedAttribute(
                    "scale",
                    XmlConvert.toString(scale));
        }
        // The colorId is omitted when its low 32 bits equal the default 64; any other value is
        // written as its decimal text.
        if ((0xFFFFFFFFL & colorId) != 64L) {
            writer.writeMappedAttribute(
                    "colorId",
                    XmlConvert.toString(colorId));
        }
        // Flags whose default is false are written only when true, so the ternary here always
        // produces "1".
        if (showPageBreaks) {
            writer.writeMappedAttribute(
                    "showPageBreaks",
                    showPageBreaks ? "1" : "0");
        }
        if (showFormulas) {
            writer.writeMappedAttribute(
                    "showFormulas",
                    showFormulas ? "1" : "0");
        }
        // Flags whose default is true are written only when false, so the ternary here always
        // produces "0". For example, hiding gridlines writes showGridLines="0".
        if (!showGridLines) {
            writer.writeMappedAttribute(
                    "showGridLines",
                    showGridLines ? "1" : "0");
        }
        if (!showRowCol) {
            writer.writeMappedAttribute(
                    "showRowCol",
                    showRowCol ? "1" : "0");
        }
        if (!outlineSymbols) {
            writer.writeMappedAttribute(
                    "outlineSymbols",
                    outlineSymbols ? "1" : "0");
        }
        if (!zeroValues) {
            writer.writeMappedAttribute(
                    "zeroValues",
                    zeroValues ? "1" : "0");
        }
        if (fitToPage) {
            writer.writeMappedAttribute(
                    "fitToPage",
                    fitToPage ? "1" : "0");
        }
        if (printArea) {
            writer.writeMappedAttribute(
                    "printArea",
                    printArea ? "1" : "0");
        }
        if (filter) {
            writer.writeMappedAttribute(
                    "filter",
                    filter ? "1" : "0");
        }
        if (showAutoFilter) {
            writer.writeMappedAttribute(
                    "showAutoFilter",
                    showAutoFilter ? "1" : "0");
        }
        if (hiddenRows) {
            writer.writeMappedAttribute(
                    "hiddenRows",
                    hiddenRows ? "1" : "0");
        }
        if (hiddenColumns) {
            writer.writeMappedAttribute(
                    "hiddenColumns",
                    hiddenColumns ? "1" : "0");
        }
        // DEFAULT_STATE is parsed once when the class loads, so this comparison uses the same code
        // the constructor assigned through resetDefaults.
        if (state != DEFAULT_STATE) {
            writer.writeMappedAttribute(
                    "state",
                    SheetStateCodes.format(state));
        }
        if (filterUnique) {
            writer.writeMappedAttribute(
                    "filterUnique",
                    filterUnique ? "1" : "0");
        }
        if (view != DEFAULT_VIEW) {
            writer.writeMappedAttribute(
                    "view",
                    SheetViewCodes.format(view));
        }
        if (!showRuler) {
            writer.writeMappedAttribute(
                    "showRuler",
                    showRuler ? "1" : "0");
        }
        // A null value is skipped, but an empty string read from the document is written back
        // unchanged.
        if (topLeftCell != null) {
            writer.writeMappedAttribute(
                    "topLeftCell",
                    topLeftCell);
        }

        // Children are written in a fixed order: pane, selection, row breaks, column breaks,
        // margins, print options, page setup, header/footer, autoFilter, extLst. Each uses the
        // prefix "ssml" and a fixed element name, not the prefix or name the caller passed.
        if (pane != null) {
            pane.writeContents("ssml", writer, "pane");
        }

        if (selection != null) {
            selection.writeContents("ssml", writer, "selection");
        }

        if (rowBreaks != null) {
            rowBreaks.writeContents("ssml", writer, "rowBreaks");
        }

        if (colBreaks != null) {
            colBreaks.writeContents("ssml", writer, "colBreaks");
        }

        // The child types expose different write method names (writeContents, writeElement,
        // writeTo); each call here uses the one its type provides.
        if (pageMargins != null) {
            pageMargins.writeElement("ssml", writer, "pageMargins");
        }

        if (printOptions != null) {
            printOptions.writeElement("ssml", writer, "printOptions");
        }

        if (pageSetup != null) {
            pageSetup.writeContents("ssml", writer, "pageSetup");
        }

        if (headerFooter != null) {
            headerFooter.writeContents("ssml", writer, "headerFooter");
        }

        if (autoFilter != null) {
            autoFilter.writeTo("ssml", writer, "autoFilter");
        }

        if (extLst != null) {
            extLst.writeContents("ssml", writer, "extLst");
        }

        // Closes the element opened at the start, after all attributes and children have been
        // written.
        writer.writeEndElement();
    }
}
