/*
 * Reads one page layout style from the shared XML reader into a fresh ContentContainer and into
 * the HeaderFooterSet that is passed in. readSectionStyle runs the steps in a fixed order: the
 * element's own attributes, then borders and grid pitch derived from what those attributes stored
 * on the section, then the child elements (columns and background image). The container is
 * attached to the section only if at least one value was set. The switch statements depend on
 * positions in a shared name table, and the border code on the static distance limit. Column
 * reading keeps a list of start indents, one per column, and a final pass turns relative widths
 * into lengths.
 */
package com.belvovio.parser.internal.rendering2;

import com.belvovio.parser.internal.chart.render.internal.FloatUtil;
import com.belvovio.parser.internal.chart.render.internal.IntList;
import com.belvovio.parser.internal.chart.render.internal.NameIndex;
import com.belvovio.parser.internal.chart.render.internal.NodeUtils;
import com.belvovio.parser.internal.chart.render.internal.NumberFormatter;
import com.belvovio.parser.internal.chart.render.internal.StringHelper;
import com.belvovio.parser.internal.rendering2.ref.RefInt;

/**
 * Stateless helper; every method is static, and the methods share only the reader held by the
 * context and the two static fields.
 */
final class SectionStyleReader {
    // Border distances above this limit are replaced by the cell distance or by the limit itself.
    private static double defaultBorderDistance = NodeUtils.pointsToCentimeters(31.0);
    /**
     * Each switch below uses an entry's position in this list as its case label (0 = column … 49 =
     * table-centering), so inserting, removing or reordering a name silently changes which branch
     * handles which attribute or element.
     */
    private static final NameIndex attributeNames = new NameIndex(
            "column",
            "column-sep",
            "rel-width",
            "start-indent",
            "end-indent",
            "space-before",
            "space-after",
            "style",
            "width",
            "height",
            "vertical-align",
            "color",
            "columns",
            "background-image",
            "footnote-sep",
            "num-format",
            "page-width",
            "page-height",
            "print-orientation",
            "writing-mode",
            "shadow",
            "background-color",
            "layout-grid-standard-mode",
            "layout-grid-mode",
            "layout-grid-lines",
            "layout-grid-base-height",
            "layout-grid-ruby-height",

            "border-line-width",
            "border-line-width-bottom",
            "border-line-width-left",
            "border-line-width-right",
            "border-line-width-top",
            "first-page-number",

            "footnote-max-height",
            "layout-grid-base-width",
            "layout-grid-color",
            "layout-grid-display",
            "layout-grid-print",
            "layout-grid-ruby-below",
            "layout-grid-snap-to",
            "num-letter-sync",
            "num-prefix",
            "num-suffix",
            "paper-tray-name",
            "print",
            "print-page-order",
            "register-truth-ref-style-name",
            "scale-to",
            "scale-to-pages",
            "table-centering"
    );

    /**
     * Attributes must be consumed before readPageLayout walks the child elements. applyBorders
     * needs the border, cell-border and bounds values that readPageLayoutProperties leaves on the
     * section.
     */
    static void readSectionStyle(OdfReaderContext context, HeaderFooterSet section) throws Exception {
        ContentContainer container = new ContentContainer();
        readPageLayoutProperties(context, section, container);
        applyBorders(container, section);
        applyGridPitch(section, context, container);
        readPageLayout(context, container);
        // An empty container is not attached, so a style with nothing recognised leaves the
        // section's attributes untouched.
        if (container.getCount() > 0) {
            section.setAttributes(container);
        }
    }

    /**
     * The IntList gets one start indent per column, in the same order as the column list.
     * lastEndIndent ends up holding the last column's end indent, and totalWidth holds the sum of
     * all rel-width values.
     */
    static void readColumns(OdfReaderContext context, ContentContainer container) {
        IntList gaps = new IntList();
        readColumnCountAndGap(container, context.getXmlReader());
        RefInt lastEndIndent = new RefInt(0);
        RefInt totalWidth = new RefInt(0);
        readColumnList(context, container, gaps, lastEndIndent, totalWidth);
        normalizeColumnWidths(container, lastEndIndent.get(), totalWidth.get(), gaps);
    }

