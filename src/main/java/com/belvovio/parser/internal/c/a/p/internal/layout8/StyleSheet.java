/*
 * Keeps the shared style tables of a table layout (fonts, borders, background colors, composite
 * cell styles and number formats) and hands out list positions so that equal styles are stored
 * once. Each get...Index method searches its list in order and appends the style when nothing
 * matches. getCellStyleIndex calls the font, border, background and format lookups first, then
 * keys a composite cell style on the indices they return. addBlankColumntAtFirst reshapes every
 * ColumnBlock in layouts by prepending an empty cell to each row and a column bound to each block.
 * The property and invokeMethod overrides expose the same fields and methods by string name
 * through ObjectBase.
 */
package com.belvovio.parser.internal.c.a.p.internal.layout8;

import com.belvovio.parser.internal.c.a.p.internal.collections.ItemList;
import com.belvovio.parser.internal.c.a.p.internal.runtime.Context;
import com.belvovio.parser.internal.c.a.p.internal.runtime.Convert2;
import com.belvovio.parser.internal.c.a.p.internal.runtime.DynamicMember;
import com.belvovio.parser.internal.c.a.p.internal.runtime.ObjectBase;
import com.belvovio.parser.internal.c.a.p.internal.runtime.AnonymousObject;
import com.belvovio.parser.internal.core.style.Color2;
import com.belvovio.parser.internal.core.style.StyleComparer;
import com.belvovio.parser.internal.core.style.TextAlignment2;
import com.belvovio.parser.internal.layout.table.ColumnBounds;
import com.belvovio.parser.internal.layout.table.NumberFormat;
import com.belvovio.parser.internal.c.a.p.internal.table.TableCell;
import com.belvovio.parser.internal.layout.table.TableRow;
import com.belvovio.parser.internal.c.a.p.internal.list.byteWriter;

/**
 * Position 0 of fontStyles, borderStyles and cellStyles, and positions 0 and 1 of
 * backgroundColors, hold the entries seeded by initialize, so inputs equal to them resolve to
 * those low positions; cellFormats starts empty and is numbered from one.
 */
public class StyleSheet extends ObjectBase {
    /**
     * Becomes true through addBlankColumntAtFirst; setObjectProperty can set it either way.
     */
    public boolean isBlankColumntAtFirst;
    /**
     * The seeded default plus the copies built by getFontStyleIndex; a cell style's FontIndex
     * points into this list.
     */
    public ItemList<Object> fontStyles;
    public ItemList<ColumnBlock> layouts;
    public ItemList<Object> borderStyles;
    /**
     * Colors matched by their getValue result; a cell style's BackgroundIndex points here, with 0
     * used when no color is given.
     */
    public ItemList<Color2> backgroundColors;
    /**
     * Composite entries made by getCellStyleIndex, each holding indices into the other style lists
     * together with the objects those indices came from.
     */
    public ItemList<Object> cellStyles;
    public byteWriter documentListStyles;
    /**
     * Formats referenced by FormatIndex; positions handed out for this list start at one, leaving
     * 0 for cells without a float format.
     */
    public ItemList<NumberFormat> cellFormats;
    /**
     * Counter only read and written through the property overrides in this class, like imageCount.
     */
    public int rowCounts;
    public String recognizedDecimalSymbol;
    public String recognizedDigitGroupingSymbol;
    public ItemList<PageContainer> pages;
    public int imageCount;

    /**
     * Does not call initialize: every field keeps its Java default (null lists, zero counters,
     * false flag) until it is assigned, for example through setObjectProperty.
     */
    public StyleSheet(Context context) {

    }

    public StyleSheet() {
        initialize(this);
    }

