package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Guid;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

/**
 * Markup element holding one workbook view's window, scroll, tab and display settings; reading
 * fills fields from attributes and writing emits only values that differ from their defaults,
 * except name, guid, windowWidth, windowHeight and activeSheetId, which are always written.
 */
public class WorkbookView3 extends ElementBase {
    // name is optional
    private String name;

    // guid is required
    private Guid guid = new Guid();

    // autoUpdate is optional, default is false
    private boolean autoUpdate;

    // mergeInterval is optional, default is 4294967295u
    private long mergeInterval;

    // changesSavedWin is optional, default is false
    private boolean changesSavedWin;

    // onlySync is optional, default is false
    private boolean onlySync;

    // personalView is optional, default is false
    private boolean personalView;

    // includePrintSettings is optional, default is true
    private boolean includePrintSettings;

    // includeHiddenRowCol is optional, default is true
    private boolean includeHiddenRowCol;

    // maximized is optional, default is false
    private boolean maximized;

    // minimized is optional, default is false
    private boolean minimized;

    // showHorizontalScroll is optional, default is true
    private boolean showHorizontalScroll;

    // showVerticalScroll is optional, default is true
    private boolean showVerticalScroll;

    // showSheetTabs is optional, default is true
    private boolean showSheetTabs;

    // xWindow is optional, default is 0
    private int xWindow;

    // yWindow is optional, default is 0
    private int yWindow;

    // windowWidth is required
    private long windowWidth;

    // windowHeight is required
    private long windowHeight;

    // tabRatio is optional, default is 600u
    private long tabRatio;

    // activeSheetId is required
    private long activeSheetId;

    // showFormulaBar is optional, default is true
    private boolean showFormulaBar;

    // showStatusbar is optional, default is true
    private boolean showStatusbar;

    // showComments is optional, default is COMM_INDICATOR
    private int showComments;

    // showObjects is optional, default is SHOW_ALL
    private int showObjects;

    // extLst is optional
    private ExtListElement extLst;

    /**
     * Parsed once at class load so setDefaults and writeTo compare against the same enum value the
     * parser returns for the attribute text.
     */
    public static final int COMM_INDICATOR = ShowCommentsParser.parse("commIndicator");

    public static final int SHOW_ALL = ShowObjectsParser.parse("all");

    /**
     * The position of each name is its case number in the attribute and child switches below, so
     * inserting or reordering an entry shifts every case after it.
     */
    private static final NameTable ATTRIBUTE_NAMES = new NameTable(
        "name",
        "guid",
        "autoUpdate",
        "mergeInterval",
        "changesSavedWin",
        "onlySync",
        "personalView",
        "includePrintSettings",
        "includeHiddenRowCol",
        "maximized",
        "minimized",
        "showHorizontalScroll",
        "showVerticalScroll",
        "showSheetTabs",
        "xWindow",
        "yWindow",
        "windowWidth",
        "windowHeight",
        "tabRatio",
        "activeSheetId",
        "showFormulaBar",
        "showStatusbar",
        "showComments",
        "showObjects",
        "extLst");