    /**
     * Converts each column's relative width into a length on the text area and moves the
     * inter-column spacing out of it. Example: area 10000, two columns of rel-width 1 (total 2),
     * first end-indent 300, second start-indent 300: scale 0.0002, raw widths 5000, spacing of
     * column 0 is 600, so both widths become 4700.
     */
    private static void normalizeColumnWidths(
            ContentContainer container, int lastEndIndent, int totalWidth, IntList gaps) {
        TextColumnList columns = container.getColumns();
        int count = columns.getCount();
        // The last column's end indent borders the page margin rather than another column, so it
        // is taken back out of that column's spacing.
        if (count > 0) {
            columns.get(count - 1).setSpacing(columns.get(count-1).getSpacing() - lastEndIndent);
        }
        // Text area width is page width minus both margins; a non-positive ratio (for example no
        // rel-width values) falls back to 1 so the division below stays defined.
        double scale = (double)totalWidth / (container.getPageWidth() - container.getLeftMargin() - container.getRightMargin());
        if (scale <= 0) {
            scale = 1;
        }
        for (int i = 0; i < count; ++i) {
            TextColumn column = columns.get(i);
            // The cast truncates toward zero, so fractional lengths are dropped.
            int width = (int)(column.getWidth() / scale);
            int adjustment = 0;
            // For every column but the last, the adjustment is its own end indent (spacing minus
            // the next column's start indent). gaps.get(i+1) is in range because gaps holds
            // exactly one entry per column.
            if (i < count - 1) {
                adjustment = column.getSpacing() - gaps.get(i+1);
            }
            column.setWidth(width - gaps.get(i) - adjustment);
        }
    }

    /**
     * A new column list replaces any earlier one, matching the fresh gaps list created by
     * readColumns. Unknown child elements are skipped whole.
     */
    private static void readColumnList(
            OdfReaderContext context, ContentContainer container,
            IntList gaps, RefInt lastEndIndent, RefInt totalWidth) {
        XmlElementReader reader = context.getXmlReader();
        container.setColumns(new TextColumnList());
        while (reader.isAtElement("columns")) {
            switch (attributeNames.indexOf(reader.getLocalName())) {
                default:
                    reader.skip();
                    break;
                case 0:
                    TextColumn column = readColumn(context, container, gaps, lastEndIndent);
                    container.getColumns().add(column);
                    // Accumulates raw rel-width values; normalizeColumnWidths divides by this
                    // total to get the scale.
                    totalWidth.set(totalWidth.get() + column.getWidth());
                    break;
                case 1:
                    // The separator flag is set here; readColumnSeparator itself only warns about
                    // its attributes and stores nothing.
                    container.setHasColumnSeparator(true);
                    readColumnSeparator(context);
                    break;
            }
        }
    }

    /**
     * Gap and its flag are reset first, so a columns element without column-gap leaves gap 0 and
     * unset. Column count is written only when the attribute is present.
     */
    private static void readColumnCountAndGap(ContentContainer container, XmlElementReader reader) {
        container.setColumnGap(0);
        container.setColumnGapSet(false);
        while (reader.moveToNextAttribute()) {
            if ("column-count".equals(reader.getLocalName())) {
                container.setColumnCount(reader.getIntValue());
            } else if ("column-gap".equals(reader.getLocalName())) {
                container.setColumnGap(LengthParser.parseLength(reader.getValue()));
                container.setColumnGapSet(true);
            }
        }
    }

    /**
     * Builds one column from its attributes. Its spacing becomes its own end indent plus the
     * following column's start indent, which that column adds later. The start indent is appended
     * to gaps, 0 when absent.
     */
    private static TextColumn readColumn(
            OdfReaderContext context, ContentContainer container,
            IntList gaps, RefInt lastEndIndent) {
        XmlElementReader reader = context.getXmlReader();
        TextColumn column = new TextColumn();
        int gap = 0;
        while (reader.moveToNextAttribute()) {
            String v = reader.getValue();
            switch (attributeNames.indexOf(reader.getLocalName())) {
                default:
                    context.warnUnexpectedTag("style:column", reader.getLocalName());
                    break;
                case 2:
                    // A '*' suffix triggers an import warning; the star is then stripped and the
                    // rest parsed as an integer.
                    if (v.indexOf('*') != -1) {
                        context.warnImportAttribute(256, "style:column",
                                "style:rel-width", "number followed by a '*' character");
                    }
                    column.setWidth(NumberFormatter.parseInt(v.replace("*", "")));
                    break;
                case 3:
                    gap = LengthParser.parseLength(v);
                    // A start indent is spacing before this column, so it is added to the previous
                    // column's spacing. The first column has no predecessor, and its indent
                    // survives only in gaps.
                    if (container.getColumns().getCount() > 0) {
                        int spacing = container.getColumns().get(container.getColumns().getCount()-1).getSpacing() + gap;
                        container.getColumns().get(container.getColumns().getCount()-1).setSpacing(spacing);
                    }
                    break;
                case 4:
                    // Overwritten by every column, so after the loop it holds the last column's
                    // end indent.
                    lastEndIndent.set(LengthParser.parseLength(v));
                    column.setSpacing(column.getSpacing() + LengthParser.parseLength(v));
                    break;
                // Space before and after are recognised but only reported as ignored.
                case 5:
                case 6:
                    context.warnIgnored(256, false, "style:column");
                    break;
            }
        }
        gaps.add(gap);
        return column;
    }