    /**
     * Static and applied to the object passed in; every list is replaced by a fresh one, so
     * running it again on the same object discards earlier entries.
     */
    protected static void initialize(final StyleSheet aObj) {

        aObj.isBlankColumntAtFirst = false;
        aObj.layouts = new ItemList<ColumnBlock>();
        aObj.pages = new ItemList<PageContainer>();
        aObj.fontStyles = new ItemList<Object>();
        aObj.rowCounts = 0;
        aObj.recognizedDecimalSymbol = null;
        aObj.recognizedDigitGroupingSymbol = null;

        // Defaults go in first so they sit at position 0, which getCellStyleIndex relies on when
        // it uses 0 for a missing font or background.
        aObj.fontStyles.add(TableCell.fontDefaults());
        aObj.borderStyles = new ItemList<Object>();
        aObj.borderStyles.add(TableCell.borderStyleDefaults());
        aObj.backgroundColors = new ItemList<Color2>();
        // Two background entries are seeded from fixed strings, taking positions 0 and 1 ahead of
        // any color added by getBackgroundIndex.
        aObj.backgroundColors.add(new Color2(Convert2.asString("FFFFFFFF"), null));
        aObj.backgroundColors.add(new Color2(Convert2.asString("gray125"), null));
        aObj.cellStyles = new ItemList<Object>();
        aObj.cellStyles.add(TableCell.cellFormatDefaults());
        // Created and initialized only here; nothing else in this class writes to it.
        aObj.documentListStyles = new byteWriter();
        aObj.documentListStyles.initialize();
        // No default format is seeded, which is why getCellFormatIndex numbers from one.
        aObj.cellFormats = new ItemList<NumberFormat>();
        aObj.imageCount = 0;

    }


    public boolean hasBlankColumntAtFirst() {
        return isBlankColumntAtFirst;
    }

    /**
     * Prepends an empty column to every block. In each row the existing cells' cellIndex values
     * are raised by one before the new empty cell is inserted, so the new cell is not shifted
     * itself. Example: a row with cells indexed 0, 1, 2 ends as 0 (new, empty), 1, 2, 3. Nothing
     * checks isBlankColumntAtFirst first, so each call adds another column.
     */
    public void addBlankColumntAtFirst() {
        ItemList layouts_th = layouts;
        for (int b = 0; b < layouts_th.count; b++) {
            ColumnBlock blk_th = (ColumnBlock) layouts_th.get(b);
            ItemList rows_th = blk_th.rows;
            for (int r = 0; r < rows_th.count; r++) {
                TableRow row_th = (TableRow) rows_th.get(r);
                ItemList cells_th = row_th.getCells();
                for (int c = 0; c < cells_th.count; c++) {
                    TableCell cell_th = (TableCell) cells_th.get(c);
                    cell_th.cellIndex += 1;
                }

                // The new cell is tied to its block through the constructor and flagged isEmpty so
                // it carries no content.
                TableCell cell_th = new TableCell(blk_th);
                cell_th.isEmpty = true;
                cell_th.cellIndex = 0;
                row_th.insert(0, cell_th);
            }

            // A matching column bound goes to the front of the block's columns, built from the
            // block's left, top and height and the constant 20.0, so column and cell positions
            // stay aligned.
            ColumnBounds col_th = new ColumnBounds(blk_th.left, 20.0, blk_th.top, blk_th.height);
            blk_th.columns.insert(0, col_th);
        }
        isBlankColumntAtFirst = true;
    }


    public ItemList<Object> getFontStyles() {
        return this.fontStyles;
    }

    public ItemList<ColumnBlock> getLayouts() {
        return this.layouts;
    }

    public ItemList<Object> getBorderStyles() {
        return this.borderStyles;
    }

    public ItemList<Object> getCellStyles() {
        return this.cellStyles;
    }

    public ItemList<NumberFormat> getCellFormats() {
        return this.cellFormats;
    }

    public ItemList<Color2> getBackgroundColors() {
        return this.backgroundColors;
    }