    /**
     * Defaults are set before any attribute is read, so an attribute absent from the markup keeps
     * its default rather than the Java zero value.
     */
    public WorkbookView3(final XmlReader2 reader) {
        setDefaults();

        readAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handle(String prefix, String text) {
                // Names not in the table fall through to return false, leaving the attribute
                // unhandled.
                switch (ATTRIBUTE_NAMES.indexOf(prefix)) {
                    case 0:
                        name = text;
                        return true;
                    case 1:
                        guid = new Guid(text);
                        return true;
                    case 2:
                        autoUpdate = XmlConvert.toBoolean(text);
                        return true;
                    case 3:
                        // The unsigned 32-bit value is held in a long so values above the int
                        // range, such as the default 4294967295, survive without going negative.
                        mergeInterval = parseUnsignedInt(text);
                        return true;
                    case 4:
                        changesSavedWin = XmlConvert.toBoolean(text);
                        return true;
                    case 5:
                        onlySync = XmlConvert.toBoolean(text);
                        return true;
                    case 6:
                        personalView = XmlConvert.toBoolean(text);
                        return true;
                    case 7:
                        includePrintSettings = XmlConvert.toBoolean(text);
                        return true;
                    case 8:
                        includeHiddenRowCol = XmlConvert.toBoolean(text);
                        return true;
                    case 9:
                        maximized = XmlConvert.toBoolean(text);
                        return true;
                    case 10:
                        minimized = XmlConvert.toBoolean(text);
                        return true;
                    case 11:
                        showHorizontalScroll = XmlConvert.toBoolean(text);
                        return true;
                    case 12:
                        showVerticalScroll = XmlConvert.toBoolean(text);
                        return true;
                    case 13:
                        showSheetTabs = XmlConvert.toBoolean(text);
                        return true;
                    case 14:
                        xWindow = XmlConvert.toInt32(text);
                        return true;
                    case 15:
                        yWindow = XmlConvert.toInt32(text);
                        return true;
                    case 16:
                        windowWidth = parseUnsignedInt(text);
                        return true;
                    case 17:
                        windowHeight = parseUnsignedInt(text);
                        return true;
                    case 18:
                        tabRatio = parseUnsignedInt(text);
                        return true;
                    case 19:
                        activeSheetId = parseUnsignedInt(text);
                        return true;
                    case 20:
                        showFormulaBar = XmlConvert.toBoolean(text);
                        return true;
                    case 21:
                        showStatusbar = XmlConvert.toBoolean(text);
                        return true;
                    case 22:
                        showComments = ShowCommentsParser.parse(text);
                        return true;
                    case 23:
                        showObjects = ShowObjectsParser.parse(text);
                        return true;
                }
                return false;
            }
        });

        readChildren(reader, new ElementHandler() {
            @Override
            public boolean handle(XmlReader2 current) {
                // Index 24 is reused from the attribute table; extLst is the only child this
                // element keeps, and any other child returns false.
                switch (ATTRIBUTE_NAMES.indexOf(reader.getLocalName())) {
                    case 24:
                        extLst = new ExtListElement(reader);
                        return true;
                }
                return false;
            }
        });
    }

    /**
     * Builds a view with defaults only; windowWidth, windowHeight and activeSheetId stay 0 and
     * name stays null until set.
     */
    public WorkbookView3() {
        setDefaults();
    }

    private void setDefaults() {
        // Copies into the existing guid instance rather than replacing it, so the field keeps the
        // object created at declaration.
        Guid.EMPTY.copyTo(guid);
        autoUpdate = false;
        // Largest unsigned 32-bit value, held in a long.
        mergeInterval = 4294967295L;
        changesSavedWin = false;
        onlySync = false;
        personalView = false;
        includePrintSettings = true;
        includeHiddenRowCol = true;
        maximized = false;
        minimized = false;
        showHorizontalScroll = true;
        showVerticalScroll = true;
        showSheetTabs = true;
        xWindow = 0;
        yWindow = 0;
        tabRatio = 600;
        showFormulaBar = true;
        showStatusbar = true;
        showComments = COMM_INDICATOR;
        showObjects = SHOW_ALL;
    }

    /**
     * Attribute order follows the field order; extLst is written last as a child element under the
     * "ssml" prefix.
     */
    @Override
    public void writeTo(
        final String prefix,
        final TransitionalUriWriter writer,
        final String tag) {

        // Only one value per condition is possible inside each branch, so the "1"/"0" choice below
        // always yields the non-default value.
        writer.writeStartElement(prefix, tag, null);

        // name is declared optional, but has no default value
        writer.writeAttribute("name", name);

        // guid is required
        writer.writeAttribute("guid", StringHelper.concat(new String[] { "{", StringHelper.toUpper(XmlConvert.toString(guid.copy())), "}" }));

        // autoUpdate is optional, default is false
        if (autoUpdate)
            writer.writeAttribute("autoUpdate", autoUpdate ? "1" : "0");

        // mergeInterval is optional, default is 4294967295u
        if ((mergeInterval & 0xFFFFFFFFL) != 4294967295L)
            writer.writeAttribute("mergeInterval", XmlConvert.toUnsignedString(mergeInterval));

        // changesSavedWin is optional, default is false
        if (changesSavedWin)
            writer.writeAttribute("changesSavedWin", changesSavedWin ? "1" : "0");

        // onlySync is optional, default is false
        if (onlySync)
            writer.writeAttribute("onlySync", onlySync ? "1" : "0");

        // personalView is optional, default is false
        if (personalView)
            writer.writeAttribute("personalView", personalView ? "1" : "0");

        // includePrintSettings is optional, default is true
        if (!includePrintSettings)
            writer.writeAttribute("includePrintSettings", includePrintSettings ? "1" : "0");

        // includeHiddenRowCol is optional, default is true
        if (!includeHiddenRowCol)
            writer.writeAttribute("includeHiddenRowCol", includeHiddenRowCol ? "1" : "0");

        // maximized is optional, default is false
        if (maximized)
            writer.writeAttribute("maximized", maximized ? "1" : "0");

        // minimized is optional, default is false
        if (minimized)
            writer.writeAttribute("minimized", minimized ? "1" : "0");

        // showHorizontalScroll is optional, default is true
        if (!showHorizontalScroll)
            writer.writeAttribute("showHorizontalScroll", showHorizontalScroll ? "1" : "0");

        // showVerticalScroll is optional, default is true
        if (!showVerticalScroll)
            writer.writeAttribute("showVerticalScroll", showVerticalScroll ? "1" : "0");

        // showSheetTabs is optional, default is true
        if (!showSheetTabs)
            writer.writeAttribute("showSheetTabs", showSheetTabs ? "1" : "0");

        // xWindow is optional, default is 0
        if (xWindow != 0)
            writer.writeAttribute("xWindow", XmlConvert.toString(xWindow));

        // yWindow is optional, default is 0
        if (yWindow != 0)
            writer.writeAttribute("yWindow", XmlConvert.toString(yWindow));

        // windowWidth is required
        writer.writeAttribute("windowWidth", XmlConvert.toUnsignedString(windowWidth));

        // windowHeight is required
        writer.writeAttribute("windowHeight", XmlConvert.toUnsignedString(windowHeight));

        // tabRatio is optional, default is 600u
        if ((tabRatio & 0xFFFFFFFFL) != 600L)
            writer.writeAttribute("tabRatio", XmlConvert.toUnsignedString(tabRatio));

        // activeSheetId is required
        writer.writeAttribute("activeSheetId", XmlConvert.toUnsignedString(activeSheetId));

        // showFormulaBar is optional, default is true
        if (!showFormulaBar)
            writer.writeAttribute("showFormulaBar", showFormulaBar ? "1" : "0");

        // showStatusbar is optional, default is true
        if (!showStatusbar)
            writer.writeAttribute("showStatusbar", showStatusbar ? "1" : "0");

        // showComments is optional, default is COMM_INDICATOR
        if (showComments != COMM_INDICATOR)
            writer.writeAttribute("showComments", ShowCommentsParser.format(showComments));

        // showObjects is optional, default is SHOW_ALL
        if (showObjects != SHOW_ALL)
            writer.writeAttribute("showObjects", ShowObjectsParser.format(showObjects));

        // extLst is optional
        if (extLst != null)
            extLst.writeTo("ssml", writer, "extLst");

        // Closes the element opened at the start.
        writer.writeEndElement();
    }
}