    /**
     * Every attribute of the separator ends in a warning: known ones as ignored, others as
     * unexpected.
     */
    private static void readColumnSeparator(OdfReaderContext context) {
        XmlElementReader reader = context.getXmlReader();
        while (reader.moveToNextAttribute()) {
            switch (attributeNames.indexOf(reader.getLocalName())) {
                default:
                    context.warnUnexpectedTag("style:column-sep", reader.getLocalName());
                    break;
                case 7:
                case 8:
                case 9:
                case 10:
                case 11:
                    context.warnIgnored(256, false, "style:column-sep");
                    break;
            }
        }
    }

    /**
     * Walks the children of page-layout-properties: columns and background-image are read,
     * footnote-sep is reported as ignored, and anything else is skipped.
     */
    private static void readPageLayout(
            OdfReaderContext context, ContentContainer container) throws Exception {
        XmlElementReader reader = context.getXmlReader();
        while (reader.isAtElement("page-layout-properties")) {
            switch (attributeNames.indexOf(reader.getLocalName())) {
                default:
                    reader.skip();
                    break;
                case 12:
                    readColumns(context, container);
                    break;
                case 13:
                    readPageBackground(context);
                    break;
                case 14:
                    context.warnIgnored(256, true, "style:page-layout-properties");
                    break;
            }
        }
    }

    /**
     * The shape is filled first and then added to the document only if image bytes were loaded,
     * and the document then shows background shapes. An image without data leaves the document
     * unchanged.
     */
    private static void readPageBackground(OdfReaderContext context) throws Exception {
        Shape shape = new Shape(context.getDocument(), 75);
        ShapeContentLoader.loadShapeContent(context, shape, "background-image");
        readBackgroundImage(context);
        if (shape.getImageData().hasImageBytes()) {
            context.getDocument().appendShape(shape);
            context.getDocument().getViewOptions().setDisplayBackgroundShape(true);
        }
    }

    /**
     * Embedded binary-data children are reported as ignored; all other children are skipped.
     */
    private static void readBackgroundImage(OdfReaderContext context) {
        XmlElementReader reader = context.getXmlReader();
        while (reader.isAtElement("background-image")) {
            if ("binary-data".equals(context.getXmlReader().getLocalName())) {
                context.warnIgnored(1, true, "style:background-image");
            } else {
                reader.skip();
            }
        }
    }

    /**
     * Reads each attribute of the page-layout-properties element once, in document order. After
     * the loop, readWritingOptions adds column settings taken from the context.
     */
    private static void readPageLayoutProperties(
            OdfReaderContext context, HeaderFooterSet section, ContentContainer container) {
        XmlElementReader reader = context.getXmlReader();
        while (reader.moveToNextAttribute()) {
            String name = reader.getLocalName();
            // Attributes matched against the section's borders, cell borders or bounds are left
            // out of the switch, so they never produce the unexpected-attribute warning.
            if (OdfReaderContext.isAttributeIn(reader, section.getBorders())
                    || OdfReaderContext.isAttributeIn(reader, section.getCellBorders())
                    || OdfReaderContext.isAttributeIn(reader, section.getBounds())) {
                continue;
            }
            String v = reader.getValue();
            switch (attributeNames.indexOf(name)) {
                default:
                    context.warnUnexpectedTag("style:page-layout-properties", name);
                    break;
                case 15:
                    // The value "1" leaves the page number style unset; every other value is
                    // parsed into a format.
                    if (!"1".equals(v)) {
                        container.setPageNumberStyle(PageNumberFormats.parse(v));
                    }
                    break;
                case 16:
                    container.setSectionAttr(2260, LengthParser.parseLength(v));
                    break;
                case 17:
                    container.setSectionAttr(2270, LengthParser.parseLength(v));
                    break;
                case 18:
                    container.setSectionAttr(2210, EnumConverter.parseEnum(v));
                    break;
                case 19:
                    applyWritingMode(context, container, v);
                    break;
                case 20:
                    // Shadow is enabled only when the value describes a visible border;
                    // applyBorder later copies this flag onto each border.
                    section.setShadowEnabled(StyleConverter.hasVisibleBorder(v));
                    break;
                case 21:
                    context.getDocument().setPageColor(StyleConverter.parseColor(v).toRgb());
                    break;
                case 22:
                    section.setGridStandardMode(reader.getBooleanValue());
                    break;
                case 23:
                    container.setSectionAttr(2430, EnumConverter.parseEnumOrDefault(v));
                    break;
                case 24:
                    section.setGridLines(reader.getIntValue());
                    break;
                case 25:
                    section.setGridBaseHeight(LengthParser.parseLength(v));
                    break;
                case 26:
                    section.setGridRubyHeight(LengthParser.parseLength(v));
                    break;
                // Border line widths, first page number and the remaining names from index 27 to
                // 49 are recognised but only reported as ignored.
                case 27:
                case 28:
                case 29:
                case 30:
                case 31:
                case 32:
                case 33:
                case 34:
                case 35:
                case 36:
                case 37:
                case 38:
                case 39:
                case 40:
                case 41:
                case 42:
                case 43:
                case 44:
                case 45:
                case 46:
                case 47:
                case 48:
                case 49:
                    context.warnIgnored(256, false, "style:page-layout-properties");
                    break;
            }
        }
        readWritingOptions(context, container);
    }