    /**
     * Returns the position of a font equal to fontStyle under StyleComparer.fontsEqual, adding a
     * copy when none matches. The counter i moves in step with the loop, so a hit returns the
     * entry's 0-based position; a new entry is reported as add's result minus one, which fits that
     * numbering when add returns the new length. The caller's fontName member is rewritten as a
     * string before comparing.
     */
    public int getFontStyleIndex(Object fontStyle) {

        int i = 0;
        // store the font name back on the style as a string
        Convert2.asString(Convert2.setMember(fontStyle, "fontName",
                Convert2.asString(Convert2.getMember(fontStyle, "fontName", true))));

        ItemList fonts_th = fontStyles;
        for (int n = 0; n < fonts_th.count; n++) {
            Object f_th = fonts_th.get(n);
            if (StyleComparer.fontsEqual(f_th, fontStyle)) {
                return i;
            }
            i += 1;
        }

        Object styleExt = null;
        // On a miss a fresh object is stored rather than fontStyle itself, holding only color,
        // font name, sub/superscript flags, size and style; size and style are cut to int first,
        // so a size of 10.5 is stored as 10.
        int size = (int) Convert2.getNumber(fontStyle, "size", true);
        String fontName = Convert2.asString(Convert2.getMember(fontStyle, "fontName", true));
        int style = (int) Convert2.getNumber(fontStyle, "style", true);
        Color2 color = (Color2) Convert2.getMember(fontStyle, "color", true);

        //Table style extension properties
        boolean isSuperScript = Convert2.toBoolean((Boolean) Convert2.getMember(fontStyle, "isSuperScript", true));
        boolean isSubScript = Convert2.toBoolean((Boolean) Convert2.getMember(fontStyle, "isSubScript", true));

        // Object members go in the first pair of arrays and numeric members in the second, with
        // names and values matched by position.
        AnonymousObject atip = new AnonymousObject(new String[]{"color", "fontName", "isSubScript", "isSuperScript"},
                new Object[]{color, fontName, isSubScript, isSuperScript},
                new String[]{"size", "style"},
                new double[]{size, style});

        int index_a = fontStyles.add(atip);
        return index_a - 1;

    }

    /**
     * Finds a background by comparing getValue results and appends backColor on a miss. backColor
     * must not be null, since getValue is called on it whenever the list is non-empty, which it is
     * after initialize; getCellStyleIndex checks for null before calling.
     */
    public int getBackgroundIndex(Color2 backColor) {
        int i = 0;
        ItemList colors_th = backgroundColors;
        for (int n = 0; n < colors_th.count; n++) {
            Color2 c_th = (Color2) colors_th.get(n);
            if (Convert2.areEqual(c_th.getValue(), backColor.getValue())) {
                return i;
            }
            i += 1;
        }
        // Example: with only the two seeded colors, a new color is appended third and, if add
        // returns the new length 3, position 2 is returned.
        int index_c = backgroundColors.add(backColor);
        return index_c - 1;

    }