    /**
     * Acts only when the context has column properties whose enabled value is exactly "true". The
     * column count starts at 1 and is replaced by the parsed count when one is given.
     */
    private static void readWritingOptions(OdfReaderContext context, ContentContainer container) {
        ColumnProperties props = context.getColumnProperties();
        if (props != null && "true".equals(props.getEnabled())) {
            container.setAttribute(2120, 1);
            if (StringHelper.hasText(props.getColumnCount())) {
                container.setAttribute(2120, NumberFormatter.parseInt(props.getColumnCount()));
            }
            if (StringHelper.hasText(props.getColumnGap())) {
                container.setAttribute(2400, LengthParser.parseLength(props.getColumnGap()));
            }
            if ("true".equals(props.getSeparator())) {
                container.setAttribute(2110, 0);
            }
        }
    }

    private static void applyGridPitch(
            HeaderFooterSet section, OdfReaderContext context,
            ContentContainer container) {
        // Returns without effect when the container's column count is zero; it runs before
        // readPageLayout reads any columns element.
        if (container.getColumnCount() == 0) {
            return;
        }
        int pitch;
        HeaderFooterSet parentSection;
        // The current page counts as a master page only if it is a HeaderFooterSet and reports
        // isMasterPage; otherwise both indents are added.
        boolean isMasterPage = (parentSection = NodeUtils.castTo(context.getPageCollection().getCurrent(), HeaderFooterSet.class)) != null && parentSection.isMasterPage();
        if (isMasterPage) {
            pitch = section.getIndentStart();
        } else {
            pitch = section.getIndentStart() + section.getIndentEnd();
        }
        // With no indent, the pitch comes from the text extent divided by the grid divisor.
        // Writing modes 0 and 4 use height, others width; example: height 16000, margins 1000
        // each, divisor 28 gives 14000 / 28 = 500 (integer division).
        if (pitch == 0 && section.getGridDivisor() != 0) {
            int writingMode = container.getWritingMode();
            pitch = (writingMode == 0 || writingMode == 4
                    ? container.getPageHeight() - container.getTopMargin() - container.getBottomMargin()
                    : container.getPageWidth() - container.getLeftMargin() - container.getRightMargin())
                    / section.getGridDivisor();
        }
        if (pitch != 0) {
            container.setGridPitch(pitch);
        }
    }

    /**
     * Maps writing-mode values onto two section attributes: the top-to-bottom forms set 2440, the
     * right-to-left forms set 2440 and 2450, and the left-to-right forms set only 2450. "page" is
     * warned about, and unrecognised values change nothing.
     */
    private static void applyWritingMode(
            OdfReaderContext context, IDocumentModel model, String value) {
        if ("page".equals(value)) {
            context.warnImportAttribute(256, "style:page-layout-properties",
                    "style:writing-mode", "page");
        } else if ("tb-rl".equals(value) || "tb".equals(value) || "tb-lr".equals(value)) {
            model.setSectionAttr(2440, 1);
        } else if ("rl-tb".equals(value) || "rl".equals(value)) {
            model.setSectionAttr(2440, 0);
            model.setSectionAttr(2450, Boolean.TRUE);
        } else if ("lr-tb".equals(value) || "lr".equals(value)) {
            model.setSectionAttr(2450, Boolean.FALSE);
        }
    }