    /**
     * Two border styles match only when all eight members, style and color for left, right, top
     * and bottom, are equal after conversion to strings; the first difference moves on to the next
     * entry.
     */
    public int getBorderStyleIndex(Object borderStyle) {

        int i = 0;
        ItemList borders_th = borderStyles;
        for (int n = 0; n < borders_th.count; n++) {
            Object b_th = borders_th.get(n);
            if (Convert2.areEqual(Convert2.asString(Convert2.getMember(b_th, "LeftStyle", true)), Convert2.asString(Convert2.getMember(borderStyle, "LeftStyle", true)))) {
                if (Convert2.areEqual(Convert2.asString(Convert2.getMember(b_th, "LeftColor", true)), Convert2.asString(Convert2.getMember(borderStyle, "LeftColor", true)))) {
                    if (Convert2.areEqual(Convert2.asString(Convert2.getMember(b_th, "RightStyle", true)), Convert2.asString(Convert2.getMember(borderStyle, "RightStyle", true)))) {
                        if (Convert2.areEqual(Convert2.asString(Convert2.getMember(b_th, "RightColor", true)), Convert2.asString(Convert2.getMember(borderStyle, "RightColor", true)))) {
                            if (Convert2.areEqual(Convert2.asString(Convert2.getMember(b_th, "TopStyle", true)), Convert2.asString(Convert2.getMember(borderStyle, "TopStyle", true)))) {
                                if (Convert2.areEqual(Convert2.asString(Convert2.getMember(b_th, "TopColor", true)), Convert2.asString(Convert2.getMember(borderStyle, "TopColor", true)))) {
                                    if (Convert2.areEqual(Convert2.asString(Convert2.getMember(b_th, "BottomStyle", true)), Convert2.asString(Convert2.getMember(borderStyle, "BottomStyle", true)))) {
                                        if (Convert2.areEqual(Convert2.asString(Convert2.getMember(b_th, "BottomColor", true)), Convert2.asString(Convert2.getMember(borderStyle, "BottomColor", true)))) {
                                            return i;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }

            i += 1;
        }

        // return the index of the newly added border style
        int index_d = borderStyles.add(borderStyle);
        return index_d - 1;

    }

    /**
     * Unlike the other lookups, positions here start at one: i begins at 1 and add's result is
     * returned unchanged. Example: the first float format added to the empty list yields add's
     * result (1 if add returns the new length); a later format with the same formatCode matches at
     * n=0 and returns i=1. The search thus never returns 0, which stays free to mean no format in
     * getCellStyleIndex.
     */
    public int getCellFormatIndex(NumberFormat cellFormat) {

        int i = 1;

        ItemList formats_th = cellFormats;
        for (int n = 0; n < formats_th.count; n++) {
            NumberFormat c_th = (NumberFormat) formats_th.get(n);
            // Formats match on formatCode alone; other NumberFormat members play no part.
            if (Convert2.areEqual(c_th.formatCode, cellFormat.formatCode)) {
                return i;
            }

            i += 1;
        }
        return cellFormats.add(cellFormat);
    }

    /**
     * Builds the composite key for a cell and returns its position in cellStyles, adding a new
     * entry on a miss. The font, border, background and format lookups run first because the key
     * is made of their indices, and each of them may append to its own list.
     */
    public int getCellStyleIndex(Object basicFontStyle, TableCell cell, boolean isWrap,
                                 TextAlignment2 horizontalAlignment, Color2 backgroundColor) {

        // The border style comes from the cell itself, not from a parameter, and is always looked
        // up.
        Object borderStyle = cell.calcBorderStyle();
        boolean hasRTL = cell.hasRtl;

        int i = 0;
        // A null font maps to 0, the seeded default, without touching fontStyles; a null
        // background likewise keeps backgroundIndex at 0.
        int fontIndex = basicFontStyle == null ? 0 : getFontStyleIndex(basicFontStyle);
        int borderIndex = getBorderStyleIndex(borderStyle);
        int backgroundIndex = 0;
        if (backgroundColor != null) {
            backgroundIndex = getBackgroundIndex(backgroundColor);
        }

        int readingOrder = 0;//0: input order, 1: left-to-right; 2: right-to-left
        // Only 0 and 2 arise here; 1 is never chosen.
        if (hasRTL) readingOrder = 2;

        int formatIndex = 0;
        // Only cells whose format is a float format get a format index; all others use 0.
        if (cell.format != null && cell.format.isFloat) formatIndex = getCellFormatIndex(cell.format);


        ItemList styles_th = cellStyles;
        // An entry matches when all seven values agree: font and border indices, wrap flag,
        // alignment, background index, reading order and format index. Alignment is compared with
        // ==, by reference. The seeded default at position 0 is checked like any other entry.
        for (int n = 0; n < styles_th.count; n++) {
            Object c_th = styles_th.get(n);
            if ((int) Convert2.getNumber(c_th, "FontIndex", true) == fontIndex) {
                if ((int) Convert2.getNumber(c_th, "BorderIndex", true) == borderIndex) {
                    if (Convert2.toBoolean((Boolean) Convert2.getMember(c_th, "IsWrap", true)) == isWrap) {
                        if ((TextAlignment2) Convert2.getMember(c_th, "HorizontalAlignment", true) == horizontalAlignment) {
                            if ((int) Convert2.getNumber(c_th, "BackgroundIndex", true) == backgroundIndex) {
                                if ((int) Convert2.getNumber(c_th, "ReadingOrder", true) == readingOrder) {
                                    if ((int) Convert2.getNumber(c_th, "FormatIndex", true) == formatIndex) {
                                        return i;
                                    }
                                }
                            }
                        }
                    }
                }
            }

            i += 1;
        }

        // The new entry keeps both the source objects and their indices; later searches compare
        // only the indices, wrap flag and alignment.
        AnonymousObject atip = new AnonymousObject(new String[]{"BackgroundColor", "BorderStyle", "FontStyle", "HorizontalAlignment", "IsWrap"},
                new Object[]{backgroundColor, borderStyle, basicFontStyle, horizontalAlignment, isWrap},
                new String[]{"BackgroundIndex", "BorderIndex", "FontIndex", "FormatIndex", "ReadingOrder"},
                new double[]{backgroundIndex, borderIndex, fontIndex, formatIndex, readingOrder});

        int index_c = cellStyles.add(atip);
        return index_c - 1;

    }


    @Override
    public double setDoubleProperty(String loName, double value, boolean throwOnError) {
        if (loName != null) {
            switch (loName) {
                case "RowCounts":
                    rowCounts = (int) value;
                    return value;
                case "ImageCount":
                    imageCount = (int) value;
                    return value;
            }
        }
        return super.setDoubleProperty(loName, value, throwOnError);
    }

    @Override
    public Object setObjectProperty(String loName, Object value, boolean throwOnError) {
        if (loName != null) {
            switch (loName) {
                case "isBlankColumntAtFirst":
                    isBlankColumntAtFirst = Convert2.toBoolean((Boolean) value);
                    return value;
                case "layouts":
                    layouts = (ItemList<ColumnBlock>) value;
                    return value;
                case "borderStyles":
                    borderStyles = (ItemList<Object>) value;
                    return value;
                case "backgroundColors":
                    backgroundColors = (ItemList<Color2>) value;
                    return value;
                case "cellStyles":
                    cellStyles = (ItemList<Object>) value;
                    return value;
                case "fontStyles":
                    fontStyles = (ItemList<Object>) value;
                    return value;
                case "cellFormats":
                    cellFormats = (ItemList<NumberFormat>) value;
                    return value;
                case "RecognizedDigitGroupingSymbol":
                    recognizedDigitGroupingSymbol = Convert2.asString(value);
                    return value;
                case "RecognizedDecimalSymbol":
                    recognizedDecimalSymbol = Convert2.asString(value);
                    return value;
                case "RowCounts":
                    rowCounts =   Convert2.toInt(value);
                    return value;
                case "Pages":
                    pages = (ItemList<PageContainer>) value;
                    return value;
                case "ImageCount":
                    imageCount = Convert2.toInt(value);
                    return value;
                case "DocumentListStyles":
                    documentListStyles =  (byteWriter)  value;
                    return value;

            }
        }
        return super.setObjectProperty(loName, value, throwOnError);
    }

    @Override
    public Object getObjectProperty(String loName, boolean rethrow, boolean setter, boolean i) {

        if (loName != null) {
            switch (loName) {
                case "isBlankColumntAtFirst":
                    return this.isBlankColumntAtFirst;
                case "addBlankColumntAtFirst":
                    return new DynamicMember(this, "addBlankColumntAtFirst");
                case "hasBlankColumntAtFirst":
                    return new DynamicMember(this, "hasBlankColumntAtFirst");
                case "layouts":
                    return this.layouts;
                case "get_Layouts":
                    return new DynamicMember(this, "get_Layouts");
                case "borderStyles":
                    return this.borderStyles;
                case "get_BorderStyles":
                    return new DynamicMember(this, "get_BorderStyles");
                case "backgroundColors":
                    return this.backgroundColors;
                case "get_BackgroundColors":
                    return new DynamicMember(this, "get_BackgroundColors");
                case "cellStyles":
                    return this.cellStyles;
                case "get_CellStyles":
                    return new DynamicMember(this, "get_CellStyles");
                case "fontStyles":
                    return this.fontStyles;
                case "get_FontStyles":
                    return new DynamicMember(this, "get_FontStyles");
                case "cellFormats":
                    return this.cellFormats;
                case "get_CellFormats":
                    return new DynamicMember(this, "get_CellFormats");
                case "RecognizedDigitGroupingSymbol":
                    return this.recognizedDigitGroupingSymbol;
                case "RecognizedDecimalSymbol":
                    return this.recognizedDecimalSymbol;
                case "RowCounts":
                    return this.rowCounts;
                case "Pages":
                    return this.pages;
                case "ImageCount":
                    return this.imageCount;
                case "Layouts":
                    return this.getLayouts();
                case "BackgroundColors":
                    return this.getBackgroundColors();

                case "getFontStyleIndex":
                    return new DynamicMember(this, "getFontStyleIndex");
                case "getBackgroundIndex":
                    return new DynamicMember(this, "getBackgroundIndex");
                case "getBorderStyleIndex":
                    return new DynamicMember(this, "getBorderStyleIndex");
                case "getCellFormatIndex":
                    return new DynamicMember(this, "getCellFormatIndex");
                case "getCellStyleIndex":
                    return new DynamicMember(this, "getCellStyleIndex");
                case "DocumentListStyles":
                    return this.documentListStyles;
                case "CellStyles":
                    return this.getCellStyles();
                case "CellFormats":
                    return this.getCellFormats();
                case "BorderStyles":
                    return this.getBorderStyles();
                case "FontStyles":
                    return this.getFontStyles();
            }
        }

        return super.getObjectProperty(loName, rethrow, setter, i);
    }

    @Override
    public double getDoubleProperty(String loName, boolean rethrow, boolean i) {
        if (loName != null) {
            switch (loName) {
                case "RowCounts":
                    return this.rowCounts;
                case "ImageCount":
                    return this.imageCount;
            }
        }

        return super.getDoubleProperty(loName, rethrow, i);
    }

    @Override
    public Object invokeMethod(String loName, Object[] args) {

        if (loName != null) {
            switch (loName) {
                case "addBlankColumntAtFirst":
                    addBlankColumntAtFirst();
                    return null;
                case "hasBlankColumntAtFirst":
                    return hasBlankColumntAtFirst();
                case "getFontStyleIndex":
                    return this.getFontStyleIndex(args[0]);
                case "getBackgroundIndex":
                    return this.getBackgroundIndex((Color2) args[0]);
                case "getBorderStyleIndex":
                    return this.getBorderStyleIndex(args[0]);
                case "getCellFormatIndex":
                    return this.getCellFormatIndex((NumberFormat) args[0]);
                case "getCellStyleIndex":
                    return this.getCellStyleIndex(args[0], (TableCell) args[1], Convert2.toBoolean((Boolean) args[2]), (TextAlignment2) args[3], (Color2) args[4]);
                case "get_Layouts":
                    return this.getLayouts();
                case "get_BorderStyles":
                    return this.getBorderStyles();
                case "get_BackgroundColors":
                    return this.getBackgroundColors();
                case "get_CellStyles":
                    return this.getCellStyles();
                case "get_FontStyles":
                    return this.getFontStyles();
                case "get_CellFormats":
                    return this.getCellFormats();

            }
        }

        return super.invokeMethod(loName, args);
    }


    @Override
    public void collectPropertyNames(ItemList<String> properties) {
        properties.add("isBlankColumntAtFirst");
        properties.add("layouts");
        properties.add("backgroundColors");
        properties.add("cellStyles");
        properties.add("borderStyles");
        properties.add("cellFormats");
        properties.add("fontStyles");
        properties.add("RecognizedDigitGroupingSymbol");
        properties.add("RecognizedDecimalSymbol");
        properties.add("RowCounts");
        properties.add("Pages");
        properties.add("ImageCount");
        properties.add("Layouts");
        properties.add("BackgroundColors");
        properties.add("DocumentListStyles");
        properties.add("CellStyles");
        properties.add("CellFormats");
        properties.add("BorderStyles");
        properties.add("FontStyles");

        super.collectPropertyNames(properties);

    }
}