    private static void applyBorders(ContentContainer container, HeaderFooterSet section) {
        BorderSet2 borders = section.getBorders();
        BoundsRect bounds = section.getBounds();
        CellBorders cellBorders = section.getCellBorders();
        boolean hasBorders = hasBorders(bounds, cellBorders);
        // Set before any side is applied, so all four applyBorder calls see the same from-1 mode
        // even if only one side needs it.
        if (hasBorders) {
            container.setBorderDistanceFrom(1);
        }
        applyBorder(container, section, 2130, 2300, borders.getLeft(), bounds.getLeft(),
                cellBorders.getLeftTop().getLeftDistance(), cellBorders.getLeftTop().isLeftOverride());
        applyBorder(container, section, 2150, 2310, borders.getTop(), bounds.getTop(),
                cellBorders.getLeftTop().getTopDistance(), cellBorders.getLeftTop().isTopOverride());
        applyBorder(container, section, 2140, 2280, borders.getRight(), bounds.getRight(),
                cellBorders.getRightBottom().getRightDistance(), cellBorders.getRightBottom().isRightOverride());
        applyBorder(container, section, 2160, 2290, borders.getBottom(), bounds.getBottom(),
                cellBorders.getRightBottom().getBottomDistance(), cellBorders.getRightBottom().isBottomOverride());
    }

    /**
     * Builds one side's border. distance comes from the bounds and distance2 from the cell
     * borders, both in centimetres. With override, the distance attribute written is their sum
     * plus the line width.
     */
    private static void applyBorder(
            ContentContainer container, HeaderFooterSet section, int borderKey, int distanceKey,
            BorderEntry entry, double distance, double distance2, boolean override) {
        Border border = new Border();
        // Without an entry the border keeps its defaults, and the equality check below then marks
        // it as none.
        if (entry != null) {
            border.setLineStyleInternal(entry.getLineStyle());
            border.setColorValue(entry.getColor());
            border.setRawLineWidth(StyleConverter.getBorderWidthInTwips(border, entry.getWidth()));
        }
        // The limit is 31 points, about 1.09 cm. Example: distance 2.0, distance2 0.5, override
        // true: the values swap, 0.5 cm (about 14.17 pt) goes to the text distance, and 2.5 goes
        // to the distance attribute. Without the override, or if distance2 is also over the limit,
        // distance becomes the limit.
        if (distance > defaultBorderDistance || container.getBorderDistanceFrom() == 1) {
            if (distance2 <= defaultBorderDistance && override) {
                double tmp = distance;
                distance = distance2;
                distance2 = tmp;
                container.setBorderDistanceFrom(1);
            } else {
                distance = defaultBorderDistance;
            }
        }
        // centimeters to points
        border.setDistanceFromText(FloatUtil.toFloat(distance * 28.34645669291339));
        border.setShadow(section.isShadow());
        // A border equal to the shared default is flagged as none rather than written as a visible
        // default line.
        if (border.equals(Border.defaultBorder)) {
            border.setNone(true);
        }
        container.setAttribute(borderKey, border);
        if (override) {
            container.setSectionAttr(
                    distanceKey, NodeUtils.formatTwips(distance + distance2)
                    + (entry == null ? 0 : NodeUtils.formatWidth(border.getRawLineWidth())));
        }
    }

    /**
     * True when at least one side meets the swap condition used in applyBorder, which switches
     * every side to the from-1 mode.
     */
    private static boolean hasBorders(BoundsRect bounds, CellBorders cellBorders) {
        return isBorderDistanceOverride(
                bounds.getLeft(), cellBorders.getLeftTop().getLeftDistance(), cellBorders.getLeftTop().isLeftOverride())
                || isBorderDistanceOverride(bounds.getTop(), cellBorders.getLeftTop().getTopDistance(), cellBorders.getLeftTop().isTopOverride())
                || isBorderDistanceOverride(bounds.getRight(), cellBorders.getRightBottom().getRightDistance(), cellBorders.getRightBottom().isRightOverride())
                || isBorderDistanceOverride(bounds.getBottom(), cellBorders.getRightBottom().getBottomDistance(), cellBorders.getRightBottom().isBottomOverride());
    }

    /**
     * All three conditions must hold: the bounds distance is over the limit, the cell distance is
     * within it, and the override flag is set.
     */
    private static boolean isBorderDistanceOverride(double distance, double distance2, boolean override) {
        return distance > defaultBorderDistance
                && distance2 <= defaultBorderDistance
                && override;
    }
}
